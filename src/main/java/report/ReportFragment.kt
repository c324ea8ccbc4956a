/*
 * Shows four report cards (expenses and income, each grouped by mode and by category) under one
 * period filter. Once the screen is ready, the filter gets an open start and the current date as
 * its end. Each period change stores the start/end pair and reloads all four cards with it.
 * Tapping a card's details opens ReportDetailActivity, with a period clause built from the same
 * stored pair. onCreateView must run before any other method that touches dataBinding.
 */
package report

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.transfer.ui.BaseFragment
import callback.ReportDetailsCallback
import callback.ScreenCallback
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.activity.ReportDetailActivity
import com.veldebex.daily.expense.firebaseAnalytics as getAnalytics
import com.veldebex.daily.expense.logScreenView
import app.ui.binding.ReportSummaryBinding
import event.ScreenEvent
import listener.ScreenListener
import account.request.TransactionReport
import account.model.parseCurrentDate

class ReportFragment : BaseFragment(), ScreenListener {

    /**
     * Assigned only in onCreateView; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: ReportSummaryBinding
    private var aggregator: TransactionReport? = null
    /**
     * Stays null until the first period change, and is passed as-is to loadReport and
     * buildWhereClause.
     */
    private var filter: Pair<String, String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = ReportSummaryBinding.inflate(inflater, container, false)
        logScreenView(getAnalytics(), "ReportScreen")
        aggregator = TransactionReport()
        dataBinding.periodFilter.setOnPeriodChanged { start, end ->
            onFilterChanged(start, end)
        }
        // All four detail handlers call launchDetailActivity the same way; the card supplies the
        // title, field and transaction type.
        dataBinding.reportCardTwo.onReportDetailsClicked = ReportDetailsCallback { title, fieldName, transactionType ->
            onExpenseByModeClicked(title, fieldName, transactionType)
        }
        dataBinding.reportCardOne.onReportDetailsClicked = ReportDetailsCallback { title, fieldName, transactionType ->
            onExpenseByCategoryClicked(title, fieldName, transactionType)
        }
        dataBinding.reportCardFour.onReportDetailsClicked = ReportDetailsCallback { title, fieldName, transactionType ->
            onIncomeByModeClicked(title, fieldName, transactionType)
        }
        dataBinding.reportCardThree.onReportDetailsClicked = ReportDetailsCallback { title, fieldName, transactionType ->
            onIncomeByCategoryClicked(title, fieldName, transactionType)
        }
        return dataBinding.root
    }

    override fun onScreenEvent(event: ScreenEvent?, callback: ScreenCallback?) {
    }

    override fun onScreenReady(savedInstanceState: Bundle?) {
        setDefaultDate()
    }

    override fun onScreenStart() {
    }

    private fun launchDetailActivity(title: String, fieldName: String, transactionType: String) {
        // Built at tap time, so the detail screen uses whatever period was last selected.
        val periodRange = AppUtils.buildWhereClause(transactionType, filter)
        // activity is null once the fragment is detached, and then nothing is launched.
        activity?.let {
            val intent = Intent(it, ReportDetailActivity::class.java)
            putReportExtras(title, fieldName, periodRange, transactionType, intent)
            it.startActivity(intent, null)
        }
    }

    private fun putReportExtras(
        title: String,
        fieldName: String,
        periodRange: String,
        transactionType: String,
        intent: Intent
    ) {
        // The detail screen receives these values under these exact key names, so renaming a key
        // here changes what it receives.
        intent.putExtra("reportName", title)
        intent.putExtra("categoryName", fieldName)
        intent.putExtra("periodRange", periodRange)
        intent.putExtra("calledFor", transactionType)
    }

    override fun onScreenPause() {
    }

    override fun onScreenStop() {
    }

    private fun setDefaultDate() {
        val currentDate = parseCurrentDate("yyyy-MM-dd") // parse to java date obj mtd
        // A null start leaves the period open-ended, with the current date as its end.
        dataBinding.periodFilter.setDate(null, currentDate)
        dataBinding.periodFilter.visibility = View.VISIBLE
    }

    private fun setupTableGroupModes() {
        // Cards Two and Four group by mode and cards One and Three group by category, for the
        // expense and income tables in turn.
        dataBinding.reportCardTwo.loadReport("groupByMode", "tableExpense", filter)
        dataBinding.reportCardOne.loadReport("groupByCategory", "tableExpense", filter)
        dataBinding.reportCardFour.loadReport("groupByMode", "tableIncome", filter)
        dataBinding.reportCardThree.loadReport("groupByCategory", "tableIncome", filter)
    }

    private fun onFilterChanged(start: String, end: String) {
        // The pair is stored before the reload, so the cards and later detail launches use the
        // same period.
        filter = Pair(start, end)
        setupTableGroupModes()
    }

    private fun onExpenseByModeClicked(title: String, fieldName: String, transactionType: String) {
        launchDetailActivity(title, fieldName, transactionType)
    }

    private fun onExpenseByCategoryClicked(title: String, fieldName: String, transactionType: String) {
        launchDetailActivity(title, fieldName, transactionType)
    }

    private fun onIncomeByModeClicked(title: String, fieldName: String, transactionType: String) {
        launchDetailActivity(title, fieldName, transactionType)
    }

    private fun onIncomeByCategoryClicked(title: String, fieldName: String, transactionType: String) {
        launchDetailActivity(title, fieldName, transactionType)
    }
}
