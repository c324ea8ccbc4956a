/*
 * Wraps a raw SQL string and optional positional arguments as a SupportSQLiteQuery. When the query
 * runs, bindTo hands the arguments to the companion ArgBinder, which binds each one with the bind
 * call that matches its Kotlin type.
 */
package app.db.util

import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

class SimpleSqlQuery(
  private val query: String,
  private val bindArgs: Array<Any?>?,
) : SupportSQLiteQuery {

  constructor(query: String) : this(query, null)

  override val sql: String
    get() = query

  /**
   * A null argument array counts as zero arguments.
   */
  override val argCount: Int
    get() = bindArgs?.size ?: 0

  override fun bindTo(statement: SupportSQLiteProgram) {
    ArgBinder.bindArgs(statement, bindArgs)
  }
  
  companion object ArgBinder {
    
    /**
     * Booleans are stored as 1 or 0, a Float is widened to Double and each integer type to Long.
     * Any other type throws IllegalArgumentException.
     */
    private fun SupportSQLiteProgram.bindSingleArg(index: Int, value: Any?) {
      when (value) {
        null -> bindNull(index)
        is ByteArray -> bindBlob(index, value)
        is Float -> bindDouble(index, value.toDouble())
        is Double -> bindDouble(index, value)
        is Long -> bindLong(index, value)
        is Int -> bindLong(index, value.toLong())
        is Short -> bindLong(index, value.toLong())
        is Byte -> bindLong(index, value.toLong())
        is String -> bindString(index, value)
        is Boolean -> bindLong(index, if (value) 1L else 0L)
        else -> throw IllegalArgumentException(
          "Cannot bind $value at index $index " +
            "Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
        )
      }
    }
    
    // Binds the arguments in order, starting at index 1.
    fun bindArgs(statement: SupportSQLiteProgram, args: Array<Any?>?) {
      var index = 1
      // A null array binds nothing. With args ["a", 5], "a" binds as a string at index 1 and 5
      // binds as 5L at index 2.
      args?.forEach {
        statement.bindSingleArg(index++, it)
      }
    }
  }
}
