/*
 * Sets an account button's label, its enabled state and text colour, and the enabled and clickable
 * flags of a chip group's children, all from one account name. All three functions apply the same
 * test, so the views agree on whether the account can be used.
 */
@file:JvmName("AccountBinding")

package app.binding

import com.google.android.material.button.MaterialButton
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.widget.ChipChoiceGroup
import util.StringChecks

fun setAccountButtonText(view: MaterialButton, accountName: String) {
    // The comparison is case-sensitive, so a name that differs from the own-account string only in
    // letter case takes the else branch.
    if (StringChecks.isEmptyOrNull(accountName) || accountName.equals(AppUtils.getString(R.string.account_own), ignoreCase = false)) {
        view.setText(R.string.account_add2);
    } else {
        view.setText(R.string.account_add);
    }
}

fun setAccountButtonState(view: MaterialButton, accountName: String) {
    if (StringChecks.isEmptyOrNull(accountName) || accountName.equals(AppUtils.getString(R.string.account_own), ignoreCase = false)) {
        view.isEnabled = false
        view.setTextColor(AppUtils.getColor(R.color.gray_text))
    } else {
        view.isEnabled = true
        view.setTextColor(AppUtils.getColor(R.color.blue_500))
    }
}

fun setChipGroupState(view: ChipChoiceGroup, accountName: String) {
    val isEmpty = StringChecks.isEmptyOrNull(accountName);
    if (isEmpty || accountName.equals(AppUtils.getString(R.string.account_own), ignoreCase = false)) {
        // Only direct children are changed, and a group with no children is left as it is.
        for (i in 0 until view.childCount) {
            view.getChildAt(i).isEnabled = false;
            view.getChildAt(i).isClickable = false;
        }
    } else {
        for (i in 0 until view.childCount) {
            view.getChildAt(i).isEnabled = true;
            view.getChildAt(i).isClickable = true;
        }
    }
}
