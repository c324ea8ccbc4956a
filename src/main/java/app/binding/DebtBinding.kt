/*
 * Fills debt views from a DebtModel or plain values: a repaid-percentage label, a progress bar,
 * formatted amounts in text and input fields, a RecyclerView adapter and a progress bar's
 * visibility. The percentage label and the progress bar both branch on the sign of the balance.
 */
@file:JvmName("DebtBinding")

package app.binding

import android.content.res.ColorStateList
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.cynovia.view.widgets.ShellRecyclerView
import com.cynovia.view.widgets.ShellTextView
import account.model.DebtModel
import util.StringChecks
import util.ViewUtils

fun setDebtPercentText(view: ShellTextView, debtModel: DebtModel) {
    // A zero balance shows 100 without reading repaidPercentage, a positive balance shows the
    // formatted repaidPercentage, and a negative balance shows >100.
    view.text = if (debtModel.balance == 0f) {
        AppUtils.formatString("100")
    } else {
        if (debtModel.balance > 0) {
            AppUtils.formatString(CurrencyFormatter.formatAmount(debtModel.repaidPercentage))
        } else AppUtils.formatString(">100")
    }
}

fun setRecyclerAdapter(recyclerView: ShellRecyclerView, rvAdapter: RecyclerView.Adapter<*>) {
    recyclerView.adapter = rvAdapter
}

fun setAmountText(view: ShellTextView, amount: Float) {
    view.text = CurrencyFormatter.formatCurrency(amount)
}

fun setAmountInput(view: TextInputEditText, amount: Float) {
    ViewUtils.setInputText(view, CurrencyFormatter.formatCurrency(amount))
}

fun setProgressVisible(view: ProgressBar, visible: Boolean) {
    if (visible) {
        view.visibility = View.VISIBLE
    } else {
        // GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
        view.visibility = View.GONE
    }
}

fun setDebtProgress(view: ProgressBar, debtModel: DebtModel) {
    if (debtModel.balance > 0) {
        // toInt truncates, so a repaidPercentage of 42.9 draws as 42.
        view.setProgress(debtModel.repaidPercentage.toInt())
        view.progressTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                view.context,
                R.color.orange_200
            )
        )
        view.animate();
    } else {
        // A zero or negative balance fills the bar completely and leaves its tint as it was.
        view.progress = 100;
    }
}
