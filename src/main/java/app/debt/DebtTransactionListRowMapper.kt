/*
 * Maps a joined transaction row, including modeName from the mode table, into a
 * DebtTransactionModel and converts the stored date for display.
 */
package app.debt

import account.model.DebtTransactionModel
import account.model.convertDateFormat
import app.budget.data.QueryBuilder.RowMapper

internal class DebtTransactionListRowMapper : RowMapper<DebtTransactionModel> {
    override fun map(columns: Map<String, Any?>): DebtTransactionModel {
        // SQLite integers arrive as Long and reals as Double, so each cast must match the column
        // type or a ClassCastException ends the mapping.
        val id = (columns.getValue("transactionId") as Long).toInt()
        val modeId = (columns.getValue("modeId") as Long).toInt()
        val modeName = columns.getValue("modeName") as String
        val debtId = (columns.getValue("debtId") as Long).toInt()
        // Stored as yyyy-MM-dd and shown as dd-MM-yyyy; the !! throws if the conversion returns
        // null.
        val date = (columns.getValue("createdDate") as String).convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")!!
        val amount = (columns.getValue("amount") as Double).toFloat()
        val accountId = (columns.getValue("accountId") as Long).toInt()
        val debtType = (columns.getValue("debtType") as Long).toInt()
        val description = columns.getValue("description") as String
        return DebtTransactionModel(id, modeId, modeName, debtId, date, amount, accountId, debtType, description)
    }
}
