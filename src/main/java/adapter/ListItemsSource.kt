/*
 * Shows a tab's debts as cards in a RecyclerView. setItems swaps in the whole list,
 * onCreateViewHolder inflates a card layout, and onBindViewHolder hands each card its debt and the
 * shared DebtViewModel, whose actions the card's buttons call.
 */
package adapter

import account.model.DebtModel
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.debt.DebtViewModel
import app.ui.binding.ExpenseDetailBindingImpl
import com.veldebex.daily.expense.R

/**
 * The debts of a tab, each a card bound through ExpenseDetailBindingImpl with the presenter's
 * add-record, edit and open actions.
 */
class ListItemsSource(private val presenter: DebtViewModel) : RecyclerView.Adapter<ListItemsSource.CardHolder>() {

    private var items: List<DebtModel?> = emptyList()

    class CardHolder(val binding: ExpenseDetailBindingImpl) : RecyclerView.ViewHolder(binding.root)

    /**
     * Replaces the list reference and redraws every row. Nothing is diffed, so even a one-item
     * change rebinds all cards.
     */
    fun setItems(list: List<DebtModel?>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The mapper turns debt_card_row into ExpenseDetailBindingImpl, which is the type CardHolder
     * expects.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.debt_card_row, parent, false))

    /**
     * Entries may be null, and a null entry is passed to setItem unchanged.
     */
    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        holder.binding.setItem(items[position])
        holder.binding.setPresenter(presenter)
        // Applies the new item now instead of at the next frame, so a recycled card does not
        // briefly show the debt it held before.
        holder.binding.executePendingBindings()
    }
}
