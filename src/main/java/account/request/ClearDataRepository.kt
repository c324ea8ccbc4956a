/*
 * Deletes the stored finance data. clearAll saves the listener and position and schedules
 * executeClearAll, which reports onTaskStarted, deletes every row from six tables in turn and
 * closes the connection. It then posts notifyCleared to report finished and succeeded.
 */
package account.request

import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.ResultCallback
import app.budget.data.WeakRefEntry

class ClearDataRepository : SelectionDispatcher(), ResultCallback {

    private fun executeClearAll(newPosition:Int,ctx:WeakRefEntry){
        try {
            val con = DbUtils.open()


            val callBack=listener
            callBack?.onTaskStarted(newPosition)

            // The statements run one by one. If one throws, the rest are skipped, close still runs
            // and no success is posted. tableCategory is not in this list, so categories remain.
            DbUtils.execute(con,"DELETE FROM tableDebt");
            DbUtils.execute(con,"DELETE FROM tableDeptTransactions");
            DbUtils.execute(con,"DELETE FROM tableIncome");
            DbUtils.execute(con,"DELETE FROM tableBudget");
            DbUtils.execute(con,"DELETE FROM tableExpense");
            DbUtils.execute(con,"DELETE FROM TransferTable");
        } finally {

            DbUtils.close();
        }
        AsyncHelper.uiThread(ctx) { result -> notifyCleared(result) }

    }

    private  fun notifyCleared(result:Any?){

        val callBack=listener
        callBack?.onTaskFinished(position)
        callBack?.onTaskSucceeded(position)

    }

    fun clearAll(newPosition:Int,callBack: OnSelectionChangeListener,context: Any?){
        try {


            this.listener=callBack;
            this.position=newPosition;


            AsyncHelper.executeAsync(context, newPosition, this) { executeClearAll(newPosition, it) }




        } catch (exception: Exception) {
            exception.printStackTrace()


            callBack.onTaskFinished(newPosition);
            callBack.onTaskFailed(newPosition);

        }
    }

}
