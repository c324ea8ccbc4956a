/*
 * Builds the home dashboard: it starts several loaders and fills the screen as their results come
 * back. Each loader gets a fixed request code and this fragment. onTaskSucceeded switches on that
 * code to fill a part of the screen: mode balances (801), the account spinner and header balance
 * (901), the overview pager and home-screen widget (403), or the five newest income (404) or
 * expense (405) rows. The radio group switches which table is listed, and the buttons open dialogs
 * whose results come back through onActivityResult. onCreateView must run before any load, because
 * every result handler writes into dataBinding.
 */
package app.transfer.ui

import account.model.AccountModel
import account.model.TransactionModel
import account.request.AccountManager
import account.request.GridViewHolder
import account.request.ListViewHolder
import account.request.ModeSummaryRepository
import account.request.OnSelectionChangeListener
import account.request.TransactionReport
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatSpinner
import app.dialog.ModeAmountTransferDialog
import app.dialog.NewRecordDialog
import app.listeners.OverviewPagerAdapter
import app.transaction.adapter.DataListener
import app.transaction.adapter.TransactionAdapter
import app.ui.binding.DashboardBinding
import util.PreferenceHelper
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import com.veldebex.daily.expense.appwidget.TransactionOverViewWidget
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import java.util.Locale

class HomeFragment: BaseFragment(), OnSelectionChangeListener,
    DataListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    companion object

    /**
     * Assigned only in onCreateView, so every loader result and click handler depends on the view
     * having been inflated first.
     */
    private lateinit var dataBinding: DashboardBinding
    /**
     * Two-step guard for spinner selections. While false, a selection only sets it to true. While
     * true, choosing an account other than the stored one switches accounts and clears it again.
     */
    private var ignoreSelection: Boolean = false

    /**
     * Request codes given to setTargetFragment and compared in onActivityResult to tell the
     * new-record dialog from the transfer dialog.
     */
    private val addRequestCode = 101
    private val transferRequestCode = 102
    /**
     * Fragment-manager tags for the two dialogs.
     */
    private val addTag = "addNewFragment"
    private val transferTag = "modeTransferDialog"

    /**
     * The table last passed to loadTransactions. onItemClick uses it to pick which loader's list a
     * tapped position indexes, and fabCancel passes it to the activity. It is empty until the
     * first load.
     */
    private var currentTable = ""
    /**
     * Opened in onCreateView. The stored account id is read with default 1, so with nothing saved
     * the account whose id is 1 counts as current.
     */
    private lateinit var mAccountPref: SharedPreferences

    /**
     * Each loader is created on first use and then reused, and onTaskSucceeded reads its latest
     * result back from it.
     */
    private var incomeLoader: GridViewHolder? = null
    private var expenseLoader: ListViewHolder? = null
    private var transactionAdapter: TransactionAdapter? = null

    private var modeTotalsLoader: ModeSummaryRepository? = null
    private var accountLoader: AccountManager? = null
    private var overviewLoader: TransactionReport? = null
    private var overviewPagerAdapter: OverviewPagerAdapter? = null
    private var accountSpinner: AppCompatSpinner? = null
    /**
     * Uses request code 403, so the result is handled by the 403 branch of onTaskSucceeded, which
     * reads overviewTotals from this same loader.
     */
    private fun loadOverview() {
        try {
            if (overviewLoader == null) {
                overviewLoader = TransactionReport()
            }

            overviewLoader?.fetchOverview(403, this, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A non-empty list shows the recycler. The adapter is built the first time and then given new
     * data through setTransactions, so the recycler keeps one adapter. A null or empty list hides
     * the recycler and shows the footer with railLabelText instead.
     */
    private fun showTransactions(list: List<TransactionModel>?, railLabelText: String) {
        try {
            if (list?.isNotEmpty() == true) {
                dataBinding.listRecycler.visibility = View.VISIBLE
                dataBinding.listFooter.visibility = View.GONE

                if (transactionAdapter == null) {
                    transactionAdapter = TransactionAdapter(requireContext(), this, list)
                    dataBinding.listRecycler.adapter = transactionAdapter
                } else {
                    transactionAdapter?.setTransactions(list)
                }
            } else {
                dataBinding.listRecycler.visibility = View.GONE
                dataBinding.listFooter.visibility = View.VISIBLE
                dataBinding.listFooter.text = railLabelText
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * calledFor is 501 from the add buttons, with id and position both -1, and 502 from
     * onItemClick, with the tapped row's id and position. The target fragment makes the dialog's
     * result arrive in onActivityResult under addRequestCode.
     */
    private fun showEditDialog(calledFor: Int, id: Int, position: Int, tableName: String) {
        val addDialog = NewRecordDialog.create(id, position, calledFor, tableName)
        addDialog.setTargetFragment(this, addRequestCode)
        addDialog.show(requireFragmentManager(), addTag)
    }

    /**
     * Returns at once when the fragment has no context. Otherwise it sends an
     * ACTION_APPWIDGET_UPDATE broadcast to TransactionOverViewWidget carrying the ids of all
     * placed instances, so each one gets the two totals under "TotalIncome" and "TotalExpense".
     */
    private fun updateWidget(income: Float, expense: Float) {
        try {
            if (context == null) {
                return
            }

            val widgetIntent = Intent(requireContext(), TransactionOverViewWidget::class.java)
            widgetIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE

            val widgetManager = AppWidgetManager.getInstance(activity?.applicationContext)
            val widget = ComponentName(requireContext(), TransactionOverViewWidget::class.java)
            val ids = widgetManager.getAppWidgetIds(widget)

            widgetIntent.putExtra("TotalIncome", income)
            widgetIntent.putExtra("TotalExpense", expense)
            widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            activity?.sendBroadcast(widgetIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses request code 801. Its result fills the three mode balance labels in onTaskSucceeded.
     */
    private fun loadModeTotals() {
        if (modeTotalsLoader == null) {
            modeTotalsLoader = ModeSummaryRepository()
        }

        modeTotalsLoader?.loadSummaries(801, this, this)
    }

    private fun loadTransactions(tableName: String) {
        try {
            currentTable = tableName

            // Sorts newest first and caps the rows. For "tableExpense" this builds
            // "tableExpense.date DESC LIMIT 5", giving the five latest expenses.
            val orderBy = "$currentTable.date DESC LIMIT 5"
            // Only these two table names trigger a load. Any other name still becomes
            // currentTable but loads nothing.
            if (currentTable == "tableIncome") {
                if (incomeLoader == null) {
                    incomeLoader = GridViewHolder()
                }

                // Request codes 404 and 405 route the result to the matching branch in
                // onTaskSucceeded.
                incomeLoader?.loadTransactions(404, this, this, orderBy, null, currentTable)
            } else if (currentTable == "tableExpense") {
                if (expenseLoader == null) {
                    expenseLoader = ListViewHolder()
                }

                expenseLoader?.loadTransactions(405, this, this, orderBy, null, currentTable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses request code 901, whose result fills the account spinner and the header balance.
     */
    private fun loadAccounts() {
        try {
            if (accountLoader == null) {
                accountLoader = AccountManager()
            }

            accountLoader?.loadAccounts(901, this, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reloads everything, and setAccountSpinner and onActivityResult call it again to refresh the
     * screen. The expense list is requested first to match the radio button checked next.
     * RadioGroup.check only calls onCheckedChanged when the checked id changes, so if income was
     * showing, expense is requested a second time.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        loadOverview()
        loadModeTotals()
        loadTransactions("tableExpense")

        dataBinding.optionGroup?.check(R.id.radioButtonExpense)
        loadAccounts()
    }

    /**
     * Wires the four buttons and the radio group to this fragment and opens the account preference
     * file before any loader runs, since both onItemSelected and the 901 result read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DashboardBinding.inflate(inflater, container, false)
        logScreenView(getFirebaseAnalytics(), "HomeScreen")

        dataBinding.primaryFab.setOnClickListener(this)
        dataBinding.secondaryFab.setOnClickListener(this)
        dataBinding.tertiaryFab.setOnClickListener(this)
        dataBinding.actionButton.setOnClickListener(this)

        dataBinding.optionGroup.setOnCheckedChangeListener(this)
        mAccountPref = PreferenceHelper.getPreferences(requireContext(), "AccountInfoPrefKey")
        dataBinding.pageIndicator.setOnPageSelected { }

        return dataBinding.root
    }

    override fun onFragmentStart() {
    }

    override fun onFragmentStop() {

    }

    /**
     * The spinner belongs to the caller, and the 901 result fills it through this reference.
     * Calling onViewCreated right away starts the loads, so the spinner gets its accounts. It must
     * come after onCreateView.
     */
    fun setAccountSpinner(accountSpinner: AppCompatSpinner) {
        this.accountSpinner = accountSpinner
        accountSpinner.onItemSelectedListener = this
        onViewCreated(null)
    }

    /**
     * position indexes the account list from the last 901 load, the same order the spinner was
     * filled in. Trace: stored id 1, first selection event sets the flag only; the user then picks
     * an account with id 3, so the preferences are cleared and refilled with id 3, its name and
     * currency, the activity reloads the home fragment, and the flag resets.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            if (ignoreSelection) {
                val account = accountLoader?.accounts?.get(position)
                // Re-selecting the account already shown is no choice: reloading for it would
                // fill the spinner again and start the cycle over without end.
                if (account != null && account.id != mAccountPref.getInt("AccountIdKey", 1)) {
                    PreferenceHelper.clearPreferences(mAccountPref)
                    PreferenceHelper.savePreference(mAccountPref, "AccountIdKey", account.id)
                    PreferenceHelper.savePreference(mAccountPref, "AccountName", account.name)
                    PreferenceHelper.savePreference(mAccountPref, "CurrencyCode", account.currency)
                    (activity as MainActivity).reloadHomeFragment()
                    ignoreSelection = false
                }
            } else {
                ignoreSelection = true
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Any table other than the two known names returns without opening a dialog. The tapped
     * position indexes the list held by the loader that filled the recycler, and the row's id is
     * passed on with code 502. A failed lookup or cast is caught below.
     */
    override fun onItemClick(position: Int) {
        try {
            val list = when  (currentTable) {
                "tableIncome" -> incomeLoader?.transactions
                "tableExpense" -> expenseLoader?.transactions
                else -> return
            }

            val item = list?.get(position) as TransactionModel
            showEditDialog(502, item.id, position, currentTable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTaskFinished(requestCode: Int) {

    }

    override fun onTaskFailed(requestCode: Int) {

    }

    override fun onTaskStarted(requestCode: Int) {

    }


    // Called when a loader has finished; the request code tells which one
    override fun onTaskSucceeded(requestCode: Int) {
        try {
            when (requestCode) {
                // All three labels are reset to a formatted zero first, so a mode missing from the
                // results shows zero rather than an older value. Each summary is matched by its
                // modeName against the localized cash, check and credit-card labels, and any other
                // mode is skipped. Example: only cash at 250 fills the first label, and the other
                // two stay zero.
                801 -> {
                    val modeSummaryList = modeTotalsLoader?.summaries

                    dataBinding.statTextStart.text = CurrencyFormatter.formatCurrency(0.0f)
                    dataBinding.statTextCenter.text = CurrencyFormatter.formatCurrency(0.0f)
                    dataBinding.statTextEnd.text = CurrencyFormatter.formatCurrency(0.0f)

                    if (modeSummaryList != null) {
                        for (pair in modeSummaryList) {
                            val modeSummary = pair.value
                            val modeName = modeSummary.modeName
                            if (modeName == getString(R.string.lbl_cash)) {
                                dataBinding.statTextStart.text = CurrencyFormatter.formatCurrency(modeSummary.modeBalance)
                            } else if (modeName == getString(R.string.lbl_check)) {
                                dataBinding.statTextCenter.text = CurrencyFormatter.formatCurrency(modeSummary.modeBalance)
                            } else if (modeName == getString(R.string.lbl_credit_card)) {
                                dataBinding.statTextEnd.text = CurrencyFormatter.formatCurrency(modeSummary.modeBalance)
                            }
                        }
                    }
                }

                // Collects the account names in order and remembers the index and balance of the
                // account whose id equals the stored id. If none matches, index 0 is selected and
                // the header shows a balance of 0. If ids repeat, the last match wins.
                901 -> {
                    val accountList = accountLoader?.accounts
                    if (accountList != null) {
                        var accountSelectedIndex = 0
                        var accountBalance = 0.0f

                        val array = ArrayList<String>()
                        for ((assetIndex, item) in accountList.withIndex()) {
                            array.add((item as AccountModel).name)

                            val itemAccountId = item.id
                            val preferredAccount = mAccountPref.getInt("AccountIdKey", 1)
                            if (itemAccountId == preferredAccount) {
                                accountSelectedIndex =  assetIndex
                                accountBalance = item.balance

                            }
                        }

                        // A new adapter is set on every 901 result, so the spinner always lists
                        // the latest accounts.
                        val adapter = AccountAdapter(requireContext(), R.layout.item_spinner, array)
                        adapter.setDropDownViewResource(R.layout.item_options_dropdown)
                        accountSpinner?.adapter = adapter
                        accountSpinner?.setSelection(accountSelectedIndex)
                        dataBinding.headerText.text = CurrencyFormatter.formatCurrency(accountBalance)
                    }
                }

                // The pager adapter is created once and updated afterwards, and the pager is reset
                // to its first page without a scroll animation. Entry 0 supplies the income total
                // and entry 1 the expense total for this month, which go to the widget.
                403 -> {
                    val overviewList = overviewLoader?.overviewTotals
                    if (overviewList != null) {
                        if (overviewPagerAdapter == null) {
                            overviewPagerAdapter = OverviewPagerAdapter(overviewList)
                            dataBinding.viewPager.adapter = overviewPagerAdapter
                            dataBinding.pageIndicator.setViewPager(dataBinding.viewPager)
                        } else {
                            overviewPagerAdapter?.setOverviews(overviewList)
                        }

                        dataBinding.viewPager.setCurrentItem(0, false)

                        // Update widget
                        val totalIncome = overviewList[0].thisMonth
                        val totalExpense = overviewList[1].thisMonth
                        updateWidget(totalIncome, totalExpense)
                    }
                }

                404 -> {
                    val itemList = incomeLoader?.transactions
                    // Fills the no-transactions message with the lower-cased income label, in the
                    // default locale, for the empty footer.
                    val emptyText = String.format(getString(R.string.error_no_transactions), getString(R.string.lbl_income).lowercase(Locale.getDefault()))
                    showTransactions(itemList, emptyText)
                }

                405 -> {
                    val itemList = expenseLoader?.transactions
                    val emptyText = String.format(getString(R.string.error_no_transactions), getString(R.string.lbl_expense).lowercase(Locale.getDefault()))
                    showTransactions(itemList, emptyText)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A saved record reloads this screen and also asks the activity to reset its fragments. A
     * finished transfer only reloads this screen. Cancelled results and other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == addRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                onViewCreated(null)
                (activity as MainActivity).resetFragments()
            }
        } else if (requestCode == transferRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                onViewCreated(null)
            }
        }
    }

    /**
     * Each radio id maps to one table name, and any other id loads nothing.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
        when(checkedId) {
            R.id.radioButtonExpense -> {
                loadTransactions("tableExpense")
            }

            R.id.radioButtonIncome -> {
                loadTransactions("tableIncome")

            }
        }
    }

    /**
     * Every button that opens a dialog also closes the action menu. The transfer dialog reports to
     * transferRequestCode, and both new-record buttons report through showEditDialog to
     * addRequestCode. Clicks from any other view id do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fabCancel -> {
                (activity as MainActivity).selectBottomTab(currentTable)
            }

            R.id.fabSave -> {
                val amountTransferDialog = ModeAmountTransferDialog.newInstance(501, "TransferTable", null)
                amountTransferDialog.setTargetFragment(this, transferRequestCode)
                amountTransferDialog.show(requireFragmentManager(), transferTag)
                dataBinding.actionMenu.close(false)
            }

            R.id.fabAdd -> {
                showEditDialog(501, -1, -1, "tableIncome")
                dataBinding.actionMenu.close(false)
            }

            R.id.fabEdit -> {
                showEditDialog(501, -1, -1, "tableExpense")
                dataBinding.actionMenu.close(false)
            }

            else -> {}
        }
    }

    /**
     * Only getView is overridden, so just the closed spinner's row loses its left padding, while
     * top, right and bottom padding stay as inflated. The dropdown rows keep their own layout.
     */
    open class AccountAdapter(context: Context, layoutResource: Int, items: MutableList<String>) : ArrayAdapter<String?>(context, layoutResource, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            view.setPadding(0, view.paddingTop, view.paddingRight, view.paddingBottom)
            return view
        }
    }
}
