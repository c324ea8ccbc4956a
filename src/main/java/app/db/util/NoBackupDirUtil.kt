/*
 * Returns the app's directory for files that are left out of automatic backup, as a static call
 * usable from Java.
 */
package app.db.util

import android.content.Context

import java.io.File

object NoBackupDirUtil {



  @JvmStatic
  fun getNoBackupDir(context: Context): File =
    context.noBackupFilesDir


}
