package app.transfer.ui

import account.model.CategoryModel
import androidx.recyclerview.widget.RecyclerView
import app.listeners.OnResultListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView
import java.util.LinkedHashMap

/**
 * Lists categories, each with a random background colour, and reports clicks to the callback.
 */
class CategoryAdapter(categoryListSparseArray: LinkedHashMap<Int, CategoryModel>,
                      private val callBack: OnResultListener): RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private var categories: LinkedHashMap<Int, CategoryModel> = categoryListSparseArray

    private fun bindCategory(viewHolder: CategoryViewHolder, position: Int) {
        try {
            // The map is read with the bound position as the key. A missing key makes the cast
            // throw, and the catch below only logs it, so the row keeps whatever it showed before.
            val category = categories[position] as CategoryModel
            viewHolder.titleView.text = category.categoryName
            // A new colour is picked on every bind, so a row's colour changes when it is rebound.
            val randomColor = AppUtils.randomColor()
            viewHolder.amountView.setCustomBackGround(randomColor)

            viewHolder.itemView.setOnClickListener {
                // The position is read again at click time, so the reported item follows moves
                // made since binding.
                val clickedCategory = categories[viewHolder.adapterPosition] as CategoryModel
                callBack.onResult(viewHolder.adapterPosition, clickedCategory.categoryId, clickedCategory.categoryName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_view_all_cetegories, parent, false))

    fun setCategories(categoryListSparseArray: LinkedHashMap<Int, CategoryModel>) {
        // Swaps in the new map by reference and redraws every row.
        categories = categoryListSparseArray
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) = bindCategory(holder, position)

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: ShellTextView = itemView.findViewById(R.id.category_viewall_title)
        val amountView: ShellTextView = itemView.findViewById(R.id.category_viewall_amount)
    }
}
