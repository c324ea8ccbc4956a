package app.budget.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.atomic.AtomicInteger

var database: SQLiteDatabase? = null
    private set

/**
 * Counts open() calls not yet matched by close(). For example, open, open, close leaves 1, so the
 * database stays open.
 */
private val openCount = AtomicInteger()

private val printErrorHandler: (Exception) -> Unit =
    { e -> e.printStackTrace() }

@Synchronized
fun close() {
    if (openCount.decrementAndGet() == 0) database?.close()
}

fun SQLiteDatabase.execute(query: String) = execSQL(query)

/**
 * These codes follow the Cursor FIELD_TYPE constants: integer, float, string, blob. Unknown codes
 * map to null.
 */
private fun readColumn(cursor: Cursor, idx: Int): Any? =
    if (cursor.isNull(idx)) null else when (cursor.getType(idx)) {
        1 -> cursor.getLong(idx)
        2 -> cursor.getDouble(idx)
        3 -> cursor.getString(idx)
        4 -> cursor.getBlob(idx)
        else -> null
    }

fun SQLiteDatabase.execSql(query: String) = execSQL(query)

@Synchronized
fun open(): SQLiteDatabase {
    // Only the first opener fetches the database. Later callers reuse the same instance.
    if (openCount.incrementAndGet() == 1)
        database = ExpenseDbHelper.writableDatabase
    return database!!
}

fun Cursor.mapRows(parser: QueryBuilder.RowMapper): List<Any> {
    val result = mutableListOf<Any>()
    // On an empty cursor, moveToFirst leaves isAfterLast true, so the result is an empty list. The
    // cursor is not closed here.
    moveToFirst()
    while (!isAfterLast) {
        result.add(parser.map(readRow(this)))
        moveToNext()
    }
    return result
}

fun Cursor.forEachRow(parser: QueryBuilder.RowConsumer) {
    moveToFirst()
    while (!isAfterLast) {
        parser.accept(readRow(this))
        moveToNext()
    }
}

/**
 * Keys are column names, so a repeated name (for example, from a join) keeps only the last
 * column's value.
 */
private fun readRow(cursor: Cursor): Map<String, Any?> {
    val count = cursor.getColumnCount()
    val row = mutableMapOf<String, Any?>()
    for (i in 0 until count) {
        row[cursor.getColumnName(i)] = readColumn(cursor, i)
    }
    return row
}

fun SQLiteDatabase.rawQuery(query: String): QueryBuilder = QueryBuilder(query)

fun SQLiteDatabase.runSql(query: String) = execSQL(query)

fun SQLiteDatabase.select(
    tableName: String,
    selectionCriteria: String = "",
    whereArgs: String = "",
    groupBy: String = "",
    orderBy: String = ""
): QueryBuilder = QueryBuilder(tableName, selectionCriteria, whereArgs, groupBy, orderBy)
