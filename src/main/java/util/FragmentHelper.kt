package util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Puts a fragment into a container of an activity. */
object FragmentHelper {

    fun replaceFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commitNow()
    }
}
