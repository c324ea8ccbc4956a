/*
 * Drives the debt screens under Robolectric, starting each test from an empty store. openNewDebt
 * starts DebtMainActivity, opens the new-debt form through a FAB menu entry and waits for its
 * payment-mode chips. The tests then fill that form through its binding and pass amounts straight
 * to the dialog's onAmountEntered. The lent test follows a debt from its card into
 * DebtTransactionActivity, where records are added, edited and deleted and the remaining amount is
 * checked after each step; it then edits and deletes the debt itself and hands the records
 * screen's result back to the list page. The taken test checks the messages on an empty form and
 * the order of the two dates before a debt is saved.
 */
package com.veldebex.daily.expense.activity.debt

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import androidx.databinding.DataBindingUtil
import app.debt.dialog.NewDebtDialog
import app.ui.binding.ExpenseEditBinding
import app.ui.binding.DetailViewBinding
import app.ui.binding.TransactionFormBindingBase
import app.debt.dialog.NewDebtRecordDialog
import org.robolectric.Shadows.shadowOf
import app.ui.binding.ListScreenBinding
import app.ui.binding.ExpenseDetailBindingBase
import app.ui.debt.DebtOwedFragment
import app.ui.debt.DebtOweFragment
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.AppData.confirm
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Debts: lent and taken lists, a debt's form, its records with what remains. */
@RunWith(RobolectricTestRunner::class)
class DebtTest {

    @Before
    fun clearData() = AppData.clear()

