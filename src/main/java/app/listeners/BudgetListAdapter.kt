/*
 * Shows one row per budget, with spending computed from the transaction list. Each bind sums the
 * transactions whose category matches the budget's, then fills the amount, spent, remaining,
 * percentage, status and progress views. The budget map and the transactions are shared by binding
 * and click handling. updateData swaps both together and redraws every row. A row click reports
 * the position and budget id through the range-changed listener.
 */
package app.listeners

import account.model.BudgetModel
import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import account.model.TransactionModel
import com.cynovia.view.widgets.ShellTextView

/**
 * RecyclerView adapter for the budget list.
 */
class BudgetListAdapter(
    private val context: Context,
    private var budgetModelMap: LinkedHashMap<Int,BudgetModel>,
    private var transactions: List<TransactionModel>?,
    private val callBack: OnRangeChangedListener
) : RecyclerView.Adapter<BudgetListAdapter.BudgetViewHolder>() {
    /**
     * Resolved once, when the adapter is built, and reused as the progress tint for every
     * in-budget row.
     */
    private val primaryColor = ContextCompat.getColor(context, com.veldebex.daily.expense.R.color.main)


    /*
     * A RecyclerView.ViewHolder holds all the view for one
     * single item for the RecyclerView.
     */
    class BudgetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Each view is nullable, so a layout that lacks one of these ids leaves that field null,
        // and binding skips it through the safe calls.
        var titleView: ShellTextView? = itemView.findViewById(R.id.tv_budget_title)
        var statusView: ShellTextView? = itemView.findViewById(R.id.tv_status)
        var percentView: ShellTextView? = itemView.findViewById(R.id.tv_percentage)
        var amountView: ShellTextView? = itemView.findViewById(R.id.tv_budget_amount)
        var remainingView: ShellTextView? = itemView.findViewById(R.id.tv_remaining)
        var spentView: ShellTextView? = itemView.findViewById(R.id.tv_spent)
        var progressBar: ProgressBar? = itemView.findViewById(R.id.pb_budget)
    }

    /**
     * Here we need to return a new instance of BudgetViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BudgetViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_budget, parent, false)
        return BudgetViewHolder(rootView)
    }

    /**
     * Binds the data onto the ViewHolder at the specified position.
     */
    fun bindItem(
        viewHolder: BudgetViewHolder,
        position: Int,
    ) {
        // Any exception during binding is printed and swallowed, so the row keeps whatever its
        // views already show.
        try {
            // get budget at the specified position
            val budget = budgetModelMap[position]

            // The map is looked up by adapter position, so its keys must be 0 to size-1. If a
            // position has no key, the lookup gives null and the row is left unchanged.
            if (budget != null) {
                viewHolder.titleView?.text = budget.categoryName
                viewHolder.amountView?.text = CurrencyFormatter.formatCurrency(budget.amount)
                // Sums, as a float, every transaction whose categoryId equals the budget's
                // categoryId. For example, 120 and 80 in that category make 200.
                var totalExpenseByCategory = 0.0f
                transactions?.let { items->
                    if(items.isNotEmpty()) {
                        items.forEach {

                            if (budget.categoryId == it.categoryId) {
                                val tag = BudgetViewHolder::class.simpleName
                                if (Log.isLoggable(tag, Log.INFO)) {
                                    Log.i(
                                        tag,
                                        "budgetId=${budget.categoryId}--categoryId=${it.categoryId}"
                                    )
                                }
                                totalExpenseByCategory += it.amount.toFloat()
                                val totalTag = BudgetViewHolder::class.simpleName
                                if (Log.isLoggable(totalTag, Log.INFO)) {
                                    Log.i(
                                        totalTag,
                                        "totalExpenseByCategory=$totalExpenseByCategory"
                                    )
                                }

                            }
                        }
                    }

                }

                // For example, a budget of 500 with 200 spent leaves 300. The percentage is then
                // 200/500*100 = 40, and the progress bar is set to 40.
                val remainingAmount = budget.amount - totalExpenseByCategory
                viewHolder.remainingView?.text = CurrencyFormatter.formatCurrency(remainingAmount)
                viewHolder.spentView?.text = CurrencyFormatter.formatCurrency(totalExpenseByCategory)
                val percentage =
                    CurrencyFormatter.formatAmount((totalExpenseByCategory/budget.amount)*100)
                // The remaining amount must be strictly positive to count as in budget. Spending
                // exactly the budget leaves 0, so that row is shown as over budget.
                if (remainingAmount > 0) {

                    viewHolder.statusView?.text = context.getString(R.string.in_budget)
                    // If the formatter returns null, the progress bar and the percentage text are
                    // not updated for this row.
                    if (percentage != null) {
                        // toInt truncates, so 40.7 percent shows as 40.
                        viewHolder.progressBar?.progress = ((totalExpenseByCategory / budget.amount) * 100).toInt()
                        viewHolder.progressBar?.progressTintList = ColorStateList.valueOf(primaryColor)
                        viewHolder.progressBar?.animate()
                        viewHolder.percentView?.text = AppUtils.formatString(percentage)
                    }
                } else {

                    // In the over-budget case the bar is filled to 100 and the tint is left as it
                    // was.
                    viewHolder.statusView?.text = context.getString(R.string.over_budget)
                    viewHolder.progressBar?.progress = 100
                    viewHolder.percentView?.text = AppUtils.formatString(">100")
                }

                viewHolder.itemView.setOnClickListener {
                    // The budget is read at click time from the holder's current adapter position,
                    // so it follows later updateData calls. A holder with no position finds
                    // nothing, and nothing is reported.
                    val data = budgetModelMap[viewHolder.adapterPosition]
                    data?.let {
                        callBack.onRangeChanged(viewHolder.adapterPosition, it.id)
                    }

                }

            }
        } catch (e : Exception){
            e.printStackTrace()
        }finally {

        }

    }

    /**
     * After onCreateViewHolder is done, this function will bind data
     * to the ViewHolder. In Android, we may consider ViewHolder as
     * a representative of one item of the list/spinner.
     */
    override fun onBindViewHolder(holder: BudgetViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Replaces the budgets and the transactions in one call, then rebinds every row, because each
     * row's totals depend on both.
     */
    fun updateData(
        budgetModelMap: LinkedHashMap<Int, BudgetModel>,
        transactionList: List<TransactionModel>?
    ) {
        this.budgetModelMap = budgetModelMap
        transactions = transactionList
        notifyDataSetChanged()
    }

    /**
     * We need to implement this method to tell the RecyclerView how
     * many items there will be in the data source (the budget map).
     */
    override fun getItemCount(): Int {
        // The row count is the map's size, so the keys are expected to run from 0 to size-1.
        return budgetModelMap.size
    }
}
