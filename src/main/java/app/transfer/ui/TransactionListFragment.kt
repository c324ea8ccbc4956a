package app.transfer.ui

import account.model.DateUtils
import account.model.TransactionModel
import account.model.convertDateFormat
import account.request.CategoryRepository
import account.request.GridViewHolder
import account.request.ListViewHolder
import account.request.ModeSummaryRepository
import account.request.OnSelectionChangeListener
import account.request.TransactionReport
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.NewRecordDialog
import app.transaction.adapter.DataListener
import app.transaction.adapter.ExpenseAdapter
import app.transaction.adapter.IncomeAdapter
import app.ui.binding.ConstraintRootBinding
import app.ui.binding.HomeFragmentBinding
import backdrop.FilterAnimator
import backdrop.ScrollListener
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import com.veldebex.daily.expense.export.ExportToExcelService
import com.veldebex.daily.expense.widget.CustomPeriodSelectionView
import extensions.SnackbarHelper
import app.util.LogTags
import app.util.ToastHelper
import permission.PermissionsHelper
import statement.ExportStatementDialog

/**
 * Fragment that lists income or expense transactions.
 * It allows users to view, add, edit, filter and export income and expense transactions.
 */
open class TransactionListFragment : BaseFragment(), View.OnClickListener, DataListener, OnSelectionChangeListener,
    ScrollListener {
    /**
     * Set in bindViews; every method that touches the views assumes bindViews ran first, and a
     * read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var dataBinding: ConstraintRootBinding
    private lateinit var mergeBinding: HomeFragmentBinding
    /**
     * Set in onPause and cleared in onResume; dialogs are not shown while it is true, because a
     * fragment transaction after state is saved throws IllegalStateException.
     */
    private var isPaused = false
    /**
     * Set when a dialog was asked for while paused; onResume clears it and opens that dialog.
     */
    private var pendingDialog: (() -> Unit)? = null
    private var calledFrom: String? = null
    private var exportReady = false
    private var hasFilter = false
    private var isCustomPeriod = false
    private var customPeriodView: CustomPeriodSelectionView? = null
    private var transactionType: String? = null
    private var toDate: String? = null
    private var fromDate: String? = null
    private var editingTransaction: TransactionModel? = null
    private var emptyStub: ViewStub? = null
    private var incomeList: MutableList<TransactionModel>? = null
    private var expenseList: MutableList<TransactionModel>? = null
    private var incomeAdapter: IncomeAdapter? = null
    private var incomeLoader = GridViewHolder()
    private var expenseAdapter: ExpenseAdapter? = null
    private var expenseLoader = ListViewHolder()
    private var modeFilter: Pair<Int, String>? = null
    private var categoryFilter: Pair<Int, String>? = null
    private var datePeriod: Pair<String?, String?>? = null
    private var transactionDialog: NewRecordDialog? = null
    /**
     * Index of the row removed on a 103 result; removal uses it on whichever list matches
     * transactionType.
     */
    private var selectedPosition: Int = -1
    private var mainActivity: MainActivity? = null
    private var categoryRepository: CategoryRepository = CategoryRepository()
    private var incomePeriodLoader = TransactionReport()
    private var expensePeriodLoader = TransactionReport()
    private var modeLoader = ModeSummaryRepository()
    private var filterFlipper: FilterAnimator? = null
    private var selectedModeIndex: Int = -1
    private var selectedPeriodIndex: Int = -1
    private var selectedPeriod: String? = null
    private var selectedCategoryIndex: Int = -1
    private val permissions = PermissionsHelper.requiredPermissions()
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionsResult(results)
        }
    /**
     * Request codes come back through setTargetFragment into onActivityResult, a separate channel
     * from the loader codes handled in onTaskSucceeded, so 201 here does not clash with the income
     * load code.
     */
    private val addRequestCode = 201
    private val exportRequestCode = 301
    private val addTag = "addNewFragment"
    private val exportTag = "exportStatementFragment"
    private val permissionRequestCode = 10

    /**
     * This is used to load categories based on transaction type
     */
    private fun loadExportData() {
        // The first argument is the code handed back as the type in onTaskSucceeded; 301 there fills
        // the category chips.
        categoryRepository.loadCategories(301, this, this, transactionType!!)
    }

    /**
     * This is used to load transactions based on transaction type
     */
    private fun loadTransactions(clause: String?) {
        // Newest rows first, e.g. "tableExpense.id DESC".
        val orderBy = transactionType + ".id DESC"
        // Only the two table names load anything; any other transactionType leaves the list as it
        // is.
        when (transactionType) {
            "tableIncome" -> {
                // Cleared before the load so a 201 or 202 result never mixes old and new rows.
                incomeList?.clear()
                incomeLoader.loadTransactions(201, this, this, orderBy, clause, transactionType!!)
            }

            "tableExpense" -> {
                expenseList?.clear()
                expenseLoader.loadTransactions(202, this, this, orderBy, clause, transactionType!!)
            }
        }
    }

    /**
     * This is used to open the export dialog, or to defer it until the fragment is resumed
     */
    private fun showPeriodPickerIfVisible() {
        try {
            if (isPaused) {
                pendingDialog = ::showPeriodPickerIfVisible
                return
            }
            val periodDialog = ExportStatementDialog()
            periodDialog.setTargetFragment(this, exportRequestCode)
            periodDialog.show(parentFragmentManager, exportTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to load the transaction modes shown in the mode filter
     */
    private fun loadChartData() {
        try {
            modeLoader.loadSummaries(801, this, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to handle all the filter items selection and update listener
     */
    private fun bindFilterListeners() {
        try {
            // categoryGroup holds categories, periodGroup holds the transaction modes filled at
            // 801, and tagGroup holds the period names.
            mergeBinding.categoryGroup.setOnChipSelected { chipIndex, isChecked, categoryValue ->
                applyCategoryFilter(chipIndex, isChecked, categoryValue)
            }
            mergeBinding.periodGroup.setOnChipSelected { chipIndex, isChecked, modeValue ->
                applyModeFilter(chipIndex, isChecked, modeValue)
            }
            mergeBinding.tagGroup.setOnChipSelected { chipIndex, isChecked, periodName ->
                applyPeriodFilter(chipIndex, isChecked, periodName)
            }
            // The custom range is only stored here; applyFilters applies it when the filter button
            // is pressed.
            customPeriodView?.setOnCustomPeriodChanged { fromPeriod, toPeriod ->
                applyCustomRange(fromPeriod, toPeriod)
            }
            // Fired when the period view shows a new range, either after a 401 result or after the
            // user moves it.
            mergeBinding.periodFilter.setOnPeriodChanged { fromDate, toDate ->
                applyMonthRange(fromDate, toDate)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to apply category filter
     */
    private fun applyCategoryFilter(index: Int, isChecked: Boolean, id: String) {
        selectedCategoryIndex = index
        // A blank id clears the filter; first keeps the chip index, and that index is what
        // refreshFilters puts in the clause.
        categoryFilter = if (id.isNullOrBlank()) null else Pair(index, id)
    }

    /**
     * This is used to apply transaction mode filter
     */
    private fun applyModeFilter(index: Int, isChecked: Boolean, modeId: String) {
        selectedModeIndex = index
        modeFilter = if (modeId.isNullOrBlank()) null else Pair(index, modeId)
    }

    /**
     * This is used to apply time period index
     */
    private fun applyPeriodFilter(index: Int, isChecked: Boolean, period: String) {
        // A blank period drops the date range but keeps selectedPeriodIndex, so a later reset can
        // still clear that chip.
        if (period.isNullOrBlank()) {
            datePeriod = null
            selectedPeriod = ""
        } else {
            selectedPeriodIndex = index
            selectedPeriod = period
            applyPeriod(index, period)
        }
    }

    /**
     * This is used to store the bounds of the custom period
     */
    private fun applyCustomRange(fromPeriod: String, toPeriod: String) {
        toDate = toPeriod
        fromDate = fromPeriod
    }

    /**
     * This is used to apply the selected period range
     */
    private fun applyMonthRange(from: String?, to: String?) {
        datePeriod = Pair(from, to)
        // Once any date filter is active every range change reloads; otherwise only the default
        // Month period does.
        if (hasFilter) {
            refreshFilters(true)
        } else if (!selectedPeriod.isNullOrEmpty() && selectedPeriod.equals("Month")) {
            refreshFilters(true)
        }
    }

    /**
     * This is used to handle all the time period selection
     */
    private fun applyPeriod(index: Int, period: String) {
        selectedPeriod = period
        // Reset on every period change so a custom range is applied only while Custom stays
        // selected.
        isCustomPeriod = false
        customPeriodView?.hideCustomPeriod()
        mergeBinding.filterTitle.visibility = View.GONE
        if (selectedPeriod.isNullOrBlank()) {
            datePeriod = null
            selectMonthChip()
            return
        }
        // Custom waits for the user's dates; every other period asks the loader for the first and
        // last dates with code 401, and onTaskSucceeded shows the matching range.
        when (period.lowercase()) {
            "custom" -> {
                isCustomPeriod = true
                customPeriodView?.showCustomPeriod()
            }
            else -> if (!transactionType.isNullOrBlank()) {
                when (transactionType) {
                    "tableIncome" -> {
                        incomePeriodLoader.fetchPeriodRange(401, this, this, transactionType!!)
                    }
                    "tableExpense" -> {
                        expensePeriodLoader.fetchPeriodRange(401, this, this, transactionType!!)
                    }
                }
            } else {
                LogTags.forClass(javaClass).taggedInfo("Unknown period selection found")
            }
        }
    }

    /**
     * This is used to select default time period meaning of month
     */
    private fun selectMonthChip() {
        // Month is the default period, chosen at start and after every reset.
        mergeBinding.tagGroup.selectChip(mergeBinding.tagGroup.indexOfChip("Month"))
    }

    /**
     * This is used to show all filtered data
     */
    private fun applyFilters() {
        try {
            if (isCustomPeriod) {
                // Both dates must be set and the start must not be after the end, or only a toast
                // is shown.
                if (!toDate.isNullOrBlank() && !fromDate.isNullOrBlank()) {
                    if (DateUtils.isDateNotAfter(fromDate?.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy"), toDate?.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy"))) {
                        filterFlipper?.close()
                        mergeBinding.periodFilter.visibility = View.INVISIBLE
                        datePeriod = Pair(fromDate, toDate)
                        mergeBinding.filterTitle.visibility = View.VISIBLE
                        mergeBinding.filterTitle.text = datePeriod?.let {
                            // Stored dates use yyyy-MM-dd; the title shows them as dd-MM-yyyy.
                            val start = it.first?.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")
                            val end = it.second?.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy")
                            "$start - $end"
                        }
                        refreshFilters(true)
                    } else {
                        ToastHelper.show(AppUtils.getString(R.string.toast_start_date_should_not_be_after_end_date), requireContext())
                    }
                } else {
                    ToastHelper.show(AppUtils.getString(R.string.toast_select_start_and_end_dates), requireContext())
                }
            } else {
                filterFlipper?.close()
                refreshFilters(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to apply the selected filters and reload the list, or to clear all filters
     * @param isFiltered true to apply the selected filters, false to clear them
     */
    private fun refreshFilters(isFiltered: Boolean) {
        try {
            if (isFiltered) {
                // transactionType must be set, or the !! throws and the catch swallows it.
                var clause = AppUtils.buildWhereClause(transactionType!!, datePeriod)
                // hasFilter tracks only the date part; category and mode alone do not set it.
                if (!clause.isNullOrBlank()) {
                    hasFilter = true
                }
                categoryFilter?.let { filter ->
                    clause += (if (!clause.isNullOrBlank()) " and " else "") + "$transactionType.categoryId='${filter.first}'"
                }
                modeFilter?.let { filter ->
                    clause += (if (!clause.isNullOrBlank()) " and " else "") + "$transactionType.modeId='${filter.first}'"
                }
                // With no condition at all nothing reloads and the list keeps its previous rows.
                if (!clause.isNullOrBlank()) {
                    loadTransactions(clause)
                }
            } else {
                // Clears the filter state and chips, then falls back to the Month chip.
                modeFilter = null
                datePeriod = null
                categoryFilter = null
                mergeBinding.footerAmount.text = CurrencyFormatter.formatCurrency(0f)
                mergeBinding.periodGroup.clearSelection(selectedModeIndex)
                mergeBinding.tagGroup.clearSelection(selectedPeriodIndex)
                mergeBinding.categoryGroup.clearSelection(selectedCategoryIndex)
                customPeriodView?.resetCustomPeriod()
                hasFilter = false
                selectMonthChip()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to show the export dialog when all requested permissions are granted
     * @see showPeriodPickerIfVisible()
     */
    private fun onPermissionsResult(results: Map<String, Boolean>) {
        // An interrupted request, or one made while another is still open, gives an empty result
        // map, which grants nothing.
        val allGranted = results.isNotEmpty() && results.values.all { it }
        if (allGranted) {
            showPeriodPickerIfVisible()
        }
    }

    /**
     * This is used to open and load transaction dialog using NewRecordDialog.kt
     * @param opType add = 501, edit = 502
     * @param id is unique id of current working transaction
     * @param position is the index of selected recycler view item
     */
    private fun openTransactionDialog(opType: Int, id: Int, position: Int, requestCode: Int) {
        try {
            if (isPaused) {
                pendingDialog = { openTransactionDialog(opType, id, position, requestCode) }
                return
            }
            // opType 501 adds and 502 edits; an add passes -1 for both id and position.
            transactionDialog = NewRecordDialog.create(id, position, opType, transactionType!!)
            transactionDialog?.setTargetFragment(this, requestCode)
            // The dialog's result returns to onActivityResult under requestCode.
            transactionDialog?.show(this.requireFragmentManager(), addTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to render the UI based on data availability
     * @param isEmpty true if loader has no available data, otherwise false
     */
    private fun setEmptyVisible(isEmpty: Boolean) {
        if (isEmpty) {
            mergeBinding.footerGroup.visibility = View.INVISIBLE
            mergeBinding.recyclerView.visibility = View.INVISIBLE
            // Once inflated, a ViewStub forwards setVisibility to its inflated layout, so this
            // toggles the empty view.
            mergeBinding.emptyStub?.visibility = View.VISIBLE
        } else {
            mergeBinding.footerGroup.visibility = View.VISIBLE
            mergeBinding.recyclerView.visibility = View.VISIBLE
            mergeBinding.emptyStub?.visibility = View.INVISIBLE
        }
    }

    /**
     * This is used to show undo option if a deleted item is required
     */
    private fun showUndoSnack() {
        try {
            SnackbarHelper.show(dataBinding.root, AppUtils.getString(R.string.item_deleted), 0, resources.getString(R.string.undo_Button_text)) { v ->
                saveEditedDate(v)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to insert the deleted transaction again when undo is pressed
     */
    private fun saveEditedDate(view: View) {
        editingTransaction?.let {
            // The model holds the display format; it goes back to yyyy-MM-dd before it is inserted
            // again.
            it.dateTime = it.dateTime.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd").orEmpty()
            when (transactionType) {
                "tableIncome" -> {
                    // Code 102 returns through onTaskSucceeded, which reloads and resets filters.
                    incomeLoader.insertTransaction(102, this, this, it, transactionType!!)
                }
                "tableExpense" -> {
                    expenseLoader.insertTransaction(102, this, this, it, transactionType!!)
                }
            }
        }
    }

    /**
     * This is used to call all the data refresh actions in general even though any possible data update
     */
    private fun onDataChanged() {
        // Every add, edit, delete or undo ends with filters cleared and the home screen refreshed.
        refreshFilters(false)
        mainActivity?.refreshHomeFragment()
    }

    /**
     * This is used to hide fab button when scroll down
     */
    override fun hideFab() {
        if (mergeBinding.addFab.isShown) mergeBinding.addFab.hide()
    }

    /**
     * This is used to call initial action item from home fragment
     * @param type selected mode of transactions either income or expense
     */
    fun startAddTransaction(type: String) {
        this.transactionType = type
        openTransactionDialog(501, -1, -1, addRequestCode)
    }

    /**
     * This is used to request permissions at runtime
     */
    fun requestPermissions() {
        try {
            permissionLauncher.launch(permissions)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to bind views from both parent and wrapper view
     * @param dataBinding rootLayout of parent fragment
     * @param mergeBinding contentLayout of wrapper fragment which is a child of dataBinding
     * @param tabType selected mode of transactions either income or expense
     */
    fun bindViews(dataBinding: ConstraintRootBinding, mergeBinding: HomeFragmentBinding, tabType: String) {
        try {
            this.dataBinding = dataBinding
            this.mergeBinding = mergeBinding
            this.transactionType = tabType
            this.customPeriodView = mergeBinding.periodSelection
            this.emptyStub = mergeBinding.emptyStub
            // Scrolling down (dy > 0) hides the fab and scrolling up shows it; dy of 0 changes
            // nothing.
            this.mergeBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        hideFab()
                    } else if (dy < 0) {
                        showFab()
                    }
                }
            })
            bindFilterListeners()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to create and bind the views
     * @param savedInstanceState bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            customPeriodView?.setFragmentManager(childFragmentManager)
            mergeBinding.addFab.setOnClickListener(this)
            mergeBinding.filterButton.setOnClickListener(this)
            mergeBinding.saveButton.setOnClickListener(this)
            mergeBinding.backButton.setOnClickListener(this)
            // A ViewStub can be inflated only once; a second onViewCreated on the same binding
            // throws, and the catch absorbs it.
            mergeBinding.emptyStub.inflate()
            context?.let {
                val buttonOrange = ContextCompat.getDrawable(it, R.drawable.button_orange)
                val buttonGreen = ContextCompat.getDrawable(it, R.drawable.button_green)
                // This fragment is passed as the ScrollListener, so the animator calls onLoadStart
                // and onLoadEnd.
                filterFlipper = FilterAnimator(it, mergeBinding.totalText, mergeBinding.scrollContainer, mergeBinding.contentLayout, 0, LinearInterpolator(), buttonGreen, buttonOrange, this)
                mergeBinding.totalText.setOnClickListener(filterFlipper)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is used to initialize parent/UI  data once when all things are prepared
     * @param savedInstanceState bundle
     */
    override fun initData(savedInstanceState: Bundle?) {
        // The footer shows zero until the first 201 or 202 result brings the real total.
        mergeBinding.footerAmount.text = CurrencyFormatter.formatCurrency(0f)
        // Loads the category chips (301) and the mode chips (801) before the default period is
        // chosen.
        loadExportData()
        loadChartData()
        selectMonthChip()
    }

    /**
     * This is used to show fab button when scroll up
     */
    override fun showFab() {
        if (!mergeBinding.addFab.isShown) mergeBinding.addFab.show()
    }

    /**
     * This is used to show the fab and the footer again
     */
    override fun onLoadStart() {
        showFab()
        mergeBinding.footerGroup.visibility = View.VISIBLE
    }

    /**
     * This is used to hide the fab and the footer
     */
    override fun onLoadEnd() {
        hideFab()
        mergeBinding.footerGroup.visibility = View.GONE
    }

    /**
     * This is used to perform all data update actions
     */
    override fun onTaskSucceeded(type: Int) {
        when (type) {
            102 -> {
                // An insert finished, e.g. an undo.
                onDataChanged()
            }
            103 -> {
                // A delete finished: the row leaves the adapter with an animation and undo is
                // offered.
                onDataChanged()
                when (transactionType) {
                    "tableIncome" -> {
                        incomeList?.let { list ->
                            list.removeAt(selectedPosition)
                            incomeAdapter?.notifyItemRemoved(selectedPosition)
                            setEmptyVisible(list.isEmpty())
                        }
                    }
                    "tableExpense" -> {
                        expenseList?.let { list ->
                            list.removeAt(selectedPosition)
                            expenseAdapter?.notifyItemRemoved(selectedPosition)
                            setEmptyVisible(list.isEmpty())
                        }
                    }
                }
                showUndoSnack()
            }
            201 -> {
                // The loader's list replaces the field, so the adapter and later clicks use the
                // same rows.
                incomeList = incomeLoader.transactions?.toMutableList()
                if (incomeList.isNullOrEmpty()) {
                    // An empty result shows the empty view but leaves the footer total and adapter
                    // as they were.
                    setEmptyVisible(true)
                } else {
                    setEmptyVisible(false)
                    var total = 0f
                    // The footer is the sum of the loaded amounts, e.g. 10.5 and 4.5 give 15.0.
                    incomeList?.forEach { total += it.amount }
                    mergeBinding.footerAmount.text = CurrencyFormatter.formatCurrency(total)
                    // The adapter is created on the first load; later loads clear recycled holders
                    // and swap in the new list.
                    if (incomeAdapter == null) {
                        incomeAdapter = IncomeAdapter(incomeList, this)
                        mergeBinding.recyclerView.adapter = incomeAdapter
                    } else {
                        mergeBinding.recyclerView.recycledViewPool.clear()
                        incomeAdapter?.setTransactions(incomeList!!)
                    }
                }
            }
            202 -> {
                expenseList = expenseLoader.transactions?.toMutableList()
                if (expenseList.isNullOrEmpty()) {
                    setEmptyVisible(true)
                } else {
                    setEmptyVisible(false)
                    var total = 0f
                    expenseList?.forEach { total += it.amount }
                    mergeBinding.footerAmount.text = CurrencyFormatter.formatCurrency(total)
                    if (expenseAdapter == null) {
                        expenseAdapter = ExpenseAdapter(expenseList, this)
                        mergeBinding.recyclerView.adapter = expenseAdapter
                    } else {
                        mergeBinding.recyclerView.recycledViewPool.clear()
                        expenseAdapter?.setTransactions(expenseList!!)
                    }
                }
            }
            301 -> {
                // Marks categories as loaded before the chips are filled.
                exportReady = true
                categoryRepository.categories?.let(mergeBinding.categoryGroup::setAdapter)
            }
            801 -> {
                modeLoader.summaries?.let(mergeBinding.periodGroup::setAdapter)
            }
            401 -> {
                val period = when (transactionType) {
                    "tableIncome" -> {
                        incomePeriodLoader.period
                    }
                    "tableExpense" -> {
                        expensePeriodLoader.period
                    }
                    else -> {
                        null
                    }
                }
                // A range is shown only when both the first and last dates exist; Week, Month and
                // Year pick the range, and other periods leave it unchanged but visible.
                period?.let { summary ->
                    if (!summary.minDate.isNullOrBlank() && !summary.maxDate.isNullOrBlank()) {
                        when (selectedPeriod) {
                            "Week" -> mergeBinding.periodFilter.showWeekRange(summary.minDate, summary.maxDate)
                            "Month" -> mergeBinding.periodFilter.showMonthRange(summary.minDate, summary.maxDate)
                            "Year" -> mergeBinding.periodFilter.showYearRange(summary.minDate, summary.maxDate)
                        }
                        mergeBinding.periodFilter.visibility = View.VISIBLE
                    } else {
                        emptyStub?.visibility = View.VISIBLE
                        mergeBinding.recyclerView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
    * This is used to open the edit dialog for the clicked list item
    */
    override fun onItemClick(position: Int) {
        try {
            // An unknown type returns without a dialog; a null list makes the cast throw, and the
            // catch absorbs it.
            val transaction = when (transactionType) {
                "tableIncome" -> {
                    incomeList?.get(position)
                }
                "tableExpense" -> {
                    expenseList?.get(position)
                }
                else -> return
            } as TransactionModel
            // Kept so that a delete from the dialog can take the row out and undo can insert it.
            editingTransaction = transaction
            selectedPosition = position
            openTransactionDialog(502, transaction.id, position, addRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTaskFinished(position: Int) {
    }

    override fun onTaskFailed(position: Int) {
    }

    override fun onTaskStarted(position: Int) {
    }

    /**
     * This is used to hander on crate of fragments
     * @param savedInstanceState bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument leaves calledFrom null.
            calledFrom = it.getString("calledFrom")
        }
        // Outside MainActivity mainActivity stays null, and onDataChanged skips the home refresh.
        if (activity is MainActivity) {
            mainActivity = activity as MainActivity
        }
    }

    /**
     * This is used to activity result when ad or update a transaction is happened or export dialog
     * @param requestCode that was passed the activity result
     * @param resultCode that was passed from the child dialog
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == addRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A delete from the dialog goes the 103 way, which offers undo.
                if (data?.getBooleanExtra("deleted", false) == true) onTaskSucceeded(103) else onDataChanged()
            }
        } else if(requestCode == exportRequestCode) {
            // A cancelled dialog or one without data exports nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                var isAllTransaction = data.getBooleanExtra("allTransaction", false)
                val intent = Intent(activity, ExportToExcelService::class.java)
                if (!isAllTransaction) {
                    // Only a period export carries the range; kotlin.Pair is Serializable, and a
                    // null datePeriod gives a null extra.
                    intent.putExtra("datePairObj", datePeriod)
                }
                intent.putExtra("transactionType", transactionType)
                ExportToExcelService.start(requireContext(), intent)
            }
        }
    }

    /**
     * This is used to perform on item click actions
     * @param view on click inspector
     */
    override fun onClick(view: View?) {
        view?.let {
            when(view.id) {
                R.id.addFab -> {
                    openTransactionDialog(501, -1, -1, addRequestCode)
                }
                R.id.filterButton -> {
                    applyFilters()
                }
                R.id.saveButton -> requestPermissions()
                R.id.backButton -> {
                    filterFlipper?.close()
                    refreshFilters(false)
                }
            }
        }
    }

    /**
     * This is used to hander on pause of fragments
     */
    override fun onPause() {
        super.onPause()
        // Set after super.onPause so that later dialog requests are deferred until onResume.
        isPaused = true
        // The filter panel is closed so it does not stay open behind a resumed screen.
        filterFlipper?.close()
    }

    /**
     * This is used to show export dialog if permission is accepted
     * @see showPeriodPickerIfVisible()
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Expects exactly two results; the export dialog opens when the first of them is
            // granted.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPeriodPickerIfVisible()
            }
        }
    }

    /**
     * This is used to hander on resume of fragments and show the export dialog if it was deferred
     */
    override fun onResume() {
        super.onResume()

        isPaused = false

        pendingDialog?.let {
            // Cleared before the call, and since isPaused is now false the dialog opens instead
            // of being deferred again.
            pendingDialog = null
            it()
        }
    }
}
