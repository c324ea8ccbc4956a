package account.model

/**
 * Earliest and latest date of a period.
 */

data class PeriodModel(
    val minDate: String,
    val maxDate: String
)
