/*
 * Holds one eagerly built instance; the private constructor stops code outside the class from
 * making more.
 */
package app.budget.data;

public final class AppClock {

    public static final AppClock instance = new AppClock();

    private AppClock() {
        // Singleton
    }

}
