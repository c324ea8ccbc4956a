/*
 * Lists the records of one debt in a RecyclerView. setItems swaps in the whole list,
 * onCreateViewHolder inflates the record row layout, and onBindViewHolder gives each row its
 * record and the shared DebtListViewModel, whose selectDebt handles a tap.
 */
package app.list

import account.model.DebtTransactionModel
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.debt.DebtListViewModel
import app.ui.binding.CategoryBindingImpl
import com.veldebex.daily.expense.R

/**
 * The records of one debt, each row bound through CategoryBindingImpl; a tap goes to the
 * presenter's selectDebt.
 */
class ListData<T>(private val presenter: DebtListViewModel) : RecyclerView.Adapter<ListData.RowHolder>() {

    /**
     * Typed T for the caller, but each element is cast to DebtTransactionModel when bound.
     */
    private var items: List<T> = emptyList()

    class RowHolder(val binding: CategoryBindingImpl) : RecyclerView.ViewHolder(binding.root)

    fun setItems(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The mapper turns debt_record_row into CategoryBindingImpl, which matches RowHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.debt_record_row, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // Throws ClassCastException if an element is not a DebtTransactionModel, so a list of any
        // other type fails at its first visible row.
        holder.binding.setItem(items[position] as DebtTransactionModel)
        holder.binding.setPresenter(presenter)
        // Applies the values now, so a recycled row never shows its earlier record.
        holder.binding.executePendingBindings()
    }
}
