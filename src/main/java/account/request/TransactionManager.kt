/*
 * Loads, inserts, updates and deletes transaction rows in a table whose name each caller passes
 * in. Loaded rows are mapped into TransactionModel, with category and mode names joined in. Each
 * public method stores listener and position from SelectionDispatcher and then hands its database
 * work to AsyncHelper.executeAsync. That work opens DbUtils, calls onTaskStarted, runs SQL, closes
 * in a finally and finishes through AsyncHelper.runIfAlive. Loads always filter by the active
 * account from AccountPreferences, read when the block runs, and subclasses may also set
 * transactions.
 */
package account.request

import account.model.TransactionModel
import account.model.convertDateFormat
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.budget.data.DbUtils
import app.budget.data.AsyncHelper
import app.budget.data.QueryBuilder
import app.budget.data.WeakRefEntry
import util.ViewUtils

abstract class TransactionManager: SelectionDispatcher() {

    /**
     * Replaced wholesale after each successful load. A failing query leaves the previous list in
     * place.
     */
    var transactions: List<TransactionModel>? = null
        protected set

    private fun readTransactionRows(cursor: Cursor): List<TransactionModel> =
        DbUtils.mapRows(cursor, TransactionRowMapper(this))

    private class TransactionRowMapper(private val manager: TransactionManager) :
        QueryBuilder.RowMapper<TransactionModel> {
        override fun map(row: Map<String, Any?>): TransactionModel = manager.mapTransaction(row)
    }

    /**
     * Converts the stored date from yyyy-MM-dd to dd-MM-yyyy for the model. If convertDateFormat
     * returns null, the !! throws NullPointerException and the whole load fails. The id columns
     * arrive as Long and amount as Double.
     */
    protected fun mapTransaction(row: Map<String, Any?>): TransactionModel {
        with(row) {
            return TransactionModel(
                id = (getValue("id") as Long).toInt(),
                categoryId = (getValue("categoryId") as Long).toInt(),
                accountId = (getValue("accountId") as Long).toInt(),
                modeId = (getValue("modeId") as Long).toInt(),
                amount = (getValue("amount") as Double).toFloat(),
                description = getValue("description").toString(),
                category = getValue("categoryName").toString(),
                modeValue = getValue("modeName").toString(),
                dateTime = getValue("date").toString().convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!
            )
        }

    }

