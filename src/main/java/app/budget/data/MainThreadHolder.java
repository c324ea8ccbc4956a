package app.budget.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Provides a shared handler bound to the main thread.
 */
final class MainThreadHolder {

    /** Singleton instance. */
    public static final MainThreadHolder instance = new MainThreadHolder();

    /** Shared handler for main-thread callbacks. */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadHolder() {
        // Singleton
    }

    /**
     * Every call returns the same static handler; posted work runs on the main looper.
     */
    public final Handler getHandler() {
        return mainHandler;
    }

}
