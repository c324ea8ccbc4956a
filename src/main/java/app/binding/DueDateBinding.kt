@file:JvmName("DueDateBinding")

package app.binding

import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellImageView
import com.cynovia.view.widgets.ShellTextView
import account.model.formatCurrentDate
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

fun setIconForType(view: ShellImageView, type: Int) {
    // Type 2 gets the down arrow; any other value, including 1, gets the up arrow.
    view.setImageResource(
        if (type == 2) R.drawable.ic_arrow_down
        else R.drawable.ic_arrow_up
    )
}

fun setLabelForType(view: ShellTextView, type: Int) {
    view.text = if (type == 1) view.context.getText(R.string.account_loan_borrow)
    else view.context.getText(R.string.account_loan_lend)
}

fun setDueDateText(view: ShellTextView, dueDate: String) {
    // Today is formatted and parsed with the same pattern, so both times sit at midnight and the
    // difference is a whole number of days, give or take a daylight-saving hour, which rounding drops.
    val todayText = formatCurrentDate("dd-MM-yyyy");
    val sdf: DateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    try {
        val startDate = sdf.parse(dueDate)!!;
        val today = sdf.parse(todayText)!!;

        // whole days from today until the due date
        val diff = Math.round((startDate.time - today.time) / (24 * 3600 * 1000f));
        if (diff == 0) {
            view.text = view.context.getText(R.string.loan_item_today)
        } else if (diff > 0) {
            val text = String.format(view.context.getString(R.string.loan_item_days), diff)
            view.text = text
        } else {
            view.text = view.context.getText(R.string.loan_item_overdue)
        }
    } catch (e: ParseException) {
        // A dueDate not in dd-MM-yyyy form leaves the text unchanged.
        e.printStackTrace()
    }
}
