/*
 * Runs the budget screen against the app's database with two seeded expenses of 200 and 400 in the
 * first expense category, and walks one budget through creation, editing and deletion. save opens
 * the amount keypad to check that it appears, dismisses it, then hands the amount straight to the
 * dialog's onAmountEntered and presses save. Because of that, the keypad's own input is not
 * exercised. Between steps, settle waits for background loads and for the list's first row to be
 * bound.
 */
package com.veldebex.daily.expense.activity

import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BudgetDialog
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The budget screen: a budget set through the keypad, its spending this month, edited and deleted. */
@RunWith(RobolectricTestRunner::class)
class BudgetActivityTest {

    @Before
    fun clearData() = AppData.clear()

    @Test
    fun aBudgetShowsItsSpendingAndCanBeEditedAndDeleted() {
        // addRecord dates both records today, so their 600 total counts as this month's spending.
        AppData.addRecord("tableExpense", 200f, "Cash", 0)
        AppData.addRecord("tableExpense", 400f, "Bank", 0)
        val activity = Robolectric.buildActivity(BudgetActivity::class.java).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.reportRecyclerView)
        fun text(id: Int) = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(id)?.text.toString()
        fun form() = activity.supportFragmentManager.findFragmentByTag("addNewCategoryFragment") as BudgetDialog
        fun save(amount: String) {
            settle()
            form().requireView().findViewById<View>(R.id.input_amount).performClick()
            settle()
            assertNotNull(activity.supportFragmentManager.findFragmentByTag("calcKeyBoardDialog"))
            (activity.supportFragmentManager.findFragmentByTag("calcKeyBoardDialog") as DialogFragment).dismiss()
            // Calls the dialog's callback as if the keypad had returned this amount.
            form().onAmountEntered(0, BigDecimal(amount))
            form().requireView().findViewById<View>(R.id.btn_save).performClick()
            settle()
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyGroup).visibility)

        activity.findViewById<View>(R.id.fab).performClick()
        save("500")
        settle { list.findViewHolderForAdapterPosition(0) != null }
        // A budget of 500 against 600 spent: the spent text shows 600 and the status reads over
        // budget.
        assertEquals(CurrencyFormatter.formatCurrency(600f), text(R.id.tv_spent))
        assertEquals(activity.getString(R.string.over_budget), text(R.id.tv_status))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // The form as Android brings it back after the app's process ended: its arguments come from a parcel.
        val parcel = Parcel.obtain().apply { form().requireArguments().writeToParcel(this, 0); setDataPosition(0) }
        val restored = BudgetDialog().apply { arguments = Bundle.CREATOR.createFromParcel(parcel) }
        form().dismiss()
        // The rebuilt dialog is shown under the same tag, so form() inside save finds it in place
        // of the dismissed one.
        restored.show(activity.supportFragmentManager, "addNewCategoryFragment")
        save("1000")
        settle { text(R.id.tv_status) == activity.getString(R.string.in_budget) }
        // A budget of 1000: 1000 − 600 leaves 400 remaining, and 600 of 1000 puts the bar at 60.
        assertEquals(CurrencyFormatter.formatCurrency(400f), text(R.id.tv_remaining))
        assertEquals(60, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.ProgressBar>(R.id.pb_budget).progress)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        form().requireView().findViewById<View>(R.id.btn_delete).performClick()
        // Deleting the only budget brings back the empty view.
        settle { activity.findViewById<View>(R.id.emptyGroup).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyGroup).visibility)
    }
}
