/*
 * Shows the transfers for a chosen period, and opens a dialog from the button or a row click to
 * add or edit a transfer. Changing the period in the filter stores it and starts a transfer query.
 * When that query succeeds with rows, the fragment shows them directly, or, until summaries have
 * once been shown, first requests the mode summaries and shows the list when they arrive. The
 * summaryShown flag, the cached lists and a single adapter are shared across these callbacks. A
 * successful dialog result reloads the transfers for the stored period.
 */
package app.transfer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import account.model.TransferModel
import account.model.TransactionModeModel
import account.model.parseCurrentDate
import account.request.ModeSummaryRepository
import account.request.OnSelectionChangeListener
import account.request.TransferRepository
import app.dialog.ModeAmountTransferDialog
import app.transaction.adapter.DataListener
import app.transaction.adapter.TransferAdapter
import app.ui.binding.FabStubListBinding
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity

/**
 * Loads transfers for the chosen period, then loads mode summaries once before the first display.
 * Both results arrive through onTaskSucceeded, with 807 for transfers and 801 for summaries.
 */
class TransferListFragment : BaseFragment(), OnSelectionChangeListener, DataListener, View.OnClickListener {


    private lateinit var dataBinding: FabStubListBinding

    private var transferDialog: ModeAmountTransferDialog? = null

    private var transferLoader: TransferRepository? = null

    /**
     * Latest transfer result, copied from the loader on code 807. It is null until the first load.
     */
    private var transfers: List<TransferModel>? = null

    private var summaryLoader: ModeSummaryRepository? = null

    private var summary: LinkedHashMap<Int, TransactionModeModel>? = null

    /**
     * Start and end dates from the period filter. It is null until the filter reports a change,
     * and it is passed as is to the where clause builder.
     */
    private var period: Pair<String, String>? = null

    private val dialogTag = "addNewFragment"

    /**
     * Set once summaries arrive non-empty. After that, transfer reloads go straight to the list
     * without loading summaries again.
     */
    private var summaryShown = false

    /**
     * Request code given to the dialog as its target. onActivityResult reloads only when this code
     * comes back with RESULT_OK.
     */
    private val requestCode = 101

    private var adapter: TransferAdapter? = null

    private fun applyPeriod(startDate: String, endDate: String) {
        period = Pair(startDate, endDate)
        requestTransfers()
    }

    override fun onTaskStarted(value: Int) {
        //do nothing
    }

    private fun showTransferDialog(mode: Int, requestCode: Int, payment: TransferModel?) {
        transferDialog = ModeAmountTransferDialog.newInstance(mode, "TransferTable", payment)
        transferDialog?.setTargetFragment(this, requestCode)
        transferDialog?.show(requireFragmentManager(), dialogTag)
    }

    /**
     * INVISIBLE rather than GONE keeps both views in the layout while only one is seen.
     */
    private fun setEmptyState(show: Boolean) {
        if (show.not()) {
            dataBinding.recyclerView.visibility = View.VISIBLE
            dataBinding.emptyStub.visibility = View.INVISIBLE
        } else {
            dataBinding.recyclerView.visibility = View.INVISIBLE
            dataBinding.emptyStub.visibility = View.VISIBLE
        }
    }

    private fun showTransfers() {
        setEmptyState(false)
        // The adapter is built once with the summaries present at that time. Later calls only swap
        // in the new transfer list, so summaries loaded afterwards do not reach it.
        if (adapter == null) {
            adapter = TransferAdapter(transfers, summary, this)
            dataBinding.recyclerView.adapter = adapter
        }
        else {
            adapter?.setTransfers(transfers!!)
        }
    }

    override fun onTaskFinished(position: Int) {
        //do nothing
    }

    override fun onTaskSucceeded(value: Int) {
        try {
            when (value) {
                // summaries loaded
                801 -> {
                    summary = summaryLoader?.summaries
                    // An empty or missing summary map leaves summaryShown false, so the next
                    // successful transfer load asks for summaries again.
                    if (summary != null && summary!!.size > 0) {
                        summaryShown = true
                        showTransfers()
                    }
                    else {
                        // no summaries: the transfer list is shown as empty
                        setEmptyState(true)
                    }
                }

                // transfers loaded
                807 -> {
                    transfers = transferLoader?.transfers
                    if (transfers != null && (transfers!!.isNotEmpty())) {
                        // Example: on the first load summaryShown is false, so 807 leads to a
                        // summary request, and the list appears only when 801 follows.
                        if (summaryShown)
                            showTransfers()
                        else
                            requestSummary()

                    } else {
                        setEmptyState(true)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception in either branch is printed and dropped, and the current views stay as
            // they were.
            ex.printStackTrace()
        }

    }

    override fun onItemClick(position: Int) {
        // Indexes the loader's current list, so the position is taken to match the list the
        // adapter was last given.
        val transfer = transferLoader?.transfers?.get(position) as TransferModel
        // 502 opens the dialog with the clicked transfer, while the fab passes 501 with no
        // transfer.
        showTransferDialog(502, requestCode, transfer)
    }

    override fun onTaskFailed(position: Int) {
        //do nothing:
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewStub is inflated here, before any load result, so setEmptyState can show it
        // later.
        dataBinding.emptyStub.inflate()
        dataBinding.fab.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            requestTransfers()
            (activity as MainActivity).clearHomeFragment()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.fab -> {
                showTransferDialog(501, requestCode, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = FabStubListBinding.inflate(inflater, container, false)
        dataBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             *
             *
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx The amount of horizontal scroll.
             * @param dy The amount of vertical scroll.
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A zero dy leaves the button as it is.
                when {
                    dy > 0 -> {
                        // Scrolling down
                        hideActionButton()
                    }
                    dy < 0 -> {
                        // Scrolling up
                        showActionButton()
                    }
                }
            }
        })

        dataBinding.periodFilter.setOnPeriodChanged {  s1, s2 ->
            applyPeriod(s1, s2)
        }

        // The loaders are created with the view, so a request made before onCreateView finds them
        // null and does nothing.
        transferLoader = TransferRepository()
        summaryLoader = ModeSummaryRepository()

        return dataBinding.root
    }

    override fun hideActionButton() {
        if (dataBinding.fab.isShown) {
            dataBinding.fab.hide()
        }
    }


    override fun showActionButton() {
        if (!dataBinding.fab.isShown) {
            dataBinding.fab.show()
        }

    }

    private fun requestSummary() {
        try {
            // The summary loader reports back through onTaskSucceeded with code 801. A thrown
            // exception is only printed.
            summaryLoader?.loadSummaries(801, this, this)
        }catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun requestTransfers() {

        try{
            val whereClause = AppUtils.buildWhereClause("TransferTable", period)
            // Results are asked for newest dateTime first, with equal times ordered by the higher
            // transferId first.
            transferLoader?.queryTransfers(807, this, this, "dateTime DESC,transferId DESC", whereClause)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun setupDefaultPeriod() {
        val today = parseCurrentDate("yyyy-MM-dd")
        // The filter gets no start date and today as end date, formatted as yyyy-MM-dd.
        dataBinding.periodFilter.setDate(null, today)
        dataBinding.periodFilter.visibility = View.VISIBLE
    }

    override fun onStateRestored(savedInstanceState: Bundle?) {
        setupDefaultPeriod()
    }
}
