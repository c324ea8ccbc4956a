/*
 * Shares one SQLiteDatabase behind a reference count: the first open fetches it from
 * ExpenseDbHelper, and the close that brings the count back to zero closes it and wakes threads
 * blocked in replaceWhenIdle. All count changes run under this object's monitor, so a restore
 * waiting there keeps new opens out until its write finishes. Query results are read from a Cursor
 * into one column-name map per row.
 */
package app.budget.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.atomic.AtomicInteger

object DbUtils {

    var database: SQLiteDatabase? = null
        private set

    private val openCount = AtomicInteger()

    private val printErrorHandler: (Exception) -> Unit =
        { e -> e.printStackTrace() }

    @Synchronized
    fun close() {
        // Each open must be paired with one close; two opens then two closes move the count 1, 2,
        // 1, 0, and only the last close shuts the database.
        if (openCount.decrementAndGet() == 0) {
            database?.close()
            (this as Object).notifyAll()
        }
    }

    /** Closes the database for a backup, unless a load still holds it open. */
    @Synchronized
    fun closeIfIdle() {
        if (openCount.get() == 0) ExpenseDbHelper.close()
    }

    /**
     * Writes over the database file for a restore once no load holds it, with the database closed. A load
     * that starts meanwhile waits until the file is whole, so none reads it half-written or creates it anew.
     */
    @Synchronized
    fun replaceWhenIdle(write: () -> Unit) {
        // wait releases the monitor so that a holder can enter close, and the loop tests the count
        // again after every wake-up.
        while (openCount.get() > 0) (this as Object).wait()
        ExpenseDbHelper.close()
        write()
    }

    fun execute(db: SQLiteDatabase, query: String) = db.execSQL(query)

    /**
     * Codes 1 to 4 are Cursor's integer, float, string and blob field types.
     */
    private fun readColumn(cursor: Cursor, idx: Int): Any? =
        if (cursor.isNull(idx)) null else when (cursor.getType(idx)) {
            1 -> cursor.getLong(idx)
            2 -> cursor.getDouble(idx)
            3 -> cursor.getString(idx)
            4 -> cursor.getBlob(idx)
            else -> null
        }

    fun execSql(db: SQLiteDatabase, query: String) = db.execSQL(query)

    @Synchronized
    fun open(): SQLiteDatabase {
        if (openCount.incrementAndGet() == 1)
            database = ExpenseDbHelper.writableDatabase
        return database!!
    }

    fun <T> mapRows(cursor: Cursor, parser: QueryBuilder.RowMapper<T>): List<T> = with(cursor) {
        val result = mutableListOf<T>()
        // An empty cursor is already after its last row once moveToFirst runs, so the result is an
        // empty list; the cursor is left open.
        moveToFirst()
        while (!isAfterLast) {
            result.add(parser.map(readRow(this)))
            moveToNext()
        }
        result
    }

    fun forEachRow(cursor: Cursor, parser: QueryBuilder.RowConsumer) = with(cursor) {
        moveToFirst()
        while (!isAfterLast) {
            parser.accept(readRow(this))
            moveToNext()
        }
    }

    private fun readRow(cursor: Cursor): Map<String, Any?> {
        val count = cursor.getColumnCount()
        val row = mutableMapOf<String, Any?>()
        for (i in 0 until count) {
            // Columns with the same name, as in a join, share one key and the later column's value
            // wins.
            row[cursor.getColumnName(i)] = readColumn(cursor, i)
        }
        return row
    }

    fun rawQuery(db: SQLiteDatabase, query: String): QueryBuilder = QueryBuilder(query)

    fun runSql(db: SQLiteDatabase, query: String) = db.execSQL(query)

    fun select(
        db: SQLiteDatabase,
        tableName: String,
        selectionCriteria: String = "",
        whereArgs: String = "",
        groupBy: String = "",
        orderBy: String = ""
    ): QueryBuilder = QueryBuilder(tableName, selectionCriteria, whereArgs, groupBy, orderBy)

}
