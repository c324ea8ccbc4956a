package account.model

/**
 * Totals of one table for today, this week, this month, last month and this year.
 */

data class TransactionOverViewModel(
    val today: Float,
    val thisWeek: Float,
    val thisMonth: Float,
    val lastMonth: Float,
    val thisYear: Float
)
