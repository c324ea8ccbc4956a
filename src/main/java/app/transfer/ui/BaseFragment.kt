package app.transfer.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import listener.ScreenListener

/**
 * A tab of the main window. MainActivity shows and hides the tabs and asks them to reload; each
 * tab loads in the hook it overrides.
 */
abstract class BaseFragment : Fragment() {

    /** Loads the tab's data again; before the tab has its view, creating the view loads it. */
    fun reload(savedInstanceState: Bundle?) {
        if (view == null) return
        onViewCreated(savedInstanceState)
        initData(savedInstanceState)
        onStateRestored(savedInstanceState)
        (this as? ScreenListener)?.onScreenReady(savedInstanceState)
    }

    fun onFragmentShown() {
        onFragmentStart()
        (this as? ScreenListener)?.onScreenStart()
    }

    fun onFragmentHidden() {
        onFragmentStop()
        (this as? ScreenListener)?.onScreenStop()
    }

    open fun onViewCreated(savedInstanceState: Bundle?) {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun onStateRestored(savedInstanceState: Bundle?) {}

    open fun onFragmentStart() {}

    open fun onFragmentStop() {}

    open fun hideActionButton() {}

    open fun showActionButton() {}
}
