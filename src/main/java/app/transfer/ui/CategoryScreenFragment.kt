/*
 * Shows the categories of one table, income or expense, in a recycler view and lets the user edit
 * one through a dialog. setTransactionType must set the table name before onActivityCreated runs,
 * since loadTable does nothing for any other name. loadTable starts a CategoryRepository load with
 * this fragment as listener, and onTaskSucceeded then creates or refreshes the adapter for that
 * table. A row click reaches onResult, which opens CategoryDialog targeted back at this fragment;
 * an OK result comes back through onActivityResult and reloads the table.
 */
package app.transfer.ui

import account.request.CategoryRepository
import account.request.OnSelectionChangeListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.dialog.CategoryDialog
import app.listeners.OnResultListener
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import com.cynovia.view.widgets.ShellRecyclerView

/**
 * Lists the income or expense categories; clicking one opens a dialog to update it.
 */
open class CategoryScreenFragment : Fragment(), OnSelectionChangeListener, OnResultListener {

    private var recyclerView: ShellRecyclerView? = null

    /**
     * A fresh repository is created on every load, and onTaskSucceeded reads the categories from
     * whichever of these two matches tableName.
     */
    private var incomeLoader: CategoryRepository? = null
    private var expenseLoader: CategoryRepository? = null

    /**
     * Each adapter is built on the first successful load and afterwards only given the new map, so
     * the recycler view keeps the same adapter instance.
     */
    private var incomeAdapter: CategoryAdapter? = null
    private var expenseAdapter: CategoryAdapter? = null

    /**
     * Passed to the dialog through setTargetFragment and checked again in onActivityResult to
     * recognise the dialog's result.
     */
    private val requestCode = 101

    private val dialogTag = "updateCategoryFragment"

    private var tableName: String = ""

    private fun loadTable() {
        when {
            tableName == "tableIncome" -> {
                incomeLoader = CategoryRepository()
                // 301 is the only load code that onTaskSucceeded acts on, so it must match the check
                // there.
                incomeLoader?.loadCategories(301, this, this, "tableIncome")
            }
            tableName == "tableExpense" -> {
                expenseLoader = CategoryRepository()
                expenseLoader?.loadCategories(301, this, this, "tableExpense")
            }
        }
    }

    override fun onTaskFinished(position: Int) {

    }

    override fun onTaskFailed(position: Int) {

    }

    override fun onTaskStarted(position: Int) {

    }

    override fun onCancel() {

    }

    override fun onResult(position: Int, itemId: Int, categoryValue: String) {
        val updateCategoryFragment = CategoryDialog.create(itemId, categoryValue, 502, tableName)
        updateCategoryFragment.setTargetFragment(this, requestCode)
        updateCategoryFragment.show(fragmentManager!!, dialogTag)
    }

    override fun onTaskSucceeded(loadCode: Int) {
        if (loadCode == 301) {
            try {
                when {
                    tableName == "tableIncome" -> {
                        // If the repository has no categories, the listing is left as it is.
                        val categories = incomeLoader?.categories ?: return
                        if (incomeAdapter == null) {
                            incomeAdapter = CategoryAdapter(categories, this)
                            recyclerView?.adapter = incomeAdapter
                        } else {
                            incomeAdapter?.setCategories(categories)
                        }
                    }
                    tableName == "tableExpense" -> {
                        val categories = expenseLoader?.categories ?: return
                        if (expenseAdapter == null) {
                            expenseAdapter = CategoryAdapter(categories, this)
                            recyclerView?.adapter = expenseAdapter
                        } else {
                            expenseAdapter?.setCategories(categories)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loading starts here, after onCreateView has set recyclerView, so onTaskSucceeded has a view
     * to attach the adapter to.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadTable()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the category dialog triggers a reload; a cancelled dialog changes
        // nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            reloadTable()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_category, container, false)
        logScreenView(firebaseAnalytics(), "CategoryScreen")
        recyclerView = rootView.findViewById(R.id.category_layout_recyclerview)
        return rootView
    }

    /**
     * Must be called before onActivityCreated; the value also decides which table the dialog
     * updates.
     */
    fun setTransactionType(transactionType: String) {
        tableName = transactionType
    }

    fun reloadTable() {
        loadTable()
    }
}
