/*
 * Computes each payment mode's balance for the active account with one SQL query and exposes it
 * through RxJava Observables. loadModeBalances sums income, expense, transfers out and transfers
 * in per mode in subqueries, then left-joins them onto the mode table. It turns each row into a
 * TransactionModeModel. The other two methods map that result into modeId-to-name maps. Each
 * subscription reruns the query and closes the database through DbUtils when done.
 */
package app.summary

import account.model.TransactionModeModel
import account.request.AccountPreferences
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import io.reactivex.rxjava3.core.Observable

/**
 * Every method has a default body, so an implementer only needs to declare the interface.
 */
interface TransactionModeQuery {

    /**
     * Creates a source which emits a map of all the transaction modes of the active account,
     * each with its current balance.
     */
    fun loadModeBalances(): Observable<MutableMap<Int, TransactionModeModel>> =
        Observable.create { emitter ->
            try {
                // It is declared outside the inner try but assigned before the query runs, so the
                // non-null assertion at emission holds on every path that reaches it.
                var transactionModeMap: LinkedHashMap<Int, TransactionModeModel>? = null
                try {
                    val database = DbUtils.open()
                    // all modes of the current account
                    val mode = "(SELECT * FROM tableTransactionMode WHERE accountId=" +
                            AccountPreferences.getActiveAccountId() + ") AS mode"
                    // income total per mode
                    val incomeSum = "(SELECT modeId,total(amount) as totalIncome FROM tableIncome WHERE accountId=" +
                            AccountPreferences.getActiveAccountId() + " GROUP BY modeId) AS incomeSum"
                    // expense total per mode
                    val expenseSum = "(SELECT modeId,total(amount) as totalExpense FROM tableExpense WHERE accountId=" +
                            AccountPreferences.getActiveAccountId() + " GROUP BY modeId) AS expenseSum"
                    // transfers out (from)
                    val transferSum = "(SELECT fromId,total(transferredAmount) as totalTransfer FROM TransferTable WHERE accountId=" +
                            AccountPreferences.getActiveAccountId() + " GROUP BY fromId) AS transferSum"
                    // transfers in (to)
                    val receivedSum = "(SELECT toId,total(transferredAmount) as totalReceived FROM TransferTable WHERE accountId=" +
                            AccountPreferences.getActiveAccountId() + " GROUP BY toId) AS receivedSum"
                    // LEFT JOIN keeps modes that have no income, expense or transfers. The CASE
                    // expressions turn their missing sums into 0.0, so the Double casts below
                    // never see null. Outgoing transfers join on fromId and incoming ones on toId.
                    val query = "SELECT mode.*,CASE WHEN incomeSum.totalIncome IS NULL THEN 0.0 ELSE incomeSum.totalIncome END AS totalIncome,CASE WHEN expenseSum.totalExpense IS NULL THEN 0.0 ELSE expenseSum.totalExpense END AS totalExpense,CASE WHEN transferSum.totalTransfer IS NULL THEN 0.0 ELSE transferSum.totalTransfer END AS totalTransfer,CASE WHEN receivedSum.totalReceived IS NULL THEN 0.0 ELSE receivedSum.totalReceived END AS totalReceived FROM " +
                            mode + " LEFT JOIN " + incomeSum + " ON mode.modeId=incomeSum.modeId LEFT JOIN " + expenseSum +
                            " ON mode.modeId=expenseSum.modeId LEFT JOIN " + transferSum +
                            " ON mode.modeId=transferSum.fromId LEFT JOIN " + receivedSum + " ON mode.modeId=receivedSum.toId"
                    // LinkedHashMap keeps the modes in the order the cursor returns rows.
                    transactionModeMap = LinkedHashMap()
                    DbUtils.rawQuery(database, query).exec {
                        // The keys are row positions 0, 1, 2 and so on, not modeIds, so callers
                        // needing the id must read it from the model.
                        var counter = 0
                        DbUtils.forEachRow(this, object : QueryBuilder.RowConsumer {
                            override fun accept(columns: Map<String, Any?>) {
                                // total incomes, expenses and transfer amounts
                                val totalIncomes = (columns.getValue("totalIncome") as Double).toFloat()
                                val totalExpenses = (columns.getValue("totalExpense") as Double).toFloat()
                                val totalTransferExp = (columns.getValue("totalTransfer") as Double).toFloat()
                                // compute balance of each transaction mode (can be negative)
                                val balance = totalIncomes + (columns.getValue("totalReceived") as Double).toFloat() -
                                        (totalExpenses + totalTransferExp)
                                // getValue throws if a column is missing. The outer catch then
                                // reports that exception through onError.
                                val modeId = (columns.getValue("modeId") as Long).toInt()
                                val accountId = (columns.getValue("accountId") as Long).toInt()
                                val modeName = columns.getValue("modeName").toString()
                                val model = TransactionModeModel(modeId, accountId, modeName, balance)
                                transactionModeMap?.put(counter++, model)
                            }
                        })
                    }
                    // There is one emission, made only after every row is read, followed by
                    // completion.
                    emitter.onNext(transactionModeMap!!)
                    emitter.onComplete()
                } finally {
                    // This finally runs before the outer catch, so on failure the database is
                    // already closed when onError is called.
                    DbUtils.close()
                }
            } catch (e: Exception) {
                // The trace is printed and the same exception is still delivered to the
                // subscriber, so a subscriber without an error handler gets RxJava's default error
                // handling.
                e.printStackTrace()
                emitter.onError(e)
            }
        }

    /** The active account's payment modes, modeId to name, for a chip group. */
    fun loadModeNames(): Observable<LinkedHashMap<String, String>> =
        loadModeBalances().map { modes -> modes.values.associateTo(LinkedHashMap()) { it.modeId.toString() to it.modeName } }

    /** The same modes as loadModeNames, keyed by the modeId itself. */
    fun loadModeGroups(): Observable<LinkedHashMap<Any, Any>> =
        loadModeBalances().map { modes -> modes.values.associateTo(LinkedHashMap<Any, Any>()) { it.modeId to it.modeName } }
}
