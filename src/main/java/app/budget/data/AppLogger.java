/*
 * Exposes one instance created at class load, with no state or behavior of its own.
 */
package app.budget.data;

public final class AppLogger {

    public static final AppLogger instance = new AppLogger();

    private AppLogger() {
        // Singleton
    }

}
