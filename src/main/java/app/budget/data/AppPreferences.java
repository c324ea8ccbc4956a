/*
 * Holds a single instance created at class load; the private constructor prevents any other.
 */
package app.budget.data;

public final class AppPreferences {

    public static final AppPreferences instance = new AppPreferences();

    private AppPreferences() {
        // Singleton
    }

}
