package util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Adds the main window's tabs once and then only shows and hides them. Every change is committed
 * at once, so callers can use a fragment right after adding it.
 */
object FragmentSwitcher {

    /** Adds the fragment to the container, hidden. */
    fun addFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .hide(fragment)
            .commitNow()
    }

    /** Adds the fragment to the container and shows it. */
    fun addAndShowFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .commitNow()
    }

    /** Shows one fragment and hides the other. */
    fun showFragment(activity: FragmentActivity, show: Fragment, hide: Fragment) {
        if (show === hide) return
        activity.supportFragmentManager.beginTransaction()
            .hide(hide)
            .show(show)
            .commitNow()
    }
}
