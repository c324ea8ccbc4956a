/*
 * Gives one shared instance, built at class load, with construction closed to other classes.
 */
package app.budget.data;

public final class AppStorage {

    public static final AppStorage instance = new AppStorage();

    private AppStorage() {
        // Singleton
    }

}
