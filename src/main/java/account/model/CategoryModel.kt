package account.model

/**
 * An income or expense category; isSelected marks the one picked in a list.
 */

data class CategoryModel(
    val categoryId: Int,
    val categoryType: String,
    val categoryName: String
) {
    var isSelected: Boolean = false
}
