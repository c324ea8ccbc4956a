/*
 * Lists one row per report entry with its category name, its formatted sum, its share of the given
 * total as a percentage, and its first letter on a randomly colored circle. A null list gives zero
 * rows, so bindReport is never called with it.
 */
package app.listeners

import account.model.ReportModel
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Extend class with [RecyclerView.Adapter]
 * This class binds each [ReportModel] to a [ReportViewHolder]
 */
class ReportAdapter(private val reports: List<ReportModel>?, private val total: Float) :
    RecyclerView.Adapter<ReportAdapter.ReportViewHolder>() {

    fun bindReport(holder: ReportViewHolder, position: Int) {
        val report = reports!![position]
        // For example, a sum of 25 against a total of 200 gives 12.5. A positive sum against a
        // total of 0 gives Infinity, and a sum of 0 gives NaN, because float division does not
        // throw.
        val percentage = (report.sum / total) * 100
        holder.nameText.text = report.categoryName
        holder.amountText.text = CurrencyFormatter.formatCurrency(report.sum)
        val text = CurrencyFormatter.formatAmount(percentage)
        holder.percentText.text = AppUtils.formatString(text)
        // The color is picked anew on every bind, so a recycled row's circle changes color as it
        // scrolls back into view.
        val color = AppUtils.randomColor()
        holder.initialText.setCustomBackGround(color)
        // An empty category name gives an empty initial.
        val catName = report.categoryName.take(1)
        holder.initialText.text = catName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.report_item_layout, parent, false)
        return ReportViewHolder(view)
    }

    override fun getItemCount() = reports?.size ?: 0

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) =
        bindReport(holder, position)

    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val percentText: ShellTextView = itemView.findViewById(R.id.percent)
        val amountText: ShellTextView = itemView.findViewById(R.id.amount)
        val initialText: ShellTextView = itemView.findViewById(R.id.report_initial)
        val nameText: ShellTextView = itemView.findViewById(R.id.report_name)
    }

}