    private fun notifyReloaded(position: Int, context: Any?) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }



    /**
     * orderBy, aspectFilter and transactionSource go into the SQL text verbatim, so callers must
     * pass valid fragments and table names. The INNER JOINs drop any transaction whose categoryId
     * or modeId has no matching row.
     */
    private fun runLoadTransactions(
        orderBy: String?,
        aspectFilter: String?,
        transactionSource: String,
        position: Int,
        weakRef: WeakRefEntry
    ) {
        var conditionClause = ""
        if (!ViewUtils.isEmpty(orderBy)) {
            conditionClause = conditionClause + "ORDER BY " + orderBy
        }

        // selection always ends with the account filter, so WHERE is never empty. Take
        // aspectFilter amount > 100, source tableExpense, active account 3 and orderBy date DESC:
        // the tail reads WHERE amount > 100 AND tableExpense.accountId=3 ORDER BY date DESC.
        var selection = ""
        if (!ViewUtils.isEmpty(aspectFilter)) {
            selection += "$aspectFilter AND "
        }
        // Read when the block runs, so switching the active account between the call and the run
        // changes which rows come back.
        val accountId = AccountPreferences.getActiveAccountId()
        val where = "$transactionSource.accountId=$accountId"
        selection += where

        var orderClause = conditionClause
        var sql =
            "SELECT $transactionSource.*," +
                    "tableCategory.categoryName," +
                    "tableTransactionMode.modeName " +
                    "FROM $transactionSource " +
                    "INNER JOIN tableCategory " +
                    "ON $transactionSource.categoryId=tableCategory.categoryId " +
                    "INNER JOIN tableTransactionMode " +
                    "ON $transactionSource.modeId=tableTransactionMode.modeId " +
                    "WHERE $selection" +
                    " " +
                    orderClause
        try {
            val db = DbUtils.open()
            // onTaskStarted is called inside the block after the database opens, so it is skipped
            // if open throws.
            listener?.onTaskStarted(position)
            val built = DbUtils.rawQuery(db, sql)
            transactions = built.withCursor { cursor ->
                readTransactionRows(cursor)
            }
        } finally {
            DbUtils.close()
        }
        // Reports the position passed to this load, as the insert and delete notifiers do.
        AsyncHelper.runIfAlive(weakRef) { notifyReloaded(position, it) }
    }


    fun loadTransactions(
        position: Int,
        returnValue: OnSelectionChangeListener,
        context: Any,
        orderBy: String?,
        aspectFilter: String?,
        transactionSource: String
    ) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                runLoadTransactions(orderBy, aspectFilter, transactionSource, position, weakRef)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }

    }

    private fun notifyInserted(position: Int) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * accountId comes from the model, not from AccountPreferences, so loads do not return a row
     * saved for another account until that account is active. dateTime is stored as given, and
     * mapTransaction later parses date as yyyy-MM-dd, so the model must carry that format here.
     */
    fun insertTransaction(
        position: Int,
        returnValue: OnSelectionChangeListener,
        context: Any?,
        transactionModel: TransactionModel,
        transactionTarget: String
    ) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                var db: SQLiteDatabase? = null
                try {
                    db = DbUtils.open()
                    listener?.onTaskStarted(position)
                    var sql = "INSERT INTO $transactionTarget" +
                            "(accountId,amount,modeId,categoryId,description,date) VALUES " +
                            "(${transactionModel.accountId},${transactionModel.amount},${transactionModel.modeId},${transactionModel.categoryId},'${transactionModel.description.replace("'", "''")}','${transactionModel.dateTime}')"
                    DbUtils.execSql(db, sql)
                } finally {
                    DbUtils.close()
                }
                AsyncHelper.runIfAlive(weakRef) { notifyInserted(position) }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }

    }

    private fun notifyDeleted(position: Int) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    private fun runDeleteTransaction(
        position: Int,
        transactionTarget: String,
        transactionId: Int,
        weakRef: WeakRefEntry
    ) {
        try {
            val db = DbUtils.open()
            listener?.onTaskStarted(position)
            // transactionTarget is used verbatim as the table name. deleteTransaction has already
            // rejected an empty name and an id of 0 or less.
            var sql = "DELETE FROM $transactionTarget where id = $transactionId"
            DbUtils.execute(db, sql)
        } finally {
            DbUtils.close()
        }
        AsyncHelper.runIfAlive(weakRef) { notifyDeleted(position) }
    }

    fun deleteTransaction(
        position: Int,
        returnValue: OnSelectionChangeListener,
        context: Any?,
        transactionId: Int,
        transactionTarget: String
    ) {
        // An empty table name or a non-positive id is reported as failure (onTaskFinished then
        // onTaskFailed) at once, and no task is started.
        if (ViewUtils.isEmpty(transactionTarget) || transactionId <= 0) {
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
            // Returning here leaves the stored listener and position from the previous call
            // untouched.
            return
        }
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                runDeleteTransaction(position, transactionTarget, transactionId, weakRef)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }
    }


    fun updateTransaction(
        position: Int,
        returnValue: OnSelectionChangeListener,
        context: Any?,
        transactionId: Int,
        transactionModel: TransactionModel,
        transactionTarget: String
    ) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                runUpdateTransaction(position, transactionTarget, transactionId, transactionModel, weakRef)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }

    }

    private fun runUpdateTransaction(
        position: Int,
        transactionTarget: String,
        transactionId: Int,
        transactionModel: TransactionModel,
        weakRef: WeakRefEntry
    ) {
        // position the async task was started with, reported once the update is done
        val taskPosition = weakRef.id
        try {
            val db = DbUtils.open()
            // onTaskStarted gets the position argument, while the final notification uses
            // weakRef.id. The two match only when that id equals position.
            listener?.onTaskStarted(position)
            // accountId is not in the SET list, so an update never moves a transaction to another
            // account. The description has its quotes doubled, and the date is written as given.
            var sql = "UPDATE $transactionTarget " +
                    "SET categoryId = ${transactionModel.categoryId}," +
                    "modeId = ${transactionModel.modeId}," +
                    "description ='${transactionModel.description.replace("'", "''")}'," +
                    "date ='${transactionModel.dateTime}'," +
                    "amount = ${transactionModel.amount} where id=$transactionId"

            DbUtils.runSql(db, sql)
        } finally {
            DbUtils.close()
        }
        AsyncHelper.runIfAlive(weakRef) { notifyUpdated(taskPosition, it) }
    }

    private fun notifyUpdated(position: Int, context: Any?) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }
}
