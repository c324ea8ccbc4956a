/*
 * Shows each category's budget beside the expenses of a chosen period and opens a dialog to edit
 * the budgets. Loading runs in two steps. onStart loads budgets under code 601, and that result
 * fills categoryMap, resets the period filter to today and picks the list or the empty view. A
 * period change then loads expense transactions under code 202, and that result builds or updates
 * the adapter from categoryMap and the expenses. A 202 result that arrives while categoryMap is
 * null or empty changes nothing. reloadBudgets repeats the budget step for outside callers.
 */
package com.veldebex.daily.expense.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ReportListBinding
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.AppUtils.buildWhereClause
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import app.dialog.BudgetDialog
import app.listeners.BudgetListAdapter
import app.listeners.OnRangeChangedListener
import account.model.TransactionModel
import account.model.parseCurrentDate
import account.model.BudgetModel
import account.request.BudgetRepository
import account.request.ListViewHolder
import account.request.OnSelectionChangeListener

class BudgetActivity : AppCompatActivity(), OnSelectionChangeListener,
    OnRangeChangedListener {
    /**
     * Budgets keyed by Int from the last 601 result, null until then; the dialog and the adapter
     * both get this same map.
     */
    private var categoryMap: LinkedHashMap<Int, BudgetModel>? = null
    private var confirmationPending = false
    private var budgetLoader: BudgetRepository? = null
    private var expenseLoader: ListViewHolder? = null
    private var adapter: BudgetListAdapter? = null
    private lateinit var dataBinding: ReportListBinding
    /**
     * From and to date strings reported by the period filter; null until the first change, and fed
     * to buildWhereClause for the expense query.
     */
    private var selectedPeriod: Pair<String, String>? = null
    private lateinit var mergeBinding: ButtonRowBinding


    private fun onPeriodChanged(fromDate: String, toDate: String) {
        selectedPeriod = Pair(fromDate, toDate)
        loadExpenses()
    }

    private fun openBudgetDialog(position: Int, calledFor: Int, categoryMap: LinkedHashMap<Int, BudgetModel>) {
        val fragment = BudgetDialog.create(calledFor, position, categoryMap)
        fragment.show(supportFragmentManager, "addNewCategoryFragment")
    }

    private fun loadBudgets() {
        try {
            // The repository is created once and reused, so the budgets field read in
            // onTaskSucceeded belongs to the instance that ran the load.
            if (budgetLoader == null) budgetLoader = BudgetRepository()
            // The 601 code matches the branch in onTaskSucceeded that reads budgets and switches
            // between the list and the empty view.
            budgetLoader?.loadBudgets(601, this, this)
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun loadExpenses() {
        try {
            if (expenseLoader == null) expenseLoader = ListViewHolder()
            // Code 202 ties this query to the expense branch of onTaskSucceeded; the where clause
            // comes from the expense table name and selectedPeriod.
            expenseLoader?.loadTransactions(
                202,
                this,
                this,
                null,
                buildWhereClause("tableExpense", selectedPeriod),
                "tableExpense"
            )
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun onEditClick(view: View) {
        // Does nothing until budgets have loaded; after that it opens the dialog in mode 501 at
        // position 0 with the whole map.
        categoryMap?.let {
            openBudgetDialog(0, 501, it)
        }

    }

    fun reloadBudgets() {
        loadBudgets()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onRangeChanged(position: Int, rangeViewId: Int) {
        // The range view id becomes the dialog position in mode 502; the !! requires categoryMap
        // to be loaded before any range callback.
        openBudgetDialog(rangeViewId, 502, categoryMap!!)
    }

    override fun onTaskFinished(code: Int) {
    }

    override fun onTaskFailed(code: Int) {
    }

    override fun onTaskStarted(code: Int) {
    }

    override fun onTaskSucceeded(src: Int) {
        when (src) {
            202 -> try {
                val expenseList = expenseLoader?.transactions
                if (expenseList != null) {
                    for (item in expenseList) {
                        (item as TransactionModel).amount
                    }
                }
                categoryMap?.let {
                    // An empty map leaves the list untouched, which fits the empty view the 601
                    // branch shows in that case.
                    if (it.size > 0) {
                        // The first result creates and attaches the adapter; later ones pass the
                        // new map and expense list to updateData.
                        if (adapter == null) {
                            adapter = BudgetListAdapter(this, it, expenseList, this)
                            dataBinding.recyclerView.adapter = adapter
                        } else {
                            adapter!!.updateData(it, expenseList)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            601 -> try {
                // Each budget load resets the filter to end at today's date in yyyy-MM-dd form,
                // with a null start.
                val currentDate = parseCurrentDate("yyyy-MM-dd")
                dataBinding.periodFilter.setDate(null, currentDate)
                dataBinding.periodFilter.visibility = View.VISIBLE
                categoryMap = budgetLoader?.budgets
                // A null or empty map hides the list and shows the empty group; a map with entries
                // does the reverse.
                if (categoryMap == null || categoryMap!!.isEmpty() || categoryMap!!.size <= 0) {
                    dataBinding.recyclerView.visibility = View.GONE
                    dataBinding.emptyGroup.visibility = View.VISIBLE
                } else {
                    dataBinding.emptyGroup.visibility = View.GONE
                    dataBinding.recyclerView.visibility = View.VISIBLE
                }
            } catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * No result is set, so a caller that started this screen for a result receives
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = ReportListBinding.inflate(layoutInflater)
        mergeBinding = ButtonRowBinding.bind(dataBinding.root)
        val view = dataBinding.root
        setContentView(view)
        logScreenView(firebaseAnalytics(),"BudgetScreen")
        mergeBinding.labelText.setText(resources.getString(R.string.budget))
        // Both listener arguments are cast to String; each reported range replaces selectedPeriod
        // and reloads the expenses.
        dataBinding.periodFilter.setOnPeriodChanged { fromDate, toDate ->
            onPeriodChanged(
                fromDate as String,
                toDate as String
            )
        }

        mergeBinding.actionButton.setOnClickListener {
            onBackClick(it)
        }
        dataBinding.fab.setOnClickListener {
            onEditClick(it)
        }

    }

    override fun onStart() {
        super.onStart()
        // This class never sets the flag to true, so budgets load on every start.
        if (!confirmationPending) {
            loadBudgets()
            confirmationPending = false
        }
    }

}
