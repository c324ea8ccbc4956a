/*
 * Reads and writes debt rows in tableDebt through DbUtils, wrapping each operation in an RxJava
 * Observable whose work runs when it is subscribed. Each method opens the database, runs one
 * statement, emits its result and completes. The database is closed in a finally block, so it is
 * released even when the statement throws, and any exception is printed and passed to onError.
 * Write statements are built by string concatenation, with text fields passed through escapeSql.
 * Reads turn cursor rows into DebtModel objects through the two mapper classes at the end, which
 * convert stored yyyy-MM-dd dates to dd-MM-yyyy.
 */
package app.debt

import account.model.DebtModel
import account.model.convertDateFormat
import account.request.AccountPreferences
import android.database.Cursor
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import util.StringChecks
import io.reactivex.rxjava3.core.Observable

interface DebtDao {

    /**
     * Emits true once the insert has run, then completes. Numbers are written unquoted and text
     * quoted after escaping. No debtId value is supplied in the column list.
     */
    fun insertDebt(debtModelObj: DebtModel): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        try {
            // The inner try only guarantees the close, so the outer catch receives failures from
            // open, from the statement and from close alike.
            try {
                val db = DbUtils.open()
                DbUtils.execSql(db, "INSERT INTO tableDebt(accountId,modeId,createdDate,dueDate,amount,debtType,description,contactName,contactNumber)" + " values(" + debtModelObj.accountId + "," + debtModelObj.modeId + ",'" + escapeSql(debtModelObj.date) + "','" + escapeSql(debtModelObj.dueDate) + "'," + debtModelObj.amount + "," + debtModelObj.type + ",'" + escapeSql(debtModelObj.debtDetails) + "','" + escapeSql(debtModelObj.contactName) + "','" + escapeSql(debtModelObj.contactNumber) + "')")
                emitter.onNext(true)
                emitter.onComplete()
            } finally {
                DbUtils.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * Deleting an id that matches no row still emits true, as long as execute does not throw.
     */
    fun deleteDebt(debtId: Int): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        try {
            try {
                DbUtils.execute(DbUtils.open(), "DELETE FROM tableDebt WHERE debtId=" + debtId)
                emitter.onNext(true)
                emitter.onComplete()
            } finally {
                DbUtils.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * whereArgs is an SQL fragment joined with AND to the active-account filter, so rows are
     * always limited to that account. For example, "debtType=1" with account 3 becomes "debtType=1
     * AND accountId=3". An empty orderBy or selectionCriteria is passed on as an empty string.
     */
    fun queryDebts(whereArgs: String, orderBy: String, selectionCriteria: String): Observable<DebtModel> = Observable.create<DebtModel> { emitter ->
        try {
            // Stays null when no row is read, and then only onComplete is sent.
            var debtModel: DebtModel? = null
            val formattedOrderBy = if (StringChecks.isEmpty(orderBy)) "" else "ORDER BY $orderBy"
            val formattedWhereArgs = (if (!StringChecks.isEmpty(whereArgs)) "$whereArgs AND " else "") + "accountId=" + AccountPreferences.getActiveAccountId()
            val formattedSelectionCriteria = if (StringChecks.isEmpty(selectionCriteria)) "" else selectionCriteria
            try {
                var db = DbUtils.open()
                DbUtils.select(db, "tableDebt", formattedSelectionCriteria, formattedWhereArgs, "", formattedOrderBy).exec {
                    debtModel = readDebt(debtModel, this)
                }
                // At most one model is emitted: the last row the mapper accepted.
                debtModel?.run {
                    emitter.onNext(this)
                }
                emitter.onComplete()
            } finally {
                DbUtils.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * A fresh mapper is used on each call, and if it accepts no row, the model passed in is
     * returned unchanged.
     */
    private fun readDebt(debtModel: DebtModel?, cursor: Cursor): DebtModel? {
        val mapper = SingleDebtMapper()
        DbUtils.forEachRow(cursor, mapper)
        return mapper.debtModel ?: debtModel
    }

    /**
     * Emits one list holding a model for each matching debt of the active account, each carrying
     * the sums of its debt transactions.
     */
    fun queryDebtsWithTotals(whereArgs: String, orderBy: String): Observable<MutableList<DebtModel>> = Observable.create<MutableList<DebtModel>> { emitter ->
        try {
            // orderBy is checked but not applied to this query
            StringChecks.isEmpty(orderBy)
            val formattedWhereArgs = (if (!StringChecks.isEmpty(whereArgs)) "$whereArgs AND " else "") + "tableDebt.accountId=" + AccountPreferences.getActiveAccountId()
            // The subquery sums each debt's transactions by type, adding type 2 amounts into
            // increased and type 1 amounts into repaid. The LEFT JOIN keeps debts that have no
            // transactions, and the CASE turns their NULL sums into 0.0. For example, transactions
            // of 50 (type 2) and 30 (type 1) give totalIncreased 50.0 and totalRepaid 30.0.
            val debtQuery =
                "SELECT tableDebt.*" +
                        ",mode.modeName" +
                        ",CASE WHEN records.repaid IS NULL THEN 0.0 ELSE records.repaid END AS totalRepaid" +
                        ",CASE WHEN records.increased IS NULL THEN 0.0 ELSE records.increased END AS totalIncreased" +
                        " FROM tableDebt" +
                        " LEFT JOIN tableTransactionMode mode ON tableDebt.modeId=mode.modeId" +
                        " LEFT JOIN (SELECT debtId" +
                        ",total(CASE WHEN debtType=2 THEN amount ELSE 0.0 END) AS increased" +
                        ",total(CASE WHEN debtType=1 THEN amount ELSE 0.0 END) AS repaid" +
                        " FROM tableDeptTransactions" +
                        " GROUP BY debtId) records ON tableDebt.debtId=records.debtId" +
                        " WHERE " + formattedWhereArgs
            // All mapped rows are emitted together as a single list item, followed by completion.
            try {
                (DbUtils.rawQuery(DbUtils.open(), debtQuery).exec { readDebtsWithTotals("totalIncreased", "totalRepaid", this) } as MutableList<DebtModel>).let { emitter.onNext(it) }
                emitter.onComplete()
            } finally {
                DbUtils.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }

    /**
     * The two column names are passed in rather than fixed in the mapper, so they must match the
     * aliases used in the query.
     */
    private fun readDebtsWithTotals(totalDebtIncreased: String, totalRepaid: String, cursor: Cursor): List<DebtModel> {
        return DbUtils.mapRows(cursor, DebtWithTotalsMapper(totalDebtIncreased, totalRepaid))
    }

    /**
     * Overwrites the amount, mode, dates, description and contact fields of the row whose debtId
     * equals the model's id, leaving accountId and debtType as stored. Emits true even when no row
     * has that id, unless runSql throws.
     */
    fun saveDebt(debtModelObj: DebtModel): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        try {
            try {
                val db = DbUtils.open()
                DbUtils.runSql(db, "UPDATE " + "tableDebt SET " + "amount = " + debtModelObj.amount + ",modeId=" + debtModelObj.modeId + ",createdDate='" + escapeSql(debtModelObj.date) + "',dueDate='" + escapeSql(debtModelObj.dueDate) + "',description='" + escapeSql(debtModelObj.debtDetails) + "',contactName='" + escapeSql(debtModelObj.contactName) + "',contactNumber='" + escapeSql(debtModelObj.contactNumber) + "'" + " where debtId=" + debtModelObj.id)
                emitter.onNext(true)
                emitter.onComplete()
            } finally {
                DbUtils.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }
}

// Doubles single quotes so the text can sit inside an SQL string literal.
private fun escapeSql(value: String?): String? = value?.replace("'", "''")

/**
 * Each accepted row replaces the held model, so once a cursor is consumed it holds the last row,
 * or null if there were none.
 */
private class SingleDebtMapper : QueryBuilder.RowConsumer {

    var debtModel: DebtModel? = null
    override fun accept(columns: Map<String, Any?>) {
        // Integer columns are cast from Long and amount from Double before narrowing. A date that
        // convertDateFormat returns as null makes the !! throw.
        debtModel = DebtModel(id = (columns.getValue("debtId") as Long).toInt(), modeId = (columns.getValue("modeId") as Long).toInt(), accountId = (columns.getValue("accountId") as Long).toInt(), date = columns.getValue("createdDate").toString().convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!, dueDate = columns.getValue("dueDate").toString().convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!, type = (columns.getValue("debtType") as Long).toInt(), amount = (columns.getValue("amount") as Double).toFloat(), debtDetails = columns.getValue("description") as String, contactName = columns.getValue("contactName") as String, contactNumber = columns.getValue("contactNumber") as String)
    }

}

/**
 * Builds one model per row, taking the two sum columns by the names given to the constructor.
 */
private class DebtWithTotalsMapper(private val totalDebtIncreased: String, private val totalRepaid: String) : QueryBuilder.RowMapper<DebtModel> {

    override fun map(columns: Map<String, Any?>): DebtModel {
        val amount = (columns.getValue("amount") as Double).toFloat()
        val totalIncreased = (columns.getValue(totalDebtIncreased) as Double).toFloat()
        // The total is the original amount plus all increases. After repaid, the model receives
        // the remaining amount (total minus repaid) and the repaid percentage (repaid / total *
        // 100). For example, amount 100, increased 50 and repaid 30 give total 150, remaining 120
        // and 20 percent.
        val total = amount + totalIncreased
        val repaid = (columns.getValue(totalRepaid) as Double).toFloat()
        return DebtModel((columns.getValue("debtId") as Long).toInt(), (columns.getValue("modeId") as Long).toInt(), columns.getValue("modeName") as String, (columns.getValue("accountId") as Long).toInt(), columns.getValue("createdDate").toString().convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!, columns.getValue("dueDate").toString().convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!, (columns.getValue("debtType") as Long).toInt(), total, repaid, (total - repaid), (repaid / total) * 100, columns.getValue("description") as String, columns.getValue("contactName") as String, columns.getValue("contactNumber") as String)
    }

}
