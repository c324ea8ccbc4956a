/*
 * Abstract RecyclerView adapter that inflates item_base rows and fills them from a nullable list
 * of transaction models, leaving the row count and bind hook to subclasses. The nested holder
 * looks up its child views once when it is created, then binds one transaction at a time with
 * every failure caught. A row click hands the holder's current adapter position to the
 * DataListener. The list reference can only be swapped through setTransactions, which then redraws
 * every row.
 */
package app.transaction.adapter

import account.model.TransactionModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellConstraintLayout
import com.cynovia.view.widgets.ShellTextView

abstract class BaseTransactionAdapter(transactions: List<TransactionModel>?, private val callback: DataListener) : RecyclerView.Adapter<BaseTransactionAdapter.BaseTransactionViewHolder>() {

    /**
     * The private setter lets subclasses read the list while only setTransactions can replace it,
     * so each replacement also triggers a redraw.
     */
    protected var transactions: List<TransactionModel>? = transactions
        private set

    class BaseTransactionViewHolder(itemView: View, private val callback: DataListener) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<ShellTextView>(R.id.item_primary)

        private val subtitleView = itemView.findViewById<ShellTextView>(R.id.item_secondary)

        private val amountView = itemView.findViewById<ShellTextView>(R.id.item_title_end)

        private val badgeView = itemView.findViewById<ShellTextView>(R.id.item_category_view)

        private val categoryView = itemView.findViewById<ShellTextView>(R.id.item_subtitle_end)

        private val containerView = itemView.findViewById<ShellConstraintLayout>(R.id.item_layout)

        /**
         * Reads adapterPosition at click time instead of keeping the bound index, so the reported
         * row stays right after moves; it is -1 (RecyclerView.NO_POSITION) while an update is
         * pending.
         */
        private fun onItemClick(holder: BaseTransactionViewHolder, v: View) {
            holder.callback.onItemClick(holder.adapterPosition)
        }

        /**
         * Any failure is printed and swallowed, such as a bad index or a null list. Fields not yet
         * set keep what this recycled holder showed before.
         */
        fun bindTransaction(baseTransactionViewHolder: BaseTransactionViewHolder, i: Int, list: List<TransactionModel>?) {
            try {
                val transaction = list?.get(i)
                baseTransactionViewHolder.titleView.text = transaction!!.dateTime
                baseTransactionViewHolder.subtitleView.text = transaction.modeValue
                baseTransactionViewHolder.categoryView.text = transaction.category
                baseTransactionViewHolder.amountView.text = CurrencyFormatter.formatCurrency(transaction.amount)
                // A new color is picked on every bind, so the same row's badge can change color
                // when it is scrolled away and back.
                val randomColor = AppUtils.randomColor()
                baseTransactionViewHolder.badgeView.setCustomBackGround(randomColor)
                // Badge shows the first letter of the category
                val charAt = transaction.category.take(1)
                // take(1) on an empty category gives an empty string, so the badge shows nothing
                // instead of throwing.
                baseTransactionViewHolder.badgeView.setText(charAt)
                // Each bind installs a fresh listener, replacing the one from the holder's
                // previous row.
                baseTransactionViewHolder.itemView.setOnClickListener { view -> onItemClick(baseTransactionViewHolder, view) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The view type is ignored, and attachToRoot is false because RecyclerView adds the row
     * itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseTransactionViewHolder {
        return BaseTransactionViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_base, viewGroup, false), callback)
    }

    fun setTransactions(transactionList: List<TransactionModel>) {
        try {
            this.transactions = transactionList
            // Rebinds every visible row with no item animations, since no finer change information
            // is given.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
