/*
 * Feeds a spinner drop-down with category names, reading categories[position], so map keys are
 * expected to be positions and a missing key shows empty text. getView reuses convertView and
 * keeps the looked-up text view in its tag.
 */
package app.listeners

import account.model.CategoryModel
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView

class CategorySpinnerAdapter(
    applicationContext: Context,
    categoryMap: LinkedHashMap<Int, CategoryModel>
) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(applicationContext)
    private val categories: LinkedHashMap<Int, CategoryModel> = categoryMap
    override fun getCount() = categories.size
    /**
     * getItem returns null and getItemId returns 0 for every row, so callers must map a selection
     * back through its position.
     */
    override fun getItem(i: Int) = null
    override fun getItemId(i: Int) = 0L
    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val view: View
        val holder: ItemRowHolder
        if (convertView == null) {
            val vi = inflater
            view = vi.inflate(R.layout.category_drop_down_item, viewGroup, false)
            holder = ItemRowHolder(view)
            // The holder stored in the tag is read back when this view is recycled.
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ItemRowHolder
        }
        holder.nameText.text = categories[position]?.categoryName

        return view
    }

    private class ItemRowHolder(view: View?) {
        val nameText: ShellTextView = view!!.findViewById(R.id.text1)
    }

}
