/*
 * Adapter that shows transactions in item_transaction rows with date, category and formatted
 * amount, and hides the divider under the final row. It keeps its own nullable list, first set by
 * the init block and later replaced through setTransactions, which redraws everything. Binding
 * reads the holder's public views directly, and a click passes the holder's adapter position to
 * the DataListener.
 */
package app.transaction.adapter

import account.model.TransactionModel
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView

class TransactionAdapter(context: Context, private val callback: DataListener, transactions: List<TransactionModel>?) : RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    /**
     * The views are public because the adapter's bindTransaction writes to them directly.
     */
    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView = itemView.findViewById<ShellTextView>(R.id.item_primary)

        val categoryView = itemView.findViewById<ShellTextView>(R.id.item_category)

        val amountView = itemView.findViewById<ShellTextView>(R.id.item_title_end)

        val separatorView = itemView.findViewById<View>(R.id.separator)
    }

    private var transactions: List<TransactionModel>? = null

    private fun onItemClick(transactionAdapter: TransactionAdapter, transactionViewHolder: TransactionViewHolder, v: View) {
        transactionAdapter.callback.onItemClick(transactionViewHolder.adapterPosition)
    }

    fun bindTransaction(transactionViewHolder: TransactionViewHolder, i: Int) {
        // Indexes by adapterPosition, not i. There is no try/catch here, so an exception thrown
        // while binding reaches RecyclerView.
        val transactionView = (if (transactions != null) transactions!![transactionViewHolder.adapterPosition] else null) as TransactionModel
        transactionViewHolder.titleView.text = transactionView.dateTime
        transactionViewHolder.categoryView.text = transactionView.category
        transactionViewHolder.amountView.text = CurrencyFormatter.formatCurrency(transactionView.amount)
        // No separator below the last item
        if (transactionViewHolder.adapterPosition == transactions!!.size - 1) {
            transactionViewHolder.separatorView.visibility = View.INVISIBLE
        } else {
            transactionViewHolder.separatorView.visibility = View.VISIBLE
        }
        // The listener is replaced on each bind and reads the position only when clicked.
        transactionViewHolder.itemView.setOnClickListener { v -> onItemClick(this, transactionViewHolder, v) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TransactionViewHolder {
        return TransactionViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_transaction, viewGroup, false))
    }

    /**
     * Accepts null, which makes getItemCount return 0 and empties the list on screen.
     */
    fun setTransactions(transactionList: List<TransactionModel>?) {
        this.transactions = transactionList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return transactions?.size ?: 0
    }

    override fun onBindViewHolder(transactionViewHolder: TransactionViewHolder, i: Int) {
        bindTransaction(transactionViewHolder, i)
    }

    /**
     * Property initializers and init blocks run in declaration order, so this runs after the null
     * initializer above. Placed before it, the constructor list would be overwritten with null.
     */
    init {
        this.transactions = transactions
    }
}
