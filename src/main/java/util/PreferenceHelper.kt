package util

import android.content.Context
import android.content.SharedPreferences

/** The app's named preference files. */
object PreferenceHelper {

    fun getPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
