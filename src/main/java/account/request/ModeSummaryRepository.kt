/*
 * Computes a balance for each transaction mode of the active account and publishes the results in
 * summaries. loadSummaries stores the callback and request id, then queues queryModeSummaries.
 * That worker runs one joined query and lets fillSummaries turn each row into a
 * TransactionModeModel. It then closes the database and reports through notifyLoaded.
 */
package account.request

import account.model.TransactionModeModel
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.WeakRefEntry
import android.database.Cursor

class ModeSummaryRepository : SelectionDispatcher() {

    /**
     * Replaced by a new map on every load, keyed 0, 1, 2… in cursor order; the query has no ORDER
     * BY.
     */
    var summaries: LinkedHashMap<Int, TransactionModeModel>? = null
        private set

    /**
     * If starting the async work throws, the callback gets onTaskFinished then onTaskFailed with the
     * request id.
     */
    fun loadSummaries(requestId: Int, owner: Any?, callBack: OnSelectionChangeListener) {
        try {
            setListener(callBack)
            // Sets the shared position directly; the worker and the callbacks read this value
            // back.
            position = requestId
            AsyncHelper.executeAsync(owner, position, this) { queryModeSummaries(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(requestId)
            callBack.onTaskFailed(requestId)
        }
    }

    private fun queryModeSummaries(w: WeakRefEntry) {
        try {
            val database = DbUtils.open()
            listener?.onTaskStarted(position)
            val mode = "(SELECT * FROM tableTransactionMode WHERE accountId=${AccountPreferences.getActiveAccountId()}) AS mode"
            val incomeSum = "(SELECT modeId,total(amount) as totalIncome FROM tableIncome WHERE accountId=${AccountPreferences.getActiveAccountId()} GROUP BY modeId) AS incomeSum"
            val expenseSum = "(SELECT modeId,total(amount) as totalExpense FROM tableExpense WHERE accountId=${AccountPreferences.getActiveAccountId()} GROUP BY modeId) AS expenseSum"
            // Grouping by fromId sums what each mode sent; the next subquery groups by toId for
            // what it received.
            val transferSum = "(SELECT fromId,total(transferredAmount) as totalTransfer FROM TransferTable WHERE accountId=${AccountPreferences.getActiveAccountId()} GROUP BY fromId) AS transferSum"
            val receivedSum = "(SELECT toId,total(transferredAmount) as totalReceived FROM TransferTable WHERE accountId=${AccountPreferences.getActiveAccountId()} GROUP BY toId) AS receivedSum"

            // LEFT JOIN keeps every mode of the account in the result; a mode missing from a sum
            // subquery gets NULL there, which CASE turns into 0.0.
            val sql =
                "SELECT mode.*,CASE WHEN incomeSum.totalIncome IS NULL THEN 0.0 ELSE incomeSum.totalIncome END AS totalIncome,CASE WHEN expenseSum.totalExpense IS NULL THEN 0.0 ELSE expenseSum.totalExpense END AS totalExpense,CASE WHEN transferSum.totalTransfer IS NULL THEN 0.0 ELSE transferSum.totalTransfer END AS totalTransfer,CASE WHEN receivedSum.totalReceived IS NULL THEN 0.0 ELSE receivedSum.totalReceived END AS totalReceived FROM $mode LEFT JOIN $incomeSum ON mode.modeId=incomeSum.modeId LEFT JOIN $expenseSum ON mode.modeId=expenseSum.modeId LEFT JOIN $transferSum ON mode.modeId=transferSum.fromId LEFT JOIN $receivedSum ON mode.modeId=receivedSum.toId"

            DbUtils.rawQuery(database, sql).exec { fillSummaries(this) }
        } finally {
            DbUtils.close()
        }
        AsyncHelper.runIfAlive(w) { o -> notifyLoaded(o) }
    }

    private fun fillSummaries(cursor: Cursor) {
        // Created here inside the cursor callback, so a query that fails before reaching this
        // leaves the previous map in place.
        summaries = LinkedHashMap()
        var counter = 0
        // Every total is a floating value, from SQLite's total() or the 0.0 literal, so the Double
        // casts hold; income 500, received 200, expense 300 and sent 100 give a balance of 300.
        DbUtils.forEachRow(cursor) { columns ->
            val totalIncome = (columns.getValue("totalIncome") as Double).toFloat()
            val totalExpense = (columns.getValue("totalExpense") as Double).toFloat()
            val totalTransfer =
                (columns.getValue("totalTransfer") as Double).toFloat()
            val totalReceived =
                (columns.getValue("totalReceived") as Double).toFloat()
            // Balance of a mode: money in (income, received transfers) minus money out (expenses, sent transfers)
            val balance = (totalIncome + totalReceived) - (totalExpense + totalTransfer)
            summaries?.put(
                counter++,
                TransactionModeModel(
                    (columns.getValue("modeId") as Long).toInt(),
                    (columns.getValue("accountId") as Long).toInt(),
                    "${columns.getValue("modeName")}",
                    balance
                )
            )
        }
    }

    /**
     * On success the listener gets onTaskFinished, then onTaskSucceeded.
     */
    private fun notifyLoaded(o: Any?) {
        val l = listener
        l?.onTaskFinished(position)
        l?.onTaskSucceeded(position)
    }
}
