/*
 * Drives MainActivity's expense tab under Robolectric the way a user would: switch tabs, open the
 * record dialog, fill it, and save. The tests then check the list rows, the footer total and the
 * stored rows. AppData.clear runs before each test. AppData.settle follows each UI step so
 * fragments, dialogs and database work finish before the next lookup, and its predicate form waits
 * until a condition holds. Dialogs are found by fragment tag through the tab's parent fragment
 * manager. Deletion with undo, refusal of an incomplete form, the filter chips and the Excel
 * export are covered too.
 */
package app.transfer.ui

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.budget.data.DbUtils
import app.dialog.NewRecordDialog
import app.ui.binding.HomeFragmentBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.AppData.confirm
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import com.veldebex.daily.expense.widget.DatePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.export.ExportToExcelService
import permission.PermissionsHelper
import android.os.Environment
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The expense tab and its record dialog, as a user adds and edits records. */
@RunWith(RobolectricTestRunner::class)
class RecordListTest {
    private lateinit var activity: MainActivity
    private lateinit var tab: TransactionListFragment

    @Before
    fun clearData() = AppData.clear()

    private fun openExpenseTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Selecting the bottom navigation item switches the activity to the expense tab.
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.expense
        settle()
        // The fragment is found by the ExpenseScreenFragment type and then used as a
        // TransactionListFragment.
        tab = activity.supportFragmentManager.fragments.single { it is ExpenseScreenFragment } as TransactionListFragment
    }

    /**
     * Reads the private mergeBinding field by reflection on every access, so renaming that field
     * breaks every test here.
     */
    private val list: HomeFragmentBinding
        get() = TransactionListFragment::class.java.getDeclaredField("mergeBinding")
            .apply { isAccessible = true }.get(tab) as HomeFragmentBinding

    /**
     * Throws if no fragment has the tag or if it is not a DialogFragment.
     */
    private fun dialog(tag: String) = tab.parentFragmentManager.findFragmentByTag(tag) as DialogFragment

    /** Fills the open record dialog: amount from the keypad, the first category and mode, a note. */
    private fun fillAndSave(amount: String, note: String, button: Int = R.id.updateButton) {
        settle()
        val form = dialog("addNewFragment") as NewRecordDialog
        val view = form.requireView()
        // Clicking the amount field opens the keypad, and the value is then handed to the form
        // directly as if the keypad returned it.
        view.findViewById<View>(R.id.amountInput).performClick()
        settle()
        form.onAmountEntered(0, BigDecimal(amount))
        view.findViewById<View>(R.id.categoryInput).performClick()
        settle()
        val picker = dialog("categoryDialog").requireView().findViewById<RecyclerView>(R.id.category_layout_recyclerview)
        // Waits until the category picker has laid out its first row before clicking it.
        settle { picker.findViewHolderForAdapterPosition(0) != null }
        picker.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.initial).performClick()
        settle()
        (view.findViewById<ViewGroup>(R.id.payModes).getChildAt(0)).performClick()
        view.findViewById<EditText>(R.id.noteInput).setText(note)
        view.findViewById<DatePickerView>(R.id.datePicker).setDate(today)
        // With the default updateButton the form saves and closes. Passing deleteButton uses a new
        // form's "Save and new".
        view.findViewById<View>(button).performClick()
        settle()
    }

    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    /**
     * Counts zero while the list has no adapter yet.
     */
    private fun rows() = list.recyclerView.adapter?.itemCount ?: 0

    @Test
    fun addedRecordsShowNewestFirstWithTheirTotalAndCanBeEdited() {
        openExpenseTab()
        list.addFab.performClick()
        settle()
        // In a new record's form the left button saves and keeps the form open for another, as it reads.
        val left = dialog("addNewFragment").requireView().findViewById<TextView>(R.id.deleteButton)
        assertEquals("Save and new", left.text.toString())
        // "Save and new" leaves the same dialog open, so the second fillAndSave finds it under the
        // same tag.
        fillAndSave("25", "Bob's lunch", R.id.deleteButton)
        fillAndSave("15", "bus")
        settle { rows() == 2 }
        assertEquals(2, rows())
        // The footer is 25 + 15 = 40.
        assertEquals(CurrencyFormatter.formatCurrency(40f), list.footerAmount.text.toString())
        // The stored description must keep its apostrophe.
        val stored = DbUtils.rawQuery(DbUtils.open(), "select description from tableExpense where amount = 25")
            .withCursor { c -> c.moveToFirst(); c.getString(0) }
        DbUtils.close()
        assertEquals("Bob's lunch", stored)

        // Row 0 holds the newest record, the 15 for the bus. Changing it to 10 gives 40 − 15 + 10
        // = 35, while editing the 25 would have given 25.
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        val form = dialog("addNewFragment") as NewRecordDialog
        form.onAmountEntered(0, BigDecimal("10"))
        form.requireView().findViewById<View>(R.id.updateButton).performClick()
        settle { list.footerAmount.text.toString() == CurrencyFormatter.formatCurrency(35f) }
        assertEquals(CurrencyFormatter.formatCurrency(35f), list.footerAmount.text.toString())
    }

    private fun storedDates() = DbUtils.rawQuery(DbUtils.open(), "select date from tableExpense")
        .withCursor { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        .also { DbUtils.close() }

    @Test
    fun deletingFromTheDialogOffersUndoWhichBringsTheRowBack() {
        openExpenseTab()
        list.addFab.performClick()
        fillAndSave("12", "tea")
        settle { list.recyclerView.findViewHolderForAdapterPosition(0) != null }
        // The dates stored before deletion are kept to show that undo restores the same row.
        val before = storedDates()
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        (dialog("addNewFragment") as NewRecordDialog).requireView().findViewById<View>(R.id.deleteButton).performClick()
        settle()
        // Answers the delete confirmation that the dialog raises.
        confirm(tab.parentFragmentManager, "NewRecordDialog")
        settle { rows() == 0 }
        assertEquals(0, rows())
        assertEquals(emptyList<String>(), storedDates())
        // The snackbar's action is the undo. Clicking it must bring back one row with its original
        // date.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        settle { rows() == 1 }
        assertEquals(1, rows())
        assertEquals(before, storedDates())
    }

    @Test
    fun aFormWithoutAmountOrModeIsRefused() {
        openExpenseTab()
        list.addFab.performClick()
        settle()
        val view = dialog("addNewFragment").requireView()
        // Saving straight away sends neither an amount nor a mode.
        view.findViewById<View>(R.id.updateButton).performClick()
        settle()
        // A missing mode is reported by a toast, a missing amount by the amount field's helper
        // text, and nothing is stored.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.message_error_valid_mode)))
        assertEquals(activity.getString(R.string.helper_amount_required), view.findViewById<TextInputLayout>(R.id.amountLayout).helperText)
        assertEquals(emptyList<String>(), storedDates())
    }

    /**
     * Every child must be a Chip, and exactly one may carry the label.
     */
    private fun ViewGroup.chip(label: String) =
        (0 until childCount).map { getChildAt(it) as Chip }.single { it.text == label }

    /**
     * totalText opens the filter panel, the chip is picked, and filterButton applies the choice.
     */
    private fun filter(group: ViewGroup, label: String) {
        list.totalText.performClick()
        group.chip(label).performClick()
        list.filterButton.performClick()
        settle()
    }

    @Test
    fun filtersShowOnlyTheMatchingRowsUntilReset() {
        AppData.addRecord("tableExpense", 10f, "Cash", 0)
        AppData.addRecord("tableExpense", 20f, "Bank", 1)
        val past = Calendar.getInstance().apply { add(Calendar.MONTH, -2) }.time
        // This 30 is dated two months back, so it sits outside the default period.
        AppData.addRecord("tableExpense", 30f, "Cash", 0, past)
        openExpenseTab()
        settle { rows() == 2 }
        // Only the two current records show at first: 10 + 20 = 30.
        assertEquals(CurrencyFormatter.formatCurrency(30f), list.footerAmount.text.toString())

        val secondCategory = list.categoryGroup.getChildAt(1) as Chip
        // The second category chip leaves only the 20 row.
        filter(list.categoryGroup, secondCategory.text.toString())
        settle { rows() == 1 }
        assertEquals(CurrencyFormatter.formatCurrency(20f), list.footerAmount.text.toString())

        list.totalText.performClick()
        // backButton resets the filter, which brings the total back to 30.
        list.backButton.performClick()
        settle { list.footerAmount.text.toString() == CurrencyFormatter.formatCurrency(30f) }
        // The "Cash" chip sits in periodGroup, and within the current period it leaves just the
        // 10.
        filter(list.periodGroup, "Cash")
        settle { rows() == 1 }
        assertEquals(CurrencyFormatter.formatCurrency(10f), list.footerAmount.text.toString())

        list.totalText.performClick()
        list.backButton.performClick()
        settle()
        list.totalText.performClick()
        // The "Custom" tag exposes two date pickers. Setting both to the past day leaves only the
        // 30 record.
        list.tagGroup.chip("Custom").performClick()
        val ends = list.periodSelection
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(past)
        (ends.getChildAt(0) as DatePickerView).setDate(day)
        (ends.getChildAt(1) as DatePickerView).setDate(day)
        list.filterButton.performClick()
        settle { list.footerAmount.text.toString() == CurrencyFormatter.formatCurrency(30f) && rows() == 1 }
        assertEquals(1, rows())
        assertEquals(CurrencyFormatter.formatCurrency(30f), list.footerAmount.text.toString())
    }

    @Test
    fun exportWritesThePeriodsRowsToAnExcelFile() {
        AppData.addRecord("tableExpense", 42f, "Cash")
        AppData.addRecord("tableExpense", 8f, "Bank", date = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.time)
        // With notifications allowed the start asks for nothing; the export asks for storage access, and a
        // request that ends interrupted grants nothing and offers no export.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openExpenseTab()
        list.saveButton.performClick()
        // Empty permission and result arrays end the request without any grant, so no export
        // choice may open.
        activity.onRequestPermissionsResult(shadowOf(activity).lastRequestedPermission.requestCode, emptyArray(), IntArray(0))
        settle()
        assertNull(tab.parentFragmentManager.findFragmentByTag("exportStatementFragment"))
        // All required permissions are granted before trying again.
        shadowOf(activity.application).grantPermissions(*PermissionsHelper.requiredPermissions())
        list.saveButton.performClick()
        settle()
        val choice = dialog("exportStatementFragment").dialog as AlertDialog
        // The second entry of the export choice list is picked.
        shadowOf(choice.listView).performItemClick(1)
        settle()
        // The service is only recorded as started, so the test builds it from that intent and runs
        // its command itself.
        val started = shadowOf(activity.application).nextStartedService
        Robolectric.buildService(ExportToExcelService::class.java, started).create().startCommand(0, 1)
        val folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
        settle { ShadowToast.getTextOfLatestToast()?.startsWith("Statement saved") == true }
        // The documents folder must hold exactly one file, read here as a legacy Excel workbook.
        val sheet = HSSFWorkbook(folder.listFiles()!!.single().inputStream()).getSheetAt(0)
        // Row 1 holds the 42 with its mode in column 2. Row 2 also reads 42, so the year-old 8
        // does not appear in either row.
        assertEquals(42.0, sheet.getRow(1).getCell(3).numericCellValue, 0.0)
        assertEquals("Cash", sheet.getRow(1).getCell(2).stringCellValue)
        assertEquals(42.0, sheet.getRow(2).getCell(3).numericCellValue, 0.0)
    }
}
