/*
 * Builds a SQLite select from either one raw SQL string or separate table, column, where, group-by
 * and order-by parts, and runs it on DbUtils.database. withCursor is the single path that opens
 * the cursor, lends it to a callback and closes it; exec and map only forward to it. A raw string
 * that ViewUtils.isEmpty does not reject takes priority over the parts.
 */
package app.budget.data

import android.database.Cursor
import util.ViewUtils

class QueryBuilder {

    /**
     * Each clause is raw SQL text spliced in verbatim, and a value that ViewUtils.isEmpty rejects
     * leaves its clause out.
     */
    private var orderBy: String? = ""
    private var groupBy: String? = ""
    private var whereClause: String? = ""
    private var rawSql: String? = null
    private var tableName: String = ""
    private var columns: String? = ""

    constructor(sql: String?) {
        rawSql = sql
    }

    /**
     * Delegates to this(null), so rawSql stays null and openCursor always takes the parts path for
     * this constructor.
     */
    constructor(
        tableName: String,
        selectionCriteria: String,
        whereArgs: String,
        groupBy: String,
        orderBy: String
    ) : this(null) {
        this.orderBy = orderBy
        this.groupBy = groupBy
        this.whereClause = whereArgs
        this.tableName = tableName
        this.columns = selectionCriteria
    }

    private fun openCursor(): Cursor? {
        if (!ViewUtils.isEmpty(rawSql)) {
            return DbUtils.database?.rawQuery(rawSql!!, null)
        }
        if (tableName.isNotEmpty()) {
            var q = (if (!ViewUtils.isEmpty(columns)) columns else "*")
            q += " from $tableName"
            if (!ViewUtils.isEmpty(whereClause)) q += " where $whereClause"
            if (!ViewUtils.isEmpty((groupBy))) q += " group by $groupBy"
            if (!ViewUtils.isEmpty(orderBy)) q += " order by $orderBy"
            // The select prefix is added last. For example, table t, empty columns, where a=1 and
            // order a give "select * from t where a=1 order by a".
            q = "select $q"
            return DbUtils.database?.rawQuery(q, null)
        }
        return null
    }

    // Runs the query, hands the cursor to f and always closes it afterwards.
    fun <T> withCursor(f: (Cursor) -> T): T? {
        var cursor: Cursor? = null
        return try {
            cursor = openCursor()
            // A null result means f never ran: neither raw SQL nor a table name was set, or the
            // database was null.
            if (cursor == null) null else f.invoke(cursor)
        } finally {
            try {
                cursor?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** withCursor with the cursor as the receiver. */
    fun <T> exec(f: Cursor.() -> T): T? = withCursor(f)

    fun <T> map(f: (Cursor) -> T): T? = withCursor(f)

    fun interface RowMapper<T> {
        fun map(row: @kotlin.jvm.JvmSuppressWildcards Map<String, Any?>): T
    }

    fun interface RowConsumer {
        fun accept(row: @kotlin.jvm.JvmSuppressWildcards Map<String, Any?>)
    }
}
