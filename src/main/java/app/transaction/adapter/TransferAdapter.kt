/*
 * Adapter that lists transfers in item_transfer rows, showing the date, the formatted amount and
 * the names of the source and destination modes. Mode names come from a map keyed by Int and
 * searched for each row. The constructor supplies both the transfers and the modes, but
 * setTransfers replaces only the transfers, so the mode map stays as first given. A row click
 * passes the holder's adapter position to the DataListener.
 */
package app.transaction.adapter

import account.model.TransactionModeModel
import account.model.TransferModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView

class TransferAdapter(private var transfers: List<TransferModel>?, private val modes: LinkedHashMap<Int, TransactionModeModel>?, private val callback: DataListener) : RecyclerView.Adapter<TransferAdapter.TransferViewHolder>() {

    class TransferViewHolder(itemView: View, private val callback: DataListener) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<ShellTextView>(R.id.item_primary)

        private val fromView = itemView.findViewById<ShellTextView>(R.id.item_from)

        private val toView = itemView.findViewById<ShellTextView>(R.id.item_to)

        private val amountView = itemView.findViewById<ShellTextView>(R.id.item_title_end)

        private fun onItemClick(holder: TransferViewHolder, v: View) {
            holder.callback.onItemClick(holder.adapterPosition)
        }

        fun bindTransfer(transferViewHolder: TransferViewHolder, linkedHashMap: LinkedHashMap<Int, TransactionModeModel>?, list: List<TransferModel>?) {
            // Uses layoutPosition, while the click handler reports adapterPosition.
            val transfer = list?.get(transferViewHolder.layoutPosition)
            transferViewHolder.titleView.setText(transfer!!.transferDate)
            transferViewHolder.amountView.setText(CurrencyFormatter.formatCurrency(transfer.transferAmount))
            // Look up the mode names for both ends of the transfer
            for (i1 in 0 until linkedHashMap!!.size) {
                val mode = linkedHashMap[i1]
                // From and to are tested separately, so one mode can fill both. If no mode
                // matches, the view keeps text from the holder's earlier row.
                if (transfer.fromId == mode!!.modeId) {
                    transferViewHolder.fromView.setText(mode.modeName)
                }
                if (transfer.toId == mode.modeId) {
                    transferViewHolder.toView.setText(mode.modeName)
                }
            }
            transferViewHolder.itemView.setOnClickListener { v -> onItemClick(transferViewHolder, v) }
        }
    }

    /**
     * The position i is unused; bindTransfer takes the position from the holder itself.
     */
    fun bindHolder(transferViewHolder: TransferViewHolder, i: Int) {
        transferViewHolder.bindTransfer(transferViewHolder, modes, transfers)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TransferViewHolder {
        return TransferViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_transfer, viewGroup, false), callback)
    }

    /**
     * Only the transfers are replaced; the mode map used for names stays unchanged.
     */
    fun setTransfers(transactionList: List<TransferModel>) {
        this.transfers = transactionList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return transfers?.size ?: 0
    }

    override fun onBindViewHolder(transferViewHolder: TransferViewHolder, i: Int) {
        bindHolder(transferViewHolder, i)
    }
}
