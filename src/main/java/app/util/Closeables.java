package app.util;

import common.ThrowableUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Utility helpers that attach any cleanup failures to the main throwable
 * instead of replacing it.
 */
public abstract class Closeables {

    /**
     * Closes the supplied resource while preserving {@code thrown} as the
     * primary failure.
     *
     * @param resource resource to close, null is ignored
     * @param thrown existing throwable, may be null
     */
    public static void closeWithSuppressed(Closeable resource, Throwable thrown) {
        // The outer catch only sees an IOException from the close on the no-failure path. The
        // inner catch takes everything else.
        try {
            // A null resource is skipped, even when thrown is non-null.
            if (resource == null) {
                return;
            }

            // With no primary failure, the close error becomes the failure and propagates.
            if (thrown == null) {
                resource.close();
                return;
            }

            // Any close error, checked or not, is attached to thrown and swallowed, so thrown
            // stays the failure to report.
            try {
                resource.close();
            } catch (Throwable closeFailure) {
                ThrowableUtils.addSuppressed(thrown, closeFailure);
            }
        } catch (IOException closeFailure) {
            throw sneakyThrow(closeFailure);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception escapes without being declared.
        throw (T) thrown;
    }
}
