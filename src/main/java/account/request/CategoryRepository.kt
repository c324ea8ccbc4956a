/*
 * Keeps the category table in step with the UI. Each public method saves the caller's listener and
 * position and hands an execute step to AsyncHelper.executeAsync. That step reports onTaskStarted,
 * runs one SQL statement, closes the connection and posts a notify step through
 * AsyncHelper.uiThread. Every notify step reads the shared listener and position fields, so a
 * request made before an earlier one finishes redirects the earlier callbacks. Loaded rows land in
 * categories, and scheduling or validation failures call onTaskFinished then onTaskFailed
 * directly.
 */
package account.request

import account.model.CategoryModel
import android.database.Cursor
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import app.budget.data.WeakRefEntry
import kotlin.jvm.internal.Ref
import util.ViewUtils

class CategoryRepository : SelectionDispatcher() {
    /**
     * Null until the first load and replaced by a new map on each load. Keys run 0, 1, 2 in row
     * order, so iteration follows the query's name ordering.
     */
    var categories: LinkedHashMap<Int, CategoryModel>? = null
        private set



    /**
     * Turns one row into a CategoryModel and stores it under the next index. The IntRef is shared
     * by all rows of one load, so the counter survives between accept calls.
     */
    private class CategoryRowMapper(
        private val repository: CategoryRepository,
        private val index: Ref.IntRef
    ) : QueryBuilder.RowConsumer {
        override fun accept(columns: Map<String, Any?>) {
            val categoryModel: CategoryModel
            // The column value is cast to Long before narrowing, so a value of any other type
            // throws ClassCastException here.
            val categoryId: Int = (columns.getValue("categoryId") as Long).toInt()
            categoryModel = CategoryModel(
                categoryId, columns.getValue("categoryType").toString(),
                columns.getValue("categoryName").toString()
            )
            // Post-increment stores the first row under key 0 and leaves the counter at 1. If
            // categories is null, the row is dropped.
            repository.categories?.put(index.element++, categoryModel)
        }
    }

    private fun executeUpdate(categoryName: String, categoryType: String, categoryId: Int, ctx: WeakRefEntry) {
        try {
            val connection = DbUtils.open()


            val callBack=listener
            callBack?.onTaskStarted(position)



            // Quotes are doubled so the values stay inside their SQL literals
            DbUtils.runSql(connection,"UPDATE tableCategory SET categoryName='" + categoryName.replace("'", "''") + "',categoryType='" + categoryType.replace("'", "''") + "' where categoryId=" + categoryId)
            // Posted while the connection is still open. If runSql throws, this post is skipped
            // and no success callbacks fire, but close in finally still runs.
            AsyncHelper.uiThread(ctx) { result -> notifyUpdated(result) }
        } finally {
            DbUtils.close();
        }

    }






    /**
     * Ignores result. It reports finished before succeeded, using whichever listener and position
     * are current when it runs.
     */
    private fun notifyUpdated(result: Any?) {


        val callBack=listener
        callBack?.onTaskFinished(position)
        callBack?.onTaskSucceeded(position)




    }

    private fun executeInsert(categoryType: String, categoryName: String, ctx: WeakRefEntry) {
        try {
            val con = DbUtils.open()


            val callBack=listener
            callBack?.onTaskStarted(position)




            // Quotes are doubled so the values stay inside their SQL literals
            DbUtils.execSql(con,"INSERT INTO tableCategory(categoryType,categoryName) VALUES ('" + categoryType.replace("'", "''") + "','" + categoryName.replace("'", "''") + "')");
        } finally {
            DbUtils.close()
        }
        // Reached only if the insert did not throw, and only after the connection is closed.
        AsyncHelper.uiThread(ctx) { result -> notifyInserted(result) }

    }




    private fun notifyInserted(result: Any?) {

        val callBack=listener
        callBack?.onTaskFinished(position)
        callBack?.onTaskSucceeded(position)




    }


    private fun executeDelete(categoryId: Int, ctx: WeakRefEntry) {
        try {
            val con = DbUtils.open()


            val callBack=listener
            callBack?.onTaskStarted(position)






            DbUtils.execute(con,"DELETE FROM tableCategory where categoryId=" + categoryId);
        } finally {
            DbUtils.close()
        }
        AsyncHelper.uiThread(ctx) { result -> notifyDeleted(result) }

    }