    /**
     * Gives today shifted by whole months, as dd-MM-yyyy. Calendar.add clamps the day, so on 31-03
     * day(1) gives 30-04 of the same year.
     */
    private fun day(months: Int) = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.MONTH, months) }.time)

    /** The debt screen and the new-debt form that its FAB menu entry opens on its tab. */
    private fun openNewDebt(entry: Int, tab: Class<*>): Triple<DebtMainActivity, androidx.fragment.app.Fragment, NewDebtDialog> {
        // setup runs the activity through create, start and resume; settle lets its fragments
        // attach before the entry is clicked.
        val activity = Robolectric.buildActivity(DebtMainActivity::class.java).setup().get()
        settle()
        activity.findViewById<View>(entry).performClick()
        settle()
        // single throws unless exactly one fragment is of the tab's class, so the page found is
        // the one for that kind of debt.
        val page = activity.supportFragmentManager.fragments.single { tab.isInstance(it) }
        // The form lives in the page's own fragment manager, under the tag addNewDept.
        val dialog = page.requireFragmentManager().findFragmentByTag("addNewDept") as NewDebtDialog
        // Payment modes appear only after the form opens; waiting for at least one chip lets the
        // tests click the first.
        settle { dialog.requireView().findViewById<ViewGroup>(R.id.mode_chips).childCount > 0 }
        return Triple(activity, page, dialog)
    }

    /** The FAB entry, the form's title, the card's label and its tab name the same kind of debt. */
    private fun assertKind(activity: DebtMainActivity, entry: Int, form: ExpenseEditBinding, card: ExpenseDetailBindingBase, tabIndex: Int, words: List<String>) {
        val tab = activity.findViewById<TabLayout>(R.id.tabs).getTabAt(tabIndex)!!.text
        // The order matches words: the FAB entry's content description, the form's title, the
        // card's category label, then the tab's text.
        val shown = listOf(activity.findViewById<View>(entry).contentDescription, form.titleText.text, card.categoryText.text, tab)
        assertEquals(words, shown.map { it.toString() })
    }

    @Test
    fun aLentDebtShowsOnItsTabWithWhatRemains() {
        val (activity, page, dialog) = openNewDebt(R.id.fabAdd, DebtOwedFragment::class.java)
        val form = DataBindingUtil.getBinding<ExpenseEditBinding>(dialog.requireView())!!
        // Passes the amount the way the keypad would, with request code 0.
        dialog.onAmountEntered(0, BigDecimal("500"))
        form.nameInput.setText("Ravi")
        form.datePicker.setDate(day(0))
        // The due date is a month after the date, so the two dates are in an order the form
        // accepts.
        form.reminderPicker.setDate(day(1))
        // Clicks the first payment-mode chip; without a mode, the save is refused with its own
        // message.
        form.root.findViewById<ViewGroup>(R.id.mode_chips).getChildAt(0).performClick()
        form.saveButton.performClick()
        settle()
        val list = DataBindingUtil.getBinding<ListScreenBinding>(page.requireView())!!.recyclerView
        // The list fills after the save; waiting for the first view holder avoids reading a card
        // that is not yet bound.
        settle { list.findViewHolderForAdapterPosition(0) != null }
        val card = DataBindingUtil.getBinding<ExpenseDetailBindingBase>(list.findViewHolderForAdapterPosition(0)!!.itemView)!!
        assertEquals("Ravi", card.subtitleText.text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(500f), card.titleText.text.toString())
        assertKind(activity, R.id.fabAdd, form, card, 0, listOf("You gave", "You gave", "You gave", "Lent"))

        // Its records: a repayment of 200 leaves 300, edited to 250 it leaves 250, deleted 500.
        card.recordsButton.performClick()
        // The records button started an intent; it is used here to build DebtTransactionActivity
        // the way the system would start it.
        val records = Robolectric.buildActivity(DebtTransactionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        settle()
        val detail = DataBindingUtil.getBinding<DetailViewBinding>(records.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        // Settles, then binds the dialog tagged editNewDept, which serves both for a new record
        // and for opening an existing one.
        fun record(): TransactionFormBindingBase {
            settle()
            val recordDialog = records.supportFragmentManager.findFragmentByTag("editNewDept") as NewDebtRecordDialog
            return DataBindingUtil.getBinding(recordDialog.requireView())!!
        }
        detail.fabAction.performClick()
        var form2 = record()
        settle { form2.root.findViewById<ViewGroup>(R.id.mode_chips).childCount > 0 }
        (records.supportFragmentManager.findFragmentByTag("editNewDept") as NewDebtRecordDialog).onAmountEntered(0, BigDecimal("200"))
        form2.firstOption.performClick()
        // A month back is before the debt's date of today, so the form refuses it.
        form2.datePicker.setDate(day(-1))
        form2.root.findViewById<ViewGroup>(R.id.mode_chips).getChildAt(0).performClick()
        form2.saveButton.performClick()
        settle()
        // A pay date before the debt's date is refused.
        assertEquals(activity.getString(R.string.invalid_pay_date), form2.datePicker.error)
        // With today's date the 200 repayment is saved, leaving 500 minus 200 = 300.
        form2.datePicker.setDate(day(0))
        form2.saveButton.performClick()
        settle { detail.amountText.text.toString() == CurrencyFormatter.formatCurrency(300f) }
        assertEquals(CurrencyFormatter.formatCurrency(300f), detail.amountText.text.toString())

        // Waits for the first record row; tapping its first child opens that record in the form.
        settle { detail.itemsList.findViewHolderForAdapterPosition(0) != null }
        (detail.itemsList.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick()
        form2 = record()
        // Waits until the stored 200 has been loaded into the form before it is replaced.
        settle { form2.amountInput.text.toString().isNotEmpty() }
        (records.supportFragmentManager.findFragmentByTag("editNewDept") as NewDebtRecordDialog).onAmountEntered(0, BigDecimal("250"))
        // With the record changed to 250, the remainder is 500 minus 250 = 250.
        form2.saveButton.performClick()
        settle { detail.amountText.text.toString() == CurrencyFormatter.formatCurrency(250f) }
        assertEquals(CurrencyFormatter.formatCurrency(250f), detail.amountText.text.toString())
        (detail.itemsList.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick()
        record().deleteButton.performClick()
        // Deleting the only record, confirmed under the NewDebtRecordDialog tag, brings the
        // remainder back to the full 500.
        confirm(records.supportFragmentManager, "NewDebtRecordDialog")
        settle { detail.amountText.text.toString() == CurrencyFormatter.formatCurrency(500f) }
        assertEquals(CurrencyFormatter.formatCurrency(500f), detail.amountText.text.toString())

        // The debt itself: its amount edited, then the debt deleted.
        detail.deleteButton.performClick()
        settle()
        // On this screen the detail's deleteButton opens the debt's own form: a NewDebtDialog
        // tagged editNewDept.
        var edit = records.supportFragmentManager.findFragmentByTag("editNewDept") as NewDebtDialog
        // The stored name appearing shows the form has loaded before the amount is changed.
        settle { DataBindingUtil.getBinding<ExpenseEditBinding>(edit.requireView())!!.nameInput.text.toString() == "Ravi" }
        edit.onAmountEntered(0, BigDecimal("600"))
        DataBindingUtil.getBinding<ExpenseEditBinding>(edit.requireView())!!.saveButton.performClick()
        // The debt's total, shown in valueText, follows the edit to 600.
        settle { detail.valueText.text.toString() == CurrencyFormatter.formatCurrency(600f) }
        assertEquals(CurrencyFormatter.formatCurrency(600f), detail.valueText.text.toString())
        detail.deleteButton.performClick()
        settle()
        edit = records.supportFragmentManager.findFragmentByTag("editNewDept") as NewDebtDialog
        DataBindingUtil.getBinding<ExpenseEditBinding>(edit.requireView())!!.deleteButton.performClick()
        // The delete of the debt is confirmed under the NewDeptDialog tag.
        confirm(records.supportFragmentManager, "NewDeptDialog")
        records.onBackPressed()
        // Hands the records screen's result to the lent page with request code 301, as a return
        // from that screen would, and the page's list then empties.
        page.onActivityResult(301, shadowOf(records).resultCode, null)
        settle { list.adapter!!.itemCount == 0 }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aTakenDebtNeedsANameAnAmountAndADueDateNotBeforeItsDate() {
        val (activity, page, dialog) = openNewDebt(R.id.fabSettings, DebtOweFragment::class.java)
        val form = DataBindingUtil.getBinding<ExpenseEditBinding>(dialog.requireView())!!
        // Saving an empty form shows a message for every missing field.
        form.saveButton.performClick()
        settle()
        // Each message stands under the field it speaks of.
        val fields = listOf(form.amountLayout, form.nameLayout, form.datePicker, form.reminderPicker)
        // Maps each field's hint to its error or, when no error is set, to its helper text, so a
        // message counts in either slot.
        val messages = fields.associate { it.hint.toString() to (it.error ?: it.helperText).toString() }
        assertEquals(mapOf("Amount" to "Enter an amount", "Name" to "Enter a name", "Date" to "Choose a date",
            "Due date" to "Choose a due date"), messages)
        val chips = form.root.findViewById<ViewGroup>(R.id.mode_chips)
        // The mode message is the view right after the chip group in their shared parent.
        val modeMessage = (chips.parent as ViewGroup).let { it.getChildAt(it.indexOfChild(chips) + 1) as TextView }
        assertEquals("Choose a payment mode", modeMessage.text.toString())

        dialog.onAmountEntered(0, BigDecimal("300"))
        form.nameInput.setText("Asha")
        form.root.findViewById<ViewGroup>(R.id.mode_chips).getChildAt(0).performClick()
        form.datePicker.setDate(day(0))
        // A due date a month before the date is refused, and the message appears on the date
        // field.
        form.reminderPicker.setDate(day(-1))
        form.saveButton.performClick()
        settle()
        assertEquals("The date must not be after the due date", form.datePicker.error)
        // A due date a month ahead is accepted, and the debt is saved to the taken page.
        form.reminderPicker.setDate(day(1))
        form.saveButton.performClick()
        val list = DataBindingUtil.getBinding<ListScreenBinding>(page.requireView())!!.recyclerView
        settle { list.findViewHolderForAdapterPosition(0) != null }
        val card = DataBindingUtil.getBinding<ExpenseDetailBindingBase>(list.findViewHolderForAdapterPosition(0)!!.itemView)!!
        assertEquals("Asha", card.subtitleText.text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(300f), card.titleText.text.toString())
        // Tab 1 is the taken list.
        assertKind(activity, R.id.fabSettings, form, card, 1, listOf("You got", "You got", "You got", "Taken"))
    }
}
