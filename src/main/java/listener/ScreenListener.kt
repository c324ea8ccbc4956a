package listener

import android.os.Bundle
import callback.ScreenCallback
import event.ScreenEvent

/** A screen told of its own lifecycle by the window that shows it. */
interface ScreenListener {
    fun onScreenEvent(event: ScreenEvent?, callback: ScreenCallback?)

    /** The screen should load its data. */
    fun onScreenReady(savedInstanceState: Bundle?)

    fun onScreenStart()

    fun onScreenPause()

    fun onScreenStop()
}
