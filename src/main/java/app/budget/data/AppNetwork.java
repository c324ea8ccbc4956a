/*
 * A stateless singleton: the static field holds the only instance because the constructor is
 * private.
 */
package app.budget.data;

public final class AppNetwork {

    public static final AppNetwork instance = new AppNetwork();

    private AppNetwork() {
        // Singleton
    }

}
