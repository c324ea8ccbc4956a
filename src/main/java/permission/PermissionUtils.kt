package permission

import android.Manifest

/** Runtime permissions the app asks for. */
object PermissionUtils {

    /** What the daily reminder needs to post its notification (API 33 and above). */
    fun getNotificationPermissions(): Array<String> = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
}
