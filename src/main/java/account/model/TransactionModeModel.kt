package account.model

// lấy thông tin liên quan của từng phương thức thanh toán

data class TransactionModeModel(
    val modeId: Int,
    val accountId: Int,
    val modeName: String,
    val modeBalance: Float
)
