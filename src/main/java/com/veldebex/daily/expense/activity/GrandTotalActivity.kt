/*
 * Shows income and expense totals, each split by payment mode, on a card of amount views. onStart
 * starts two TransactionReport requests, one per table. Each result comes back through
 * onTaskSucceeded, whose matching branch reads that report's groupedTotals. The branch adds every
 * entry into a running total and writes the Cash, Card and Bank sums into their own views. Each
 * branch touches only its own fields and views, so the order in which the two results arrive does
 * not matter.
 */
package com.veldebex.daily.expense.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonRowBinding
import app.ui.binding.SummaryCardsBinding
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as analytics
import com.veldebex.daily.expense.logScreenView
import account.model.ReportModel
import account.request.OnSelectionChangeListener
import account.request.TransactionReport

/**
 * Shows income and expense totals per payment mode. Results arrive through onTaskSucceeded, keyed by
 * the request code passed to fetchGroupedTotals: 201 for income, 202 for expense.
 */
class GrandTotalActivity : AppCompatActivity(), OnSelectionChangeListener {
    /**
     * Inflated in onCreate, and its root is also what mergeBinding binds to, so both must be set
     * before any callback touches the views.
     */
    private lateinit var dataBinding: SummaryCardsBinding
    /**
     * Binds the label and action button that sit inside dataBinding's root.
     */
    private lateinit var mergeBinding: ButtonRowBinding

    /**
     * Per-mode sums are overwritten, not added to. Entries Cash 40 and Cash 10 leave incomeCash at
     * 10 while incomeTotal counts 50.
     */
    private var incomeCash = 0.0f
    private var incomeCard = 0.0f
    private var incomeBank = 0.0f
    private var expenseCash = 0.0f
    private var expenseCard = 0.0f
    private var expenseBank = 0.0f
    /**
     * Sums every entry, including modes that match none of the three labels, so it can exceed cash
     * plus card plus bank.
     */
    private var incomeTotal = 0.0f
    private var expenseTotal = 0.0f
    /**
     * Raw grouped lists from the latest load; each item is cast to ReportModel as it is read.
     */
    private var incomeList: List<*>? = null
    private var expenseList: List<*>? = null
    /**
     * A new report object is made per load, and onTaskSucceeded reads groupedTotals from whatever
     * object is stored here. This field must still hold the object that ran the request.
     */
    private var incomeReport: TransactionReport? = null
    private var expenseReport: TransactionReport? = null

