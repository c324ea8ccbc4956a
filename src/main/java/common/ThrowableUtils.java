package common;

/**
 * Exception helpers.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /** Records the secondary failure on the first one, unless they are the same. */
    public static void addSuppressed(Throwable thrown, Throwable suppressed) {
        if (thrown != suppressed) {
            thrown.addSuppressed(suppressed);
        }
    }
}
