/*
 * Shows categories from a position-keyed map as rows, plus one trailing row for adding a category.
 * getItemViewType marks the position equal to the map size as type 0, and onCreateViewHolder
 * inflates the matching layout. The holder looks up only that layout's views, and bindCategory
 * fills them. Tapping a row's letter moves the single isSelected flag to that category, redraws
 * the list and reports its position, id and name through onResult. Tapping the add row calls
 * onCancel. selectedPosition is rebuilt from those flags as rows bind, and setCategories clears
 * it.
 */
package app.listeners

import account.model.CategoryModel
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellConstraintLayout
import com.cynovia.view.widgets.ShellImageView
import com.cynovia.view.widgets.ShellTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CategoryAdapter(
    categoryLinkedList: LinkedHashMap<Int, CategoryModel>,
    private val callBack: OnResultListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Keys are expected to be adapter positions from 0 until size, because bindCategory reads
     * categories[position]; a gap in the keys makes that row fail to bind.
     */
    private var categories: LinkedHashMap<Int, CategoryModel> = categoryLinkedList
    /**
     * -1 means no selected row has been bound yet.
     */
    private var selectedPosition: Int = -1

    fun bindCategory(holder: CategoryViewHolder, position: Int) {
        try {
            when (holder.itemViewType) {
                0 -> holder.addRow?.setOnClickListener { callBack.onCancel() }
                else -> {
                    val adapterPosition = position
                    // A missing key throws here, and the catch below only prints it, so the
                    // recycled row keeps whatever it showed before.
                    val category = categories[adapterPosition]!!
                    holder.nameText?.text = category.categoryName
                    // A new random color is picked on every bind, so a row's circle can change
                    // color after each notifyDataSetChanged.
                    val color = AppUtils.randomColor()
                    holder.letterText?.setCustomBackGround(color)
                    // An empty name gives an empty letter.
                    holder.letterText?.text = category.categoryName.take(1)
                    if (category.isSelected) {
                        // This is set only when a selected row binds; binding an unselected row
                        // never clears it.
                        selectedPosition = adapterPosition
                        holder.iconView?.visibility = View.VISIBLE
                    } else holder.iconView?.visibility = View.GONE

                    holder.letterText?.setOnClickListener {
                        // Tapping the row that is already selected does nothing and sends no
                        // callback.
                        if (selectedPosition != adapterPosition) {
                            // Every flag is cleared first, so at most one category stays
                            // selected, bound or not.
                            categories.values.forEach { it.isSelected = false }

                            val selectedCategory = categories[adapterPosition]!!
                            selectedCategory.isSelected = true
                            // Every row is rebound, so the old row hides its icon, the new one
                            // shows it, and selectedPosition is updated.
                            notifyDataSetChanged()
                            callBack.onResult(
                                adapterPosition,
                                selectedCategory.categoryId,
                                selectedCategory.categoryName
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = when (viewType) {
            0 -> LayoutInflater.from(parent.context).inflate(R.layout.add_layout, parent, false)
            else -> LayoutInflater.from(parent.context)
                .inflate(R.layout.category_item, parent, false)
        }
        return CategoryViewHolder(inflater, viewType)
    }

    /**
     * selectedPosition is forgotten until a selected row of the new data is bound.
     */
    fun setCategories(categoryListSparseArray: LinkedHashMap<Int, CategoryModel>) {
        this.categories = categoryListSparseArray
        selectedPosition = -1
        notifyDataSetChanged()
    }

    // One extra row at the end for adding a category
    override fun getItemCount(): Int =
        categories.size + 1

    // View type 0 is the trailing add row, 1 is a category row
    override fun getItemViewType(position: Int) =
        if (categories.size == position) 0
        else 1

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) =
        bindCategory(holder, position)

    /**
     * Only the views of the layout for viewType are looked up and the others stay null, which is
     * why bindCategory uses ?. on every field.
     */
    class CategoryViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView!!) {
        var addRow: ShellConstraintLayout? = null
            private set
        var letterText: ShellTextView? = null
            private set
        var nameText: ShellTextView? = null
            private set
        var iconView: ShellImageView? = null
            private set

        init {
            when (viewType) {
                0 -> addRow = itemView.findViewById(R.id.add)
                else -> {
                    iconView = itemView.findViewById(R.id.selection)
                    letterText = itemView.findViewById(R.id.initial)
                    nameText = itemView.findViewById(R.id.name)
                }
            }
        }
    }

}