    /**
     * Matched case-sensitively against categoryName, so an entry named "cash" counts in the total
     * but fills no per-mode view.
     */
    private val cashLabel = "Cash"
    private val cardLabel = "Card"
    private val bankLabel = "Bank"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = SummaryCardsBinding.inflate(layoutInflater)
        val v: View = dataBinding.root
        mergeBinding = ButtonRowBinding.bind(v)
        setContentView(v)
        logScreenView(analytics(),"GrandTotalScreen")
        // Later the income total goes to dateText and the expense total to remainingText. Until
        // the reports return, every amount view shows a formatted zero.
        dataBinding.dateText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.remainingText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.savingsText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.balanceText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.expenseText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.incomeText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.spentText.text = CurrencyFormatter.formatCurrency(0.0f)
        dataBinding.budgetText.text = CurrencyFormatter.formatCurrency(0.0f)
        mergeBinding.labelText.text = this.resources.getString(R.string.full_report)
        // A click goes through onBackPressed, which here only finishes the activity.
        mergeBinding.actionButton?.setOnClickListener { goBack(this, it)  }
    }

    private fun goBack(c: AppCompatActivity, v: View) {
        c.onBackPressed()
    }

    /**
     * Both loads run again on every onStart, so returning to the screen re-fetches both tables and
     * replaces the earlier figures.
     */
    override fun onStart() {
        super.onStart()
        loadIncome()
        loadExpenses()
    }

    private fun loadExpenses() {
        expenseReport = TransactionReport()
        // Code 202 routes the result to the expense branch of onTaskSucceeded.
        expenseReport?.fetchGroupedTotals(202,this,this,"groupByMode","tableExpense")
    }

    private fun loadIncome() {
        incomeReport = TransactionReport()
        // Code 201 routes the result to the income branch of onTaskSucceeded.
        incomeReport?.fetchGroupedTotals(201,this,this,"groupByMode",
            "tableIncome")
    }
    override fun onBackPressed() {
        finish()
    }

    override fun onTaskFinished(requestCode :Int) {
    }

    override fun onTaskFailed(requestCode :Int) {
    }

    override fun onTaskStarted(requestCode :Int) {
    }

    /**
     * Used as the load-complete callback. requestCode is the code the load started with, so the
     * 201 and 202 branches must match loadIncome and loadExpenses.
     */
    override fun onTaskSucceeded(requestCode :Int) {
       // When groupedTotals is null, the let block is skipped and every income view keeps its
       // previous text.
       if(requestCode == 201) {
           try {
               incomeList = incomeReport?.groupedTotals
               var category: String?
               var sum : Float
               var index = 0
               incomeList?.let {
                   // Reset before summing because onStart can deliver a second load, so a mode
                   // missing from a reload shows zero.
                   incomeTotal = 0.0f
                   incomeCash = 0.0f; incomeCard = 0.0f; incomeBank = 0.0f
                   // spentText, savingsText and expenseText are the income Cash, Card and Bank
                   // views, in that order, matching the assignments below.
                   listOf(dataBinding.spentText, dataBinding.savingsText, dataBinding.expenseText).forEach { it.text = CurrencyFormatter.formatCurrency(0.0f) }
                   for(item in it) {
                       // index only turns negative if it wraps past Int.MAX_VALUE. That throw,
                       // like a failed ReportModel cast, lands in the catch below, which prints
                       // the trace and keeps whatever views were already written.
                       if (index < 0) throw ArithmeticException("Index overflow has happened.")
                       sum = (item as ReportModel).sum
                       category = item.categoryName
                       incomeTotal+=sum
                       // A null categoryName matches no label but still counts in the total. For
                       // example, Cash 120.0 and Bank 30.5 give incomeCash 120.0, incomeBank 30.5,
                       // incomeCard 0.0 and a total of 150.5.
                       if(category.equals(cashLabel, ignoreCase = false)) {
                           incomeCash = sum
                           dataBinding.spentText.text = CurrencyFormatter.formatCurrency(incomeCash)
                       }
                       if(category.equals(cardLabel, ignoreCase = false)) {
                           incomeCard = sum
                           dataBinding.savingsText.text = CurrencyFormatter.formatCurrency(incomeCard)
                       }
                       if(category.equals(bankLabel, ignoreCase = false)) {
                           incomeBank = sum
                           dataBinding.expenseText.text = CurrencyFormatter.formatCurrency(incomeBank)
                       }
                       index++
                   }
                   dataBinding.dateText.text = CurrencyFormatter.formatCurrency(incomeTotal)
               }
           } catch (e: Exception) {
               e.printStackTrace()
           }
       }
        // Mirrors the income branch, with budgetText, balanceText and incomeText for Cash, Card
        // and Bank and remainingText for the total. It is not an else branch, but a code can't
        // match both.
        if(requestCode == 202) {
            try {
                expenseList = expenseReport?.groupedTotals
                var category: String?
                var sum = 0.0f
                var index = 0
                expenseList?.let {
                    // Same reset as in the income branch, for the same reason.
                    expenseTotal = 0.0f
                    expenseCash = 0.0f; expenseCard = 0.0f; expenseBank = 0.0f
                    listOf(dataBinding.budgetText, dataBinding.balanceText, dataBinding.incomeText).forEach { it.text = CurrencyFormatter.formatCurrency(0.0f) }
                    for(item in it) {
                        if (index < 0) throw ArithmeticException("Index overflow has happened.")
                        sum = (item as ReportModel).sum
                        category = item.categoryName
                        expenseTotal+=sum
                        if(category.equals(cashLabel, ignoreCase = false)) {
                            expenseCash = sum
                            dataBinding.budgetText.text = CurrencyFormatter.formatCurrency(expenseCash)
                        }
                        if(category.equals(cardLabel, ignoreCase = false)) {
                            expenseCard = sum
                            dataBinding.balanceText.text = CurrencyFormatter.formatCurrency(expenseCard)
                        }
                        if(category.equals(bankLabel, ignoreCase = false)) {
                            expenseBank = sum
                            dataBinding.incomeText.text = CurrencyFormatter.formatCurrency(expenseBank)
                        }
                        index++
                    }
                    // Written after the loop so the figure covers every entry, including modes
                    // with no view of their own.
                    dataBinding.remainingText.text = CurrencyFormatter.formatCurrency(expenseTotal)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
