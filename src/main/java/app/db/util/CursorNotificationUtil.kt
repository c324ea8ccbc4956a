/*
 * Provides static wrappers, callable from Java, that read and set the content URIs a Cursor
 * watches for change notifications.
 */
package app.db.util

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

object CursorNotificationUtil {


  /**
   * If the cursor reports null, the caller gets an empty list instead.
   */
  @JvmStatic
  fun getNotificationUris(cursor: Cursor): List<Uri> = cursor.notificationUris.orEmpty()


  @JvmStatic
  fun setNotificationUris(
    cursor: Cursor, cr: ContentResolver, uris: List<Uri>
  ) =
    cursor.setNotificationUris(cr, uris)

}
