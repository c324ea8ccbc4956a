package account.model

/**
 * data class of a transaction
 */

data class TransactionModel (

    val id: Int = 0,
    val accountId: Int = 0,
    val amount: Float,
    val modeId: Int,
    val modeValue: String = "",
    val categoryId: Int,
    val category: String = "",
    val description: String,
    var dateTime: String,
)
