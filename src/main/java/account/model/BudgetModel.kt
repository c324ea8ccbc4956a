package account.model

import java.io.Serializable

/**
 * The budget of one expense category for an account.
 */

data class BudgetModel(
    val id: Int,
    val categoryName: String,
    val categoryId: Int,
    val accountId: Int,
    val amount: Float
) : Serializable
