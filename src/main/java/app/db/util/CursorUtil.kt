/*
 * Provides static wrappers that read a Cursor's single notification URI and whether the device
 * reports itself as a low-RAM device.
 */
package app.db.util

import android.app.ActivityManager
import android.database.Cursor
import android.net.Uri

object CursorUtil {



    @JvmStatic
    fun getNotificationUri( cursor: Cursor): Uri = cursor.notificationUri



    @JvmStatic
    fun isLowRamDevice(activityManager: ActivityManager) = activityManager.isLowRamDevice

}
