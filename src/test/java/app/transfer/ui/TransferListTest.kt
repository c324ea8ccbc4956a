/*
 * Tests the transfers tab under Robolectric. openNewTransfer seeds 300 of income in Cash, opens
 * the new-transfer dialog and waits for its three mode chips. Each test picks the source in
 * mode_chips and the target in category_chips, enters the amount as if from the keypad, and saves.
 * It then checks the list row and the home dashboard figures, which follow the same data. Refusals
 * for a low balance, for the same mode on both sides and for a missing amount are checked along
 * with editing and deletion.
 */
package app.transfer.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ModeAmountTransferDialog
import app.ui.binding.DashboardBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.AppData.confirm
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import com.veldebex.daily.expense.widget.DatePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import com.google.android.material.textfield.TextInputLayout
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Moving money between payment modes from the transfers tab. */
@RunWith(RobolectricTestRunner::class)
class TransferListTest {

    @Before
    fun clearData() = AppData.clear()

    /**
     * Every child must be a Chip, and exactly one may carry the label.
     */
    private fun ViewGroup.chip(label: String) =
        (0 until childCount).map { getChildAt(it) as Chip }.single { it.text == label }

    /** With 300 in Cash, the transfers tab and its new-transfer form, its modes loaded. */
    private fun openNewTransfer(): Triple<MainActivity, androidx.fragment.app.Fragment, ModeAmountTransferDialog> {
        // AppData.clear runs first, so Cash holds exactly 300 here.
        AppData.addRecord("tableIncome", 300f, "Cash")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.transfer
        settle()
        val tab = activity.supportFragmentManager.fragments.single { it is TransferListFragment }
        tab.requireView().findViewById<View>(R.id.fab).performClick()
        settle()
        val form = tab.parentFragmentManager.findFragmentByTag("addNewFragment") as ModeAmountTransferDialog
        // The chips fill in after the dialog opens, so the helper waits for all three modes to
        // appear.
        settle { form.requireView().findViewById<ViewGroup>(R.id.mode_chips).childCount == 3 }
        return Triple(activity, tab, form)
    }

    @Test
    fun aTransferMovesTheAmountAndShowsFromAndTo() {
        val (activity, tab, form) = openNewTransfer()
        val view = form.requireView()
        view.findViewById<ViewGroup>(R.id.mode_chips).chip("Cash").performClick()
        view.findViewById<ViewGroup>(R.id.category_chips).chip("Bank").performClick()
        view.findViewById<DatePickerView>(R.id.date_picker).setDate(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        // More than the source holds is refused.
        form.onAmountEntered(0, BigDecimal("400"))
        view.findViewById<View>(R.id.save_button).performClick()
        settle()
        // The refusal appears as the low_balance helper text on the note field, not as a toast.
        assertEquals(activity.getString(R.string.low_balance), (view.findViewById<View>(R.id.note_layout) as com.google.android.material.textfield.TextInputLayout).helperText)
        form.onAmountEntered(0, BigDecimal("100"))
        view.findViewById<View>(R.id.save_button).performClick()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        settle { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cash", row.findViewById<TextView>(R.id.item_from).text.toString())
        assertEquals("Bank", row.findViewById<TextView>(R.id.item_to).text.toString())
        val home = DashboardBinding.bind(activity.supportFragmentManager.fragments.single { it is HomeFragment }.requireView())
        // After the 100 moves, the dashboard reads 300 − 100 = 200 in its start figure and 100 in
        // its centre figure.
        settle { home.statTextStart.text.toString() == CurrencyFormatter.formatCurrency(200f) }
        assertEquals(CurrencyFormatter.formatCurrency(200f), home.statTextStart.text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(100f), home.statTextCenter.text.toString())
        // Editing may use the transfer's own amount again: 250 leaves Cash at 50.
        row.performClick()
        settle()
        val edit = tab.parentFragmentManager.findFragmentByTag("addNewFragment") as ModeAmountTransferDialog
        settle { edit.requireView().findViewById<ViewGroup>(R.id.mode_chips).childCount == 3 }
        // The edit may draw on 200 plus the transfer's own 100, so 250 passes. That gives 300 −
        // 250 = 50 and 250.
        edit.onAmountEntered(0, BigDecimal("250"))
        edit.requireView().findViewById<View>(R.id.save_button).performClick()
        settle { home.statTextStart.text.toString() == CurrencyFormatter.formatCurrency(50f) }
        assertEquals(CurrencyFormatter.formatCurrency(50f), home.statTextStart.text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(250f), home.statTextCenter.text.toString())
    }

    @Test
    fun sameModeOrZeroIsRefusedAndATransferCanBeDeleted() {
        val (activity, tab, form) = openNewTransfer()
        val view = form.requireView()
        view.findViewById<ViewGroup>(R.id.mode_chips).chip("Cash").performClick()
        // The same mode is picked on both sides.
        view.findViewById<ViewGroup>(R.id.category_chips).chip("Cash").performClick()
        view.findViewById<View>(R.id.save_button).performClick()
        settle()
        // Both refusals show at once: a toast for the same modes and the enter_value helper for
        // the missing amount.
        assertTrue(ShadowToast.showedToast("From and To must be different modes"))
        assertEquals(activity.getString(R.string.enter_value), view.findViewById<TextInputLayout>(R.id.note_layout).helperText)
        view.findViewById<ViewGroup>(R.id.category_chips).chip("Bank").performClick()
        form.onAmountEntered(0, BigDecimal("100"))
        view.findViewById<View>(R.id.save_button).performClick()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        settle { list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        val edit = tab.parentFragmentManager.findFragmentByTag("addNewFragment") as ModeAmountTransferDialog
        settle { edit.requireView().findViewById<ViewGroup>(R.id.mode_chips).childCount == 3 }
        // In an edit the left button reads what it does: it leads to the delete confirmation.
        assertEquals("Delete", edit.requireView().findViewById<TextView>(R.id.cancel_button).text.toString())
        edit.requireView().findViewById<View>(R.id.cancel_button).performClick()
        settle()
        confirm(tab.parentFragmentManager, "ModeAmountTransferDialog")
        // Once the only transfer is gone, the list is hidden rather than shown empty.
        settle { list.visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, list.visibility)
        val home = DashboardBinding.bind(activity.supportFragmentManager.fragments.single { it is HomeFragment }.requireView())
        // Deleting the transfer puts the 100 back, so the start figure returns to 300.
        settle { home.statTextStart.text.toString() == CurrencyFormatter.formatCurrency(300f) }
        assertEquals(CurrencyFormatter.formatCurrency(300f), home.statTextStart.text.toString())
    }
}
