/*
 * Loads the rows of one transaction table, joined with their category name and mode name, into
 * transactions. It uses the same shared listener and position, a scheduled execute step and a
 * posted notify step. mapTransaction turns each result row into a TransactionModel through
 * TransactionRowMapper.
 */
package account.request

import account.model.TransactionModel
import android.database.Cursor
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import app.budget.data.WeakRefEntry

class TransactionRepository : TransactionManager() {

    private class TransactionRowMapper(private val repository: TransactionRepository) : QueryBuilder.RowMapper<TransactionModel> {
        override fun map(columns: Map<String, Any?>): TransactionModel {
            return repository.mapTransaction(columns);
        }
    }

    private fun executeLoadTransactions(transactionType:String,condition:String?,ctx:WeakRefEntry){

        try {
            val con = DbUtils.open()



            // transactionType is used as the table name, and condition is prefixed with it. For
            // example, tableExpense with condition categoryId=3 yields WHERE
            // tableExpense.categoryId=3, and a null condition leaves out WHERE. The inner joins
            // drop rows whose categoryId or modeId has no match.
            transactions = DbUtils.rawQuery(con,
                "SELECT " + transactionType + ".*,tableCategory.categoryName,tableTransactionMode.modeName FROM " + transactionType + " INNER JOIN tableCategory ON " + transactionType + ".categoryId=tableCategory.categoryId INNER JOIN tableTransactionMode ON " + transactionType + ".modeId=tableTransactionMode.modeId" + (if (condition != null) " WHERE " + transactionType + "." + condition else "")
            ).exec { broadcast(this) }




        } finally {
            DbUtils.close();
        }
        AsyncHelper.uiThread(ctx) { result -> notifyTransactionsLoaded(result) }

    }



    private fun broadcast(cursor: Cursor): List<TransactionModel> {
        return DbUtils.mapRows(cursor, TransactionRowMapper(this));
    }




    /**
     * The argument is ignored. Callbacks use the listener and position current at this moment.
     */
    private fun notifyTransactionsLoaded(cursor: Any){

        val callBack=listener
        callBack?.onTaskFinished(position)
        callBack?.onTaskSucceeded(position)

    }

    fun loadTransactions(newPosition:Int,callBack: OnSelectionChangeListener,context: Any, condition: String?, transactionType: String) {
        try {


            this.listener=callBack;
            this.position=newPosition;


            AsyncHelper.executeAsync(context, newPosition, this) { executeLoadTransactions(transactionType, condition, it) }

        } catch (exception: Exception) {
            exception.printStackTrace()


            callBack.onTaskFinished(newPosition);
            callBack.onTaskFailed(newPosition);

        }

    }
}
