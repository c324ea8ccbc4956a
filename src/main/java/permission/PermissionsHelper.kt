package permission

import android.Manifest

/** What the statement export needs to write its file. */
object PermissionsHelper {

    fun requiredPermissions(): Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