    private fun notifyDeleted(result: Any?) {

        val callBack=listener
        callBack?.onTaskFinished(position)
        callBack?.onTaskSucceeded(position)




    }


    private fun executeLoad(categoryType: String, ctx: WeakRefEntry) {
        try {
            val con = DbUtils.open()


            val callBack=listener
            callBack?.onTaskStarted(position)



            val index = Ref.IntRef()
            val selection = "categoryType='" + categoryType + "'"
            // A fresh map is set before the query, so rows from an earlier load never mix with
            // these.
            categories = LinkedHashMap()
            // LOWER makes the ordering case-insensitive, so apple, Banana and cherry keep that
            // order and get keys 0, 1 and 2.
            DbUtils.select(con, "tableCategory", whereArgs = selection, orderBy = "LOWER(categoryName) ASC")
                .exec { readCategoryRow(index, this) }

        } finally {
            DbUtils.close();
        }
        AsyncHelper.uiThread(ctx) { result -> notifyLoaded(result) }

    }

    private fun readCategoryRow(index: Ref.IntRef, cursor: Cursor) {
        DbUtils.forEachRow(cursor,CategoryRowMapper(this,index));
    }




    private fun notifyLoaded(result: Any?) {

        val callBack=listener
        callBack?.onTaskFinished(position)
        callBack?.onTaskSucceeded(position)




    }


    fun updateCategory(
        newPosition:Int,
        callBack: OnSelectionChangeListener,
        context:Any?,
        categoryId: Int,
        categoryName: String,
        categoryType: String
    ) {
        // Only categoryType is checked. An empty value fails at once without touching listener or
        // position.
        if (!ViewUtils.isEmpty(categoryType)) {
            try {


                this.listener=callBack;
                this.position=newPosition;

                AsyncHelper.executeAsync(context, position, this) { executeUpdate(categoryName, categoryType, categoryId, it) }
            } catch (exception: Exception) {
                // Reached when scheduling itself throws. Failures are reported on the callBack
                // argument, even though the listener field is already set.
                exception.printStackTrace()


                callBack.onTaskFinished(newPosition);
                callBack.onTaskFailed(newPosition);
            }
        } else {
            callBack.onTaskFinished(newPosition)
            callBack.onTaskFailed(newPosition)
        }
    }

    fun addCategory(newPosition:Int,callBack: OnSelectionChangeListener,context: Any?, categoryName: String, categoryType: String) {
        try {


            this.listener=callBack;
            this.position=newPosition;




            AsyncHelper.executeAsync(context, newPosition, this) { executeInsert(categoryType, categoryName, it) }

        } catch (exception: Exception) {
            exception.printStackTrace()

            callBack.onTaskFinished(newPosition);
            callBack.onTaskFailed(newPosition);

        }
    }

    fun removeCategory(newPosition:Int,callBack: OnSelectionChangeListener,context: Any?,categoryId: Int) {
        try {


            this.listener=callBack;
            this.position=newPosition;




            AsyncHelper.executeAsync(context, position, this) { executeDelete(categoryId, it) }
        } catch (exception: Exception) {
            exception.printStackTrace()

            callBack.onTaskFinished(newPosition);
            callBack.onTaskFailed(newPosition);
        }
    }

    /**
     * tableIncome maps to income and tableExpense to expense. Any other non-empty name keeps
     * categoryType at its initial value.
     */
    fun loadCategories(newPosition:Int,callBack: OnSelectionChangeListener,context: Any?,transactionType: String) {
        if (ViewUtils.isEmpty(transactionType)) {

            callBack.onTaskFinished(newPosition)
            callBack.onTaskFailed(newPosition)
            return
        }
        var categoryType: String? = ""
        if (transactionType == "tableIncome") {
            categoryType = "income"
        } else if (transactionType == "tableExpense") {
            categoryType = "expense"
        }
        try {


            this.listener=callBack;
            this.position=newPosition;

            val type = categoryType
            // categoryType is never assigned null above, so the !! does not throw.
            AsyncHelper.executeAsync(context, position, this) { executeLoad(type!!, it) }
        } catch (exception: Exception) {
            exception.printStackTrace()
           callBack.onTaskFinished(newPosition)
           callBack.onTaskFailed(newPosition)
        }
    }
}
