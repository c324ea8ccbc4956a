package app.util

import android.content.Context
import android.widget.Toast

/** Short messages to the user. */
object ToastHelper {

    fun show(text: String, context: Context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
