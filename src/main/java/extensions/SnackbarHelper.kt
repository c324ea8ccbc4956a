package extensions

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A message at the bottom of the screen with one action. */
object SnackbarHelper {

    /** Duration 0 keeps it up for Snackbar.LENGTH_LONG; other values are Snackbar durations. */
    fun show(anchor: View, text: String, duration: Int, actionText: String, onAction: (View) -> Unit) {
        val length = if (duration == 0) Snackbar.LENGTH_LONG else duration
        Snackbar.make(anchor, text, length).setAction(actionText) { onAction(it) }.show()
    }
}
