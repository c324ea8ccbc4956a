/*
 * Builds its one shared instance at class load; the private constructor blocks any other
 * construction.
 */
package app.budget.data;

public final class AppExecutors {

    public static final AppExecutors instance = new AppExecutors();

    private AppExecutors() {
        // Singleton
    }

}
