package util

import android.content.Intent

/** How the main window opens its other screens: one instance of a screen at a time. */
object NavigationActions {

    fun applyOptions(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
}
