package core

import android.os.Build

/** The Android version the app runs on. */
object SdkVersion {

    fun isAtLeast(level: Int): Boolean = Build.VERSION.SDK_INT >= level
}
