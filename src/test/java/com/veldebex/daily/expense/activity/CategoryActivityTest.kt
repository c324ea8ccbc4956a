/*
 * Checks the category screen end to end through the app's database, and the category list adapter
 * on its own. The first test opens the expense page of the view pager and adds a category from the
 * FAB. It then records an expense under that category, renames it and deletes it after confirming,
 * reading counts back by SQL. The second test builds CategoryAdapter over LinkedHashMaps keyed by
 * position and binds rows by hand into a plain parent. It checks that replacing the map keeps a
 * single chosen entry and that taps are reported through OnResultListener.
 */
package com.veldebex.daily.expense.activity

import account.model.CategoryModel
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.budget.data.DbUtils
import app.listeners.CategoryAdapter
import app.listeners.OnResultListener
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.AppData.question
import com.veldebex.daily.expense.R
import fragment.ExpenseCategoryFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The categories screen: an expense category added from the FAB, used, renamed and deleted with its rows. */
@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @Before
    fun clearData() = AppData.clear()

    /**
     * Runs a query whose first row's first column is an integer count, and closes the database
     * afterwards.
     */
    private fun count(sql: String) = DbUtils.rawQuery(DbUtils.open(), sql)
        .withCursor { c -> c.moveToFirst(); c.getInt(0) }.also { DbUtils.close() }

    @Test
    fun anExpenseCategoryIsAddedRenamedAndDeletedWithItsRows() {
        val activity = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        settle()
        // Moves the pager to its second page before the expense page's list is read.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
        val page = activity.supportFragmentManager.fragments.single { it is ExpenseCategoryFragment }
        val list = page.requireView().findViewById<RecyclerView>(R.id.category_layout_recyclerview)
        // Reads only rows currently attached to the RecyclerView, so a name outside the laid-out
        // rows is not found.
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.category_viewall_title).text.toString() }
        settle { list.childCount > 0 }
        // The count before adding, so the checks below compare against it rather than against the
        // seeded number of categories.
        val before = list.adapter!!.itemCount

        activity.findViewById<View>(R.id.pagerFab).performClick()
        settle()
        var form = activity.supportFragmentManager.findFragmentByTag("addNewCategoryFragment") as DialogFragment
        form.requireView().findViewById<EditText>(R.id.input_name).setText("Pets")
        form.requireView().findViewById<View>(R.id.btn_save).performClick()
        settle { list.adapter!!.itemCount == before + 1 }
        assertEquals(before + 1, list.adapter!!.itemCount)
        assertEquals(1, count("select count(*) from tableCategory where categoryName = 'Pets' and categoryType = 'expense'"))

        settle { "Pets" in names() }
        // Passes the Pets row's adapter position as the category index that addRecord looks up
        // among the loaded expense categories; the query after it checks that the expense landed
        // on Pets.
        AppData.addRecord("tableExpense", 20f, "Cash", list.getChildAdapterPosition(list.getChildAt(names().indexOf("Pets"))))
        assertEquals(1, count("select count(*) from tableExpense e join tableCategory c on c.categoryId = e.categoryId where c.categoryName = 'Pets'"))
        list.getChildAt(names().indexOf("Pets")).performClick()
        settle()
        // The update form is looked up in the page's parent fragment manager rather than the
        // activity's.
        form = page.parentFragmentManager.findFragmentByTag("updateCategoryFragment") as DialogFragment
        form.requireView().findViewById<EditText>(R.id.input_name).setText("Animals")
        form.requireView().findViewById<View>(R.id.btn_save).performClick()
        settle { "Animals" in names() }

        list.getChildAt(names().indexOf("Animals")).performClick()
        settle()
        form = page.parentFragmentManager.findFragmentByTag("updateCategoryFragment") as DialogFragment
        form.requireView().findViewById<View>(R.id.btn_delete).performClick()
        settle()
        val confirm = question(page.parentFragmentManager, "NewCategoryDialog")
        // Checks that the confirmation shows the message for deleting a category.
        assertEquals(activity.getString(R.string.message_confirmation_delete_category),
            confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { list.adapter!!.itemCount == before }
        assertEquals(before, list.adapter!!.itemCount)
        // Deleting the category also deleted its expense, the only one in the table after clear.
        assertEquals(0, count("select count(*) from tableExpense"))
    }

    @Test
    fun theCategoryListKeepsOneChoiceWhicheverRowsWereShown() {
        // Map keys are 0-based positions, while the CategoryModel ids start at 1.
        fun categories(vararg names: String) =
            LinkedHashMap(names.withIndex().associate { (i, name) -> i to CategoryModel(i + 1, "expense", name) })
        val chosen = mutableListOf<String>()
        val adapter = CategoryAdapter(categories("Food", "Rent", "Bills").apply { getValue(2).isSelected = true }, object : OnResultListener {
            override fun onResult(requestId: Int, status: Int, message: String) { chosen.add(message) }
            override fun onCancel() {}
        })
        val parent = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        // Creates a fresh holder and binds it at the position, as the RecyclerView would for a
        // shown row.
        fun row(position: Int) = adapter.onCreateViewHolder(parent, 1).also { adapter.onBindViewHolder(it, position) }
        // Shows the row for Bills, the chosen entry of the first list.
        row(2)
        // A shorter list replaces the one whose chosen row was shown; a tap picks from the new list.
        adapter.setCategories(categories("Tax"))
        // Tapping Tax on the one-row list reports Tax to the listener.
        row(0).letterText!!.performClick()
        // The chosen row of this list is never shown; a tap on another still leaves one choice.
        val next = categories("Food", "Rent", "Bills").apply { getValue(2).isSelected = true }
        adapter.setCategories(next)
        // Tapping Food at position 0 moves the choice from Bills to Food, as the next line checks.
        row(0).letterText!!.performClick()
        assertEquals(listOf(true, false, false), next.values.map { it.isSelected })
        // Each tap reported its row's name as the message.
        assertEquals(listOf("Tax", "Food"), chosen)
    }
}
