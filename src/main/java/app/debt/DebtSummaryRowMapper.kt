/*
 * Turns one summary row into a FloatPair of total debt and remaining balance, reading the three
 * amounts through column names given at construction.
 */
package app.debt

import account.model.FloatPair
import app.budget.data.QueryBuilder.RowConsumer

internal class DebtSummaryRowMapper(val debtColumn: String, val increasedColumn: String, val repaidColumn: String) : RowConsumer {
    var result: FloatPair? = null
    override fun accept(columns: Map<String, Any?>) {
        val debt = columns.getValue(debtColumn) as Double
        val increased = columns.getValue(increasedColumn) as Double
        val repaid = columns.getValue(repaidColumn) as Double
        // Total owed after increases, and what remains after repayments
        val totalDebt = debt.toFloat() + increased.toFloat()
        val left = totalDebt - repaid.toFloat()
        // Example: debt 1000, increased 200 and repaid 300 give (1200, 900); each later row
        // overwrites result.
        result = FloatPair(totalDebt, left)
    }
}
