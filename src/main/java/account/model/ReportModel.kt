package account.model

/**
 * Summed amount of one category.
 */

data class ReportModel(
    val categoryName: String,
    val sum: Float
)
