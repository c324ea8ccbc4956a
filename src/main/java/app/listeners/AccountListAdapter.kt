package app.listeners

import account.model.AccountModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView

/**
 * Adapter for the account list.
 */
class AccountListAdapter(
    private var accounts: List<AccountModel>?,
    private val callBack: OnItemActionListener
) : RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {
    /*
     * A RecyclerView.ViewHolder holds all the view for one
     * single item for the RecyclerView.
     */
    class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each id must exist in item_account, since these properties are non-null.
         */
        val nameView: ShellTextView = itemView.findViewById(R.id.tv_account_name)
        val typeView: ShellTextView = itemView.findViewById(R.id.tv_account_type)
        val noteView: ShellTextView = itemView.findViewById(R.id.tv_note_message)
        val amountView: ShellTextView = itemView.findViewById(R.id.tv_amount_account)
        val colorView: ShellTextView = itemView.findViewById(R.id.color_account_value)
    }

    /**
     * Here we need to return a new instance of AccountViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_account, parent, false)
        return AccountViewHolder(rootView)
    }

    /**
     * Binds the data onto the ViewHolder at the specified position.
     */
    fun bindItem(
        viewHolder: AccountViewHolder,
        position: Int
    ) {
        try {
            // A null list binds nothing, matching the 0 that getItemCount reports.
            accounts?.let { items ->
                // get account at the specified position
                val account = items[position]
                if (account != null) {
                    // set views
                    viewHolder.nameView.text = account.name
                    viewHolder.typeView.text = account.type
                    viewHolder.noteView.text = account.currency
                    viewHolder.amountView.text = CurrencyFormatter.formatCurrency(account.balance)
                    // A new random colour is picked on every bind, so a row can change colour when
                    // it is rebound or scrolled back into view.
                    val color = AppUtils.randomColor()
                    viewHolder.colorView.setCustomBackGround(color)

                     // The listener is set again on every bind, so a recycled holder reports its
                     // current account.
                     viewHolder.itemView.setOnClickListener {
                         // The position is read at click time, while the account is the one
                         // captured when the row was bound.
                         callBack.onItemAction(viewHolder.adapterPosition,account)

                     }
                }


            }
        } catch (e : Exception){
            // Binding errors are only printed; the row keeps whatever content it had from earlier
            // use.
            e.printStackTrace()
        }finally {

        }

    }

    /**
     * After onCreateViewHolder is done, this function will bind data
     * to the ViewHolder. In Android, we may consider ViewHolder as
     * a representative of one item of the list/spinner.
     */
    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * This method sets the account list of the adapter and tells the
     * RecyclerView to update itself.
     *
     * @param accountList the list of accounts to show in the RecyclerView.
     */
    fun setAccounts(accountList: List<AccountModel>) {
        // The list reference is kept as given and not copied.
        accounts = accountList
        // This is a full refresh: every visible row is rebound and there are no per-item
        // animations.
        notifyDataSetChanged()
    }

    /**
     * We need to implement this method to tell the RecyclerView how
     * many items there will be in the data source (the account list).
     */
    override fun getItemCount(): Int {
        // A null list counts as empty.
        return accounts?.size ?: 0
    }
}
