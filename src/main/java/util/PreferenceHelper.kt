package util

import android.content.Context
import android.content.SharedPreferences

/** The app's named preference files. */
object PreferenceHelper {

    fun getPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Stores a String, Int, Long or Boolean under the key; null removes the key. */
    fun savePreference(preferences: SharedPreferences, key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun clearPreferences(preferences: SharedPreferences) {
        preferences.edit().clear().apply()
    }
}
