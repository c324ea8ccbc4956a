/*
 * Runs MainActivity's report tab, ReportDetailActivity and GrandTotalActivity under Robolectric
 * over three records added before each test: a 30 Cash expense in category 0, a 70 Card expense in
 * category 1 and a 100 Cash income. Each test builds its activity and calls settle, with a
 * condition where it needs one, before reading views. The cards' slices are read out of the chart
 * by reflection, then rounded and sorted, so slice order and float noise do not change the result.
 */
package report

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.binding.RecyclerSummaryBinding
import app.ui.binding.SummaryCardsBinding
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.GrandTotalActivity
import com.veldebex.daily.expense.activity.MainActivity
import com.veldebex.daily.expense.activity.ReportDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The report tab's pie cards, their details screen and the grand total, over this month's records. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {

    @Before
    fun addMonth() {
        // Clearing first keeps every sum the tests expect down to these three records.
        AppData.clear()
        AppData.addRecord("tableExpense", 30f, "Cash", category = 0)
        AppData.addRecord("tableExpense", 70f, "Card", category = 1)
        AppData.addRecord("tableIncome", 100f, "Cash")
    }

    private fun reportTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Selecting the report item switches the bottom navigation to the report tab, and the
        // settle after it runs before any card is read.
        activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.report
        settle()
        return activity
    }

    /**
     * The first child of the content frame is the activity's own layout, which the binding classes
     * below bind to.
     */
    private fun Activity.root(): View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /** The percentages a card's chart was given, or null when it shows its no-data text. */
    private fun slices(activity: Activity, card: Int): List<Float>? {
        val chart = activity.findViewById<View>(card).findViewById<PieChart>(R.id.chart)
        // The chart has no getter for its data, so the private field named data is read; it is
        // null until setData gives it a value. Each value is rounded to one decimal: 29.99 gives
        // round(299.9) = 300, which is 30.0.
        val data = PieChart::class.java.getDeclaredField("data").apply { isAccessible = true }.get(chart) as PieData?
        return data?.dataSet?.entries?.map { Math.round(it.value * 10) / 10f }?.sorted()
    }

    @Test
    fun cardsShowThePeriodsSlicesAndStepToAnEmptyMonth() {
        val activity = reportTab()
        settle { slices(activity, R.id.report_card_four) != null }
        // Cards one and two split the 100 of expenses into 30 and 70; cards three and four hold
        // the single 100 Cash income as one slice of 100.
        assertEquals(listOf(30f, 70f), slices(activity, R.id.report_card_one))
        assertEquals(listOf(30f, 70f), slices(activity, R.id.report_card_two))
        assertEquals(listOf(100f), slices(activity, R.id.report_card_three))
        assertEquals(listOf(100f), slices(activity, R.id.report_card_four))
        // Loading the same period again keeps the percentages: the total starts over each load.
        (activity as MainActivity).refreshHomeFragment()
        settle()
        // If the total were carried over from the first load, this load would give 15 and 35 out
        // of 200.
        assertEquals(listOf(30f, 70f), slices(activity, R.id.report_card_one))
        val tab = activity.supportFragmentManager.fragments.single { it is ReportFragment }.requireView()
        tab.findViewById<View>(R.id.previous_icon).performClick()
        // The previous month has no records, so card one's chart gets no data and slices returns
        // null.
        settle { slices(activity, R.id.report_card_one) == null }
        assertNull(slices(activity, R.id.report_card_one))
    }

    @Test
    fun detailsListEachCategoryWithItsSumAndTheTotal() {
        val activity = reportTab()
        settle { slices(activity, R.id.report_card_one) != null }
        activity.findViewById<View>(R.id.report_card_one).findViewById<View>(R.id.mb_view_details).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("tableExpense", intent.getStringExtra("calledFor"))
        // Robolectric only records the started intent, so the detail screen is built from that
        // intent by hand.
        val detail = Robolectric.buildActivity(ReportDetailActivity::class.java, intent).setup().get()
        val binding = RecyclerSummaryBinding.bind(detail.root())
        settle { binding.recyclerView.adapter != null }
        // One row for each of the two expense categories.
        assertEquals(2, binding.recyclerView.adapter!!.itemCount)
        settle { binding.recyclerView.findViewHolderForAdapterPosition(1) != null }
        val names = (0..1).map { binding.recyclerView.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.report_name).text.toString() }
        // Compared as a set, so the order of the rows does not matter.
        assertEquals(setOf("Bills", "Entertainment"), names.toSet())
        // The subtitle is the expense total, 30 + 70 = 100.
        assertEquals(CurrencyFormatter.formatCurrency(100f), binding.subtitleText.text.toString())
    }

    /** The figure standing beside the given label in a card. */
    private fun figure(card: View, label: String): String {
        // TextView matches text by case-insensitive containment, so single fails if no other view
        // in the card, or more than one, holds this label.
        val found = ArrayList<View>().also { card.findViewsWithText(it, label, View.FIND_VIEWS_WITH_TEXT) }
        val row = found.single().parent as ViewGroup
        // The figure is taken to be the second child of the label's row.
        return (row.getChildAt(1) as TextView).text.toString()
    }

    @Test
    fun grandTotalShowsIncomeAndExpensePerMode() {
        val controller = Robolectric.buildActivity(GrandTotalActivity::class.java).setup()
        val binding = SummaryCardsBinding.bind(controller.get().root())
        fun shown(income: List<Float>, expense: List<Float>) {
            // Settling waits on the expense total, the last number in the list.
            settle { figure(binding.expenseCard, "Total expense") == CurrencyFormatter.formatCurrency(expense.last()) }
            assertEquals(income.map { CurrencyFormatter.formatCurrency(it) }, listOf("Cash", "Card", "Bank", "Total income").map { figure(binding.incomeCard, it) })
            assertEquals(expense.map { CurrencyFormatter.formatCurrency(it) }, listOf("Cash", "Card", "Bank", "Total expense").map { figure(binding.expenseCard, it) })
        }
        shown(listOf(100f, 0f, 0f, 100f), listOf(30f, 70f, 0f, 100f))
        // Back on the screen after the Cash income and the Card expense are gone, those modes show zero.
        AppData.clear()
        AppData.addRecord("tableIncome", 50f, "Bank")
        AppData.addRecord("tableExpense", 30f, "Cash")
        // Leaving and coming back to the screen makes it load again. Now the income is 50 from
        // Bank and the expense is 30 Cash, so Cash income and Card expense show 0.
        controller.pause().stop().restart().start().resume()
        shown(listOf(0f, 0f, 50f, 50f), listOf(30f, 0f, 0f, 30f))
    }
}
