package restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** An owner whose lifecycle a Restarter follows. */
interface RestarterOwner : LifecycleOwner

/** Keeps its owner's saved state: attached once, restored from and saved to a bundle. */
class SavedStateController {
    private var attached = false
    private var state: Bundle? = null

    fun attach(lifecycle: Lifecycle) {
        check(!attached) { "SavedStateController was already attached." }
        attached = true
    }

    fun restore(bundle: Bundle?) {
        check(attached) { "You must call attach() before restore()." }
        state = bundle?.getBundle(KEY)
    }

    fun save(outBundle: Bundle) {
        state?.let { outBundle.putBundle(KEY, it) }
    }

    private companion object {
        const val KEY = "restarter.SavedStateController"
    }
}

/** Stops following the owner once it is destroyed. */
class RestartObserver(private val owner: RestarterOwner) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) owner.lifecycle.removeObserver(this)
    }
}
