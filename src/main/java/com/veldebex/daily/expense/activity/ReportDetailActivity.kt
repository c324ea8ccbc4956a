/*
 * Shows one grouped report chosen by intent extras, which give the label text and the query
 * arguments. onCreate starts a single TransactionReport request with code 501. onTaskSucceeded
 * sums the returned ReportModel entries, shows the sum and hands the list and the sum to a
 * ReportAdapter for the recycler view.
 */
package com.veldebex.daily.expense.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonRowBinding
import app.ui.binding.RecyclerSummaryBinding
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.firebaseAnalytics as analytics
import com.veldebex.daily.expense.logScreenView
import app.listeners.ReportAdapter
import account.model.ReportModel
import account.request.OnSelectionChangeListener
import account.request.TransactionReport

class ReportDetailActivity : AppCompatActivity(), OnSelectionChangeListener {
    private lateinit var dataBinding: RecyclerSummaryBinding
    private lateinit var mergeBinding: ButtonRowBinding

    private var adapter: ReportAdapter? = null
    private var reportLoader: TransactionReport? = null

    private var reportName: String? = ""
    private var categoryName: String? = null
    private var periodRange : String? = ""
    private var calledFor: String? = null
    /**
     * Built up in onTaskSucceeded and passed to the adapter along with the list.
     */
    private var total = 0.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = RecyclerSummaryBinding.inflate(layoutInflater)
        val v: View = dataBinding.root
        mergeBinding = ButtonRowBinding.bind(v)
        setContentView(v)
        logScreenView(analytics(),"ReportDetailScreen")
        reportName = intent.getStringExtra("reportName")
        categoryName = intent.getStringExtra("categoryName")
        periodRange = intent.getStringExtra("periodRange")
        calledFor = intent.getStringExtra("calledFor")
        mergeBinding.labelText?.text = reportName
        mergeBinding.actionButton?.setOnClickListener { goBack(this, it)  }
        reportLoader = TransactionReport()
        // The !! throws NullPointerException during onCreate if the categoryName or calledFor
        // extra is absent. periodRange may be null and is passed on as it is.
        reportLoader?.fetchGroupedTotals(501,this,this,categoryName!!,calledFor!!,periodRange)
    }

    private fun goBack(c: AppCompatActivity, v: View) {
        c.onBackPressed()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onTaskFinished(dataToSend: Int) {
        //Do Nothing
    }

    override fun onTaskFailed(dataToSend: Int) {
        //Do Nothing
    }

    override fun onTaskStarted(dataToSend: Int) {
        //Do Nothing
    }

    /**
     * Only code 501 is handled; a failed cast to ReportModel is caught and printed, and the views
     * stay as they were.
     */
    override fun onTaskSucceeded(dataToSend: Int) {
        if(dataToSend == 501) {
            try {
                val list = reportLoader?.groupedTotals
                // A null or empty result leaves the subtitle and the list unset. Sums 12.5 and 7.5
                // give a total of 20.0, shown as the subtitle and given to the adapter.
                if(list != null && list.size > 0) {
                    for(model in list) {
                        total = total + (model as ReportModel).sum
                    }
                    dataBinding.subtitleText.text = CurrencyFormatter.formatCurrency(total)
                    adapter = ReportAdapter(list,total)
                    dataBinding.recyclerView?.adapter = adapter
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
