/*
 * Maps rows from tableDeptTransactions alone into a DebtTransactionModel without a mode name,
 * keeping the last row it receives as result.
 */
package app.debt

import account.model.DebtTransactionModel
import account.model.convertDateFormat
import app.budget.data.QueryBuilder.RowConsumer

internal class DebtTransactionRowMapper : RowConsumer {
    var result: DebtTransactionModel? = null
    /**
     * Each call replaces result, so when several rows are fed in, only the last survives.
     */
    override fun accept(columns: Map<String, Any?>) {
        val id = (columns.getValue("transactionId") as Long).toInt()
        val modeId = (columns.getValue("modeId") as Long).toInt()
        val debtId = (columns.getValue("debtId") as Long).toInt()
        // createdDate goes through toString before conversion from yyyy-MM-dd to dd-MM-yyyy; the
        // !! throws if that yields null.
        val date = columns.getValue("createdDate").toString().convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!
        val amount = (columns.getValue("amount") as Double).toFloat()
        val accountId = (columns.getValue("accountId") as Long).toInt()
        val debtType = (columns.getValue("debtType") as Long).toInt()
        val description = columns.getValue("description") as String
        result = DebtTransactionModel(id, modeId, debtId = debtId, date = date, amount = amount, accountId = accountId, debtType = debtType, debtDetails = description)
    }
}
