package restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/**
 * Ties a SavedStateController to one owner's Lifecycle. Instances come only from create.
 */
class Restarter private constructor(private val owner: RestarterOwner) {

    val controller = SavedStateController()

    private var restored = false

    companion object {

        /**
         * Creates a new {@link Restarter} for the given {@link RestarterOwner}.
         *
         * @param owner owner whose Lifecycle the restarter attaches to
         * @return Restarter instance.
         */
        @JvmStatic
        fun create(
                owner: RestarterOwner
        ): Restarter {
            return Restarter(owner)
        }
    }

    /**
     * Registers a {@link RestartObserver} on the owner's {@link Lifecycle} and attaches
     * the controller to that Lifecycle.
     *
     * @throws IllegalStateException if the Lifecycle state is not <b>INITIALIZED</b>.
     */
    fun attach() {
        val lifecycle: Lifecycle = owner.lifecycle
        // The observer and controller must be added while the owner is still INITIALIZED. Any
        // later state is rejected.
        if (lifecycle.currentState !== Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                    "Restarter must be created only during " +
                            "owner's initialization stage"
            )
        }
        lifecycle.addObserver(RestartObserver(owner))
        controller.attach(lifecycle)
        // Marks attach as done, so restore does not run it a second time.
        restored = true
    }

    /**
     * Restores the controller's state from the given bundle, attaching first if that
     * has not happened yet.
     *
     * @param bundle previously saved state, or `null` if nothing was saved
     * @throws IllegalStateException if the owner is already at least STARTED.
     * @see .attach
     */
    fun restore(bundle: Bundle?) {
        // Restore performs the attach itself when the caller has not, so that attach's INITIALIZED
        // check applies here too.
        if (!restored) {
            attach()
        }
        val lifecycle: Lifecycle = owner.lifecycle
        // Only states below STARTED pass. When attach ran just above, the state is INITIALIZED.
        if (lifecycle.currentState.isAtLeast(
                        Lifecycle.State.STARTED
                )
        ) {
            throw IllegalStateException(
                    ("performRestore cannot be called when owner is " + lifecycle.currentState)
            )
        }
        // A null bundle is passed on unchanged and means nothing was saved.
        controller.restore(bundle)
    }

    /**
     * Saves the controller's state into the given bundle.
     *
     * @param outBundle bundle to write the state into
     */
    fun save(
            outBundle: Bundle
    ) {
        controller.save(outBundle)
    }

}
