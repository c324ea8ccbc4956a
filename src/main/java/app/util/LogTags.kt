package app.util

import android.util.Log

/** Log tags named after the class that logs. */
object LogTags {

    fun forClass(type: Class<*>): Logger = Logger(type.simpleName)

    class Logger(val tag: String) {
        fun taggedInfo(message: String) {
            Log.i(tag, message)
        }
    }
}
