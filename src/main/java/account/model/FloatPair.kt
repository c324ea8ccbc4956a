package account.model

/**
 * Two amounts of a debt: first the total with its increases, second what remains to be repaid.
 */

data class FloatPair(
    val first: Float,
    val second: Float
)
