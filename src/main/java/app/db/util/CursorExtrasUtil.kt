/*
 * Provides a static wrapper, callable from Java, that attaches a Bundle of extras to a Cursor.
 */
package app.db.util

import android.database.Cursor
import android.os.Bundle

object CursorExtrasUtil {



  @JvmStatic
  fun setCursorExtras(cursor: Cursor, extras: Bundle) {
    cursor.extras = extras
  }
}
