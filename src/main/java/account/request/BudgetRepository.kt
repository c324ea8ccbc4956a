/*
 * Adds, updates, deletes and loads the active account's budget rows, and each operation follows
 * one pattern. A public method stores the callback and request id on the shared dispatcher state
 * and queues a worker with AsyncHelper. The worker opens the database, reports onTaskStarted, runs
 * its SQL, closes the connection and, through runIfAlive, reports finished then succeeded. Since
 * listener and position are single fields, callbacks report the request id set by the latest call
 * on this instance. Loading rebuilds the budgets map, which callers read after success.
 */
package account.request

import account.model.BudgetModel
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.WeakRefEntry
import android.database.Cursor
import util.ViewUtils

class BudgetRepository : SelectionDispatcher() {

    /**
     * Null until the first load; each load replaces it with a fresh map keyed 0, 1, 2… in
     * category-name order.
     */
    var budgets: LinkedHashMap<Int, BudgetModel>? = null
        private set

    /**
     * If starting the async work throws, the callback gets onTaskFinished then onTaskFailed with the
     * request id.
     */
    fun updateBudget(requestId: Int, owner: Any?, callBack: OnSelectionChangeListener, budgetId: Int, amount: Float) {
        try {
            setListener(callBack)
            setPosition(requestId)
            AsyncHelper.executeAsync(owner, requestId, this) { executeUpdateBudget(it, amount, budgetId) }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(requestId)
            callBack.onTaskFailed(requestId)
        }
    }

    private fun executeUpdateBudget(w: WeakRefEntry, amount: Float, budgetId: Int) {
        try {
            val database = DbUtils.open()
            listener?.onTaskStarted(position)
            DbUtils.runSql(database, "UPDATE tableBudget SET budgetAmount=$amount where budgetId=$budgetId")
            // Here the success callbacks run inside the try, so they fire before DbUtils.close();
            // delete and load notify only after closing.
            AsyncHelper.runIfAlive(w) { o -> notifyUpdated(o) }
        } finally {
            DbUtils.close()
        }
    }

    private fun notifyUpdated(o: Any?) {
        val l = listener
        l?.onTaskFinished(position)
        l?.onTaskSucceeded(position)
    }

    fun addBudget(requestId: Int, owner: Any?, callBack: OnSelectionChangeListener, typeId: Int?, amount: Float) {
        try {
            setListener(callBack)
            setPosition(requestId)
            AsyncHelper.executeAsync(owner, requestId, this) { executeAddBudget(typeId, amount, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(requestId)
            callBack.onTaskFailed(requestId)
        }
    }

    private fun executeAddBudget(typeId: Int?, amount: Float, w: WeakRefEntry) {
        try {
            val database = DbUtils.open()
            listener?.onTaskStarted(position)
            // The row is tied to the account active when the worker runs, not when addBudget was
            // called; a null typeId is interpolated as the text null, which SQL reads as NULL.
            DbUtils.execSql(database, "INSERT INTO tableBudget(budgetTypeId,budgetAmount,accountId) values ($typeId,$amount,${AccountPreferences.getActiveAccountId()})")
            AsyncHelper.runIfAlive(w) { o -> notifyAdded(o) }
        } finally {
            DbUtils.close()
        }
    }

    private fun notifyAdded(o: Any?) {
        val l = listener
        l?.onTaskFinished(position)
        l?.onTaskSucceeded(position)
    }

    fun deleteBudget(requestId: Int, owner: Any?, callBack: OnSelectionChangeListener, budgetId: Int) {
        try {
            setListener(callBack)
            setPosition(requestId)
            AsyncHelper.executeAsync(owner, requestId, this) {
                executeDeleteBudget(budgetId, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(requestId)
            callBack.onTaskFailed(requestId)
        }
    }

    private fun executeDeleteBudget(budgetId: Int, w: WeakRefEntry) {
        try {
            val database = DbUtils.open()
            listener?.onTaskStarted(position)
            DbUtils.execute(database, "DELETE FROM tableBudget where budgetId=$budgetId")
        } finally {
            DbUtils.close()
        }
        // If the DELETE throws, the finally closes the database and the exception leaves before
        // this line, so the worker sends no callback.
        AsyncHelper.runIfAlive(w) { o -> notifyDeleted(o) }
    }

    private fun notifyDeleted(o: Any?) {
        val l = listener
        l?.onTaskFinished(position)
        l?.onTaskSucceeded(position)
    }

    fun loadBudgets(requestId: Int, owner: Any?, callBack: OnSelectionChangeListener) {
        try {
            setListener(callBack)
            setPosition(requestId)
            AsyncHelper.executeAsync(owner, requestId, this) { queryBudgets(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(requestId)
            callBack.onTaskFailed(requestId)
        }
    }

    private fun queryBudgets(w: WeakRefEntry) {
        try {
            val database = DbUtils.open()
            listener?.onTaskStarted(position)
            // A one-element array acts as a mutable counter that fillBudgets can advance across
            // rows.
            val i = intArrayOf(0)
            val sel = "tableBudget.accountId=${AccountPreferences.getActiveAccountId()}"
            // The inner join drops budgets whose budgetTypeId has no matching category, and LOWER
            // makes the name order case-insensitive, so "apple" sorts before "Bank" even though
            // uppercase letters sort first in plain comparison.
            val sql = "SELECT tableBudget.*,tableCategory.categoryName FROM tableBudget INNER JOIN tableCategory ON tableBudget.budgetTypeId=tableCategory.categoryId WHERE $sel ORDER BY LOWER(categoryName) ASC"
            // The map is replaced before the query runs, so until filling completes readers see an
            // empty map rather than the previous rows.
            budgets = LinkedHashMap()
            DbUtils.rawQuery(database, sql).exec { fillBudgets(this, i) }
        } finally {
            DbUtils.close()
        }
        AsyncHelper.runIfAlive(w) { o -> notifyLoaded(o) }
    }

    private fun fillBudgets(cursor: Cursor, i: IntArray) {
        DbUtils.forEachRow(cursor) { columns ->
            val id = (columns.getValue("budgetId") as Long).toInt()
            // The casts expect integer columns as Long and budgetAmount as Double; any other type
            // throws ClassCastException and aborts the load.
            val typeId = (columns.getValue("budgetTypeId") as Long).toInt()
            val categoryName = "${columns.getValue("categoryName")}"
            val budgetAmount = (columns.getValue("budgetAmount") as Double).toFloat()
            val accountId = (columns.getValue("accountId") as Long).toInt()
            // Rows with a blank category name are skipped before the counter moves, so keys stay
            // contiguous: rows Food, blank, Rent give keys 0 and 1.
            if (ViewUtils.isBlank(categoryName)) {
                return@forEachRow
            }
            val model = BudgetModel(id, categoryName, typeId, accountId, budgetAmount)
            budgets?.put(i[0]++, model)
        }
    }

    private fun notifyLoaded(o: Any?) {
        val l = listener
        l?.onTaskFinished(position)
        l?.onTaskSucceeded(position)
    }
}
