/*
 * Runs a full-screen dialog for adding a new income or expense record or for editing or deleting
 * an existing one. The factory packs the record id, position, mode and table type into arguments,
 * and onCreate reads them back. Background requests to the holders and repositories carry a
 * request code, and onTaskSucceeded uses that code to fill the payment-mode chips, load the edited
 * record or close the form. Input is validated before a record is built and sent. After a save or
 * delete, finishWithResult notifies the target fragment and then either dismisses the dialog or
 * clears the form so another record can be entered.
 */
package app.dialog

import account.model.TransactionModeModel
import account.model.TransactionModel
import account.model.convertDateFormat
import account.request.AccountPreferences
import account.request.GridViewHolder
import account.request.ListViewHolder
import account.request.ModeSummaryRepository
import account.request.OnSelectionChangeListener
import account.request.TransactionRepository
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import util.ViewUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logActionEvent
import com.veldebex.daily.expense.logScreenView
import com.veldebex.daily.expense.widget.ChipChoiceGroup
import com.veldebex.daily.expense.widget.DatePickerView
import com.veldebex.daily.expense.widget.calckeyboard.CalcKeyboardDialog
import com.cynovia.view.widgets.ShellImageView
import com.cynovia.view.widgets.ShellTextView
import app.util.ToastHelper
import java.math.BigDecimal
import java.util.LinkedHashMap
import category.CategoryDialog

class NewRecordDialog:
    DialogFragment(),
    View.OnClickListener,
    OnSelectionChangeListener,
    CalcKeyboardDialog.KeyboardListener
{

    private val TAG = "NewRecordDialog"
    private val REQUEST_CATEGORY = 101
    private val REQUEST_KEYBOARD = 102
    private val CATEGORY_DIALOG_TAG = "categoryDialog"
    private val KEYBOARD_DIALOG_TAG = "calcKeyBoardDialog"
    // Holds NEW_RECORD or EDIT_RECORD from the arguments. A missing argument reads as 0, which
    // matches neither constant.
    private var calledFor = 0
    // When true, a successful save clears the form instead of dismissing the dialog.
    // finishWithResult sets it back to false after each result.
    private var resetAfterSave = false

    private var transaction: TransactionModel? = null
    private var transactions: List<TransactionModel>? = null
    // Mode summaries keyed by Int as delivered by modeLoader. They are replaced on every
    // REQUEST_MODES result and used both to build the chips and to look up a mode's balance.
    private var modeMap: LinkedHashMap<Int, TransactionModeModel>? = null

    private var amount = 0f
    private var selectedModeAmount = 0f

    private var modeChanged = false
    private var modeAmountValue = 0f

    private var categoryId = 0
    private var categoryName = ""
    private var itemId = -1
    private var itemPosition = -1

    private var transactionType = ""
    private var selectedDate = ""
    private var note = ""
    private var selectedModeId = -1
    // Mode id of the record as loaded for editing, or -1 for a new record. Delete is only offered
    // while the selected chip still equals this id.
    private var originalModeId = -1

    private val incomeTask: GridViewHolder by lazy { GridViewHolder() }
    private val expenseTask: ListViewHolder by lazy { ListViewHolder() }
    private val modeLoader: ModeSummaryRepository by lazy { ModeSummaryRepository() }
    private var transactionLoader: TransactionRepository? = null

    private var amountLayout: TextInputLayout? = null
    private var categoryLayout: TextInputLayout? = null
    private var closeButton: ShellImageView? = null
    private var titleView: ShellTextView? = null
    private var amountInput: TextInputEditText? = null
    private var categoryInput: TextInputEditText? = null
    private var noteInput: TextInputEditText? = null
    private var updateButton: MaterialButton? = null
    private var deleteButton: MaterialButton? = null
    private var datePicker: DatePickerView? = null
    private var modeChipGroup: ChipChoiceGroup? = null
    private var calcKeyboardDialog: CalcKeyboardDialog? = null
    private var categoryDialog: CategoryDialog? = null

    // The REQUEST_MODES result comes back through onTaskSucceeded, where the chips are built.
    private fun requestModes() {
        try {
            modeLoader.loadSummaries(
                REQUEST_MODES,
                this,
                this
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showConfirmationDialog() {
        // Shows nothing when the fragment has no manager. A positive answer returns through
        // onActivityResult with REQUEST_CONFIRMATION.
        fragmentManager?.let { manager ->
            ViewUtils.showConfirmationDialog(
                TAG,
                getString(R.string.prompt_confirm_blank_mode_assignment),
                getString(R.string.confirm_yes),
                getString(R.string.label_delete),
                getString(R.string.label_no),
                manager
            ) {
                configureConfirmation(this)
            }
        }
    }

    // Makes the confirmation dialog non-cancelable and targets this fragment with
    // REQUEST_CONFIRMATION, so only an explicit answer reaches onActivityResult.
    private fun configureConfirmation(dialog: DialogFragment) {
        dialog.isCancelable = false
        dialog.setTargetFragment(this, REQUEST_CONFIRMATION)
    }

    private fun onDateSelected(selected: String) {
        // The picker shows dd-MM-yyyy; records store yyyy-MM-dd.
        selectedDate = selected.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd").orEmpty()
    }

    // Looks for the last summary whose modeId matches the chosen chip and keeps its balance. If no
    // entry matches, selectedModeAmount keeps its previous value.
    private fun onModeSelected(id: Int, found: Boolean, name: String) {
        selectedModeId = id
        modeMap?.entries?.lastOrNull { it.value.modeId == selectedModeId }?.let {
            selectedModeAmount = it.value.modeBalance
        }
        // The balance is copied into modeAmountValue only when the record's original mode (id 1 or
        // higher) is chosen again.
        if (originalModeId >= 1 && originalModeId == selectedModeId) {
            modeAmountValue = selectedModeAmount
        }
    }

    // Returns every input and the mode tracking to the empty state used for a new record. It also
    // asks for modes again so the chips match current data.
    private fun resetForm() {
        try {
            selectedDate = ""
            note = ""
            categoryName = ""

            modeChanged = false
            originalModeId = -1
            selectedModeAmount = 0f
            modeAmountValue = 0f

            amountInput?.apply {
                ViewUtils.setInputText(this, "0.00")
            }
            noteInput?.setText(null)
            datePicker?.reset()

            categoryDialog?.setSelectedCategoryId(categoryId)
            categoryInput?.setText(resources.getString(R.string.hint_category_choice))

            // The chips are cleared here and rebuilt when the REQUEST_MODES result arrives in
            // onTaskSucceeded.
            modeChipGroup?.removeAllViews()
            // A value of -1 for the mode and 0 for the category fail the checks in validateAndSave
            // until the user chooses again.
            selectedModeId = -1
            categoryId = 0
            requestModes()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Runs four independent checks, and each failing check shows its own toast or helper text.
    // Several messages can therefore appear at once. submitRecord runs only when the count reaches
    // exactly 4.
    private fun validateAndSave() {
        try {
            // The repository doubles single quotes for its SQL literal, so the note goes as typed.
            note = noteInput?.text.toString().trim()

            var validated = 0
            // The mode check passes for any id of 0 or higher. The -1 set by resetForm means no
            // chip has been chosen.
            if (selectedModeId >= 0) {
                validated += 1
            } else {
                ToastHelper.show(AppUtils.getString(R.string.message_error_valid_mode), context!!)
            }

            if (categoryId > 0) {
                validated += 1
                categoryLayout?.helperText = null
            } else {
                categoryLayout?.helperText = AppUtils.getString(R.string.helper_category_required)
            }

            if (!ViewUtils.isEmpty(selectedDate)) {
                validated += 1
            } else {
                ToastHelper.show(
                    AppUtils.getString(R.string.message_error_valid_date),
                    context!!
                )
            }

            // Empty or non-numeric text counts as no amount.
            amount = amountInput?.text.toString().trim().toFloatOrNull() ?: 0f
            // For example, "12.50" parses to 12.5 and passes, while "0", "" or "abc" become 0 and
            // set the helper text.
            if (amount > 0) {
                validated += 1
                amountLayout?.helperText = null
            } else {
                amountLayout?.helperText = AppUtils.getString(R.string.helper_amount_required)
            }

            if (validated == 4) {
                submitRecord()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds the model from the validated fields and the active account. It then sends the model
    // to the income or expense holder. Edits are sent as an update of itemId under
    // REQUEST_UPDATE_MODE, and new records as an insert under REQUEST_NEW_TRANSACTION.
    private fun submitRecord() {
        try {
            val amountData: Float = amount
            val modeIdData = selectedModeId
            val accountIdData: Int = AccountPreferences.getActiveAccountId()
            val categoryIdData: Int = categoryId
            val descriptionData: String = note
            val dateData: String = selectedDate
            transaction = TransactionModel(
                accountId = accountIdData,
                amount = amountData,
                modeId = modeIdData,
                categoryId = categoryIdData,
                description = descriptionData,
                dateTime = dateData
            )
            // A type that is neither table constant sends nothing, so no callback arrives and the
            // dialog stays open.
            val type: String = transactionType
            if (type == TABLE_INCOME) {
                if (calledFor == EDIT_RECORD) {
                    incomeTask.updateTransaction(
                        REQUEST_UPDATE_MODE,
                        this,
                        this,
                        itemId,
                        transaction!!,
                        transactionType
                    )
                } else {
                    incomeTask.insertTransaction(
                        REQUEST_NEW_TRANSACTION,
                        this,
                        this,
                        transaction!!,
                        transactionType
                    )
                }
            } else if (type == TABLE_EXPENSE) {
                if (calledFor == EDIT_RECORD) {
                    expenseTask.updateTransaction(
                        REQUEST_UPDATE_MODE,
                        this,
                        this,
                        itemId,
                        transaction!!,
                        transactionType
                    )
                } else {
                    expenseTask.insertTransaction(
                        REQUEST_NEW_TRANSACTION,
                        this,
                        this,
                        transaction!!,
                        transactionType
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The target fragment is notified first, using its own request code and RESULT_OK, before the
    // form is cleared or the dialog dismissed.
    private fun finishWithResult(data: Intent? = null) {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
        if (resetAfterSave) {
            resetForm()
        } else {
            dismiss()
        }
        resetAfterSave = false
    }

    // Deletes the record with id itemId from the table that transactionType names. Success arrives
    // as REQUEST_RECORD_DELETED.
    private fun deleteRecord() {
        try {
            val type = transactionType
            if (TABLE_INCOME == type) {
                incomeTask.deleteTransaction(
                    REQUEST_RECORD_DELETED,
                    this,
                    this,
                    itemId,
                    transactionType
                )
            } else if (TABLE_EXPENSE == type) {
                expenseTask.deleteTransaction(
                    REQUEST_RECORD_DELETED,
                    this,
                    this,
                    itemId,
                    transactionType
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTaskFinished(position: Int) {}
    // toPlainString keeps the amount free of exponent notation, so 1E+3 shows as "1000". A null
    // amount clears the field.
    override fun onAmountEntered(requestCode: Int, decimalAmount: BigDecimal?) {
        amountInput?.let {
            val value = decimalAmount?.toPlainString() ?: ""
            ViewUtils.setInputText(it, value)
        }
    }

    override fun onTaskFailed(position: Int) {}
    override fun onTaskStarted(position: Int) {}

    // Receives the request code of a finished background request.
    override fun onTaskSucceeded(position: Int) {
        try {
            when(position){
                REQUEST_MODES -> {
                    modeMap = modeLoader.summaries
                    modeChipGroup?.apply {
                        if (modeMap != null) {
                            setAdapter(modeMap!!)
                            // A record that loaded first keeps its mode chosen on the new chips.
                            transaction?.let { selectChip(it.modeId) }
                        }
                    }
                }

                // Only the first row of the id query is used. Its values fill both the fields and
                // the inputs, and its mode becomes originalModeId, which the delete check compares
                // against.
                REQUEST_LOAD_TRANSACTION -> {
                    transactions = transactionLoader?.transactions
                    if (transactions != null) {
                        if (transactions!!.isNotEmpty()) {
                            transaction = transactions!![0]
                            selectedModeId = transaction!!.modeId
                            categoryId = transaction!!.categoryId
                            categoryName = transaction!!.category
                            amount = transaction!!.amount
                            originalModeId = transaction!!.modeId
                            categoryInput?.setText(transaction!!.category)
                            datePicker?.setDate(transaction!!.dateTime)
                            modeChipGroup?.selectChip(transaction!!.modeId)
                            noteInput?.setText(transaction!!.description)
                            // A Float amount such as 12.5f is shown as "12.5".
                            amountInput?.setText(transaction!!.amount.toString())
                        }
                    }
                }

                // Each successful insert is logged under the name for its table before the result
                // is delivered.
                REQUEST_NEW_TRANSACTION -> {
                    if (transactionType == TABLE_INCOME) {
                        logActionEvent(getFirebaseAnalytics(), "NewIncomeAction", true)
                    } else if (transactionType == TABLE_EXPENSE) {
                        logActionEvent(getFirebaseAnalytics(), "NewExpenseAction", true)
                    }
                    finishWithResult()
                }
                REQUEST_UPDATE_MODE -> {
                    finishWithResult()
                }

                // The extra lets the target fragment tell a deletion apart from a save.
                REQUEST_RECORD_DELETED -> {
                    finishWithResult(Intent().putExtra("deleted", true))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Uses the values read in onCreate to set the title. In edit mode it also relabels the buttons
    // and starts loading the record.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            resetAfterSave = false
            if (activity != null) {
                // The date picker gets this fragment's child manager, presumably to host its own
                // dialogs.
                datePicker?.setFragmentManager(childFragmentManager)
            }
            val type: String = transactionType
            if (type == TABLE_INCOME) {
                if (calledFor == NEW_RECORD) {
                    titleView?.text = resources.getString(R.string.title_new_income)
                } else {
                    titleView?.text = resources.getString(R.string.title_edit_income)
                }
            } else if (type == TABLE_EXPENSE) {
                if (calledFor == NEW_RECORD) {
                    titleView?.text = resources.getString(R.string.title_new_expense)
                } else {
                    titleView?.text = resources.getString(R.string.title_edit_expense)
                }
            }

            if (calledFor == EDIT_RECORD) {
                updateButton?.text = resources.getString(R.string.button_update)
                deleteButton?.text = resources.getString(R.string.label_delete)
                // The filter is built from the id, for example itemId 7 gives "id=7".
                val where = "id=$itemId"
                transactionLoader = TransactionRepository()
                transactionLoader!!.loadTransactions(
                    REQUEST_LOAD_TRANSACTION,
                    this,
                    this,
                    where,
                    transactionType
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Handles the category chooser and the delete confirmation.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (requestCode == REQUEST_CATEGORY) {
                if (resultCode == Activity.RESULT_OK) {
                    // If a result carries no category extra, categoryId becomes 0, which fails
                    // validation.
                    data?.getIntExtra(ARG_CATEGORY_ID, 0)?.let { categoryId = it }
                    data?.getStringExtra(ARG_CATEGORY_NAME)?.let {
                        categoryInput?.setText(it, TextView.BufferType.EDITABLE)
                    }
                    // The category dialog is dismissed only after a positive result has been
                    // applied.
                    categoryDialog?.dismiss()
                }
            } else if (requestCode == REQUEST_CONFIRMATION) {
                if (resultCode == Activity.RESULT_OK) {
                    // Clearing the flag makes the finished delete dismiss the dialog rather than
                    // reset it.
                    resetAfterSave = false
                    deleteRecord()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The update button always saves and dismisses. The delete button depends on the mode.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.closeButton -> {
                dismiss()
            }

            R.id.updateButton -> {
                resetAfterSave = false
                validateAndSave()
            }

            R.id.amountInput -> {
                // Showing a dialog only when none with its tag exists keeps a quick double tap
                // from stacking two copies. The keyboard dialog is created once in onCreateView
                // and reused here.
                if (fragmentManager?.findFragmentByTag(KEYBOARD_DIALOG_TAG) == null) {
                    calcKeyboardDialog?.setTargetFragment(this, REQUEST_KEYBOARD)
                    calcKeyboardDialog?.show(fragmentManager!!, KEYBOARD_DIALOG_TAG)
                }
            }

            R.id.categoryInput -> {
                if (fragmentManager?.findFragmentByTag(CATEGORY_DIALOG_TAG) == null) {
                    // A fresh category dialog is built each time, seeded with the current category
                    // and table type.
                    categoryDialog = CategoryDialog.newInstance(categoryId, transactionType)
                    categoryDialog?.setTargetFragment(this, REQUEST_CATEGORY)
                    categoryDialog?.show(fragmentManager!!, CATEGORY_DIALOG_TAG)
                }
            }

            // In edit mode, delete asks for confirmation only if the mode chip is unchanged.
            // Otherwise it shows a toast. In any other mode the button saves with resetAfterSave
            // set, so the form clears for the next entry.
            R.id.deleteButton -> {
                if (calledFor == EDIT_RECORD) {
                    if (originalModeId == selectedModeId) {
                        showConfirmationDialog()
                    } else {
                        ToastHelper.show("Found Mode Id Changed", context!!)
                    }
                } else {
                    resetAfterSave = true
                    validateAndSave()
                }
            }
        }
    }

    // Reads the launch arguments before any view exists. itemId and itemPosition default to -1,
    // and the type defaults to an empty string.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CKDialog)
        arguments?.let { bundle ->
            calledFor = bundle.getInt(ARG_CALLED_FOR)
            itemId = bundle.getInt(ARG_ITEM_ID, -1)
            itemPosition = bundle.getInt(ARG_ITEM_POSITION, -1)
            transactionType = bundle.getString(ARG_TRANSACTION_TYPE, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Looks up the views, wires this fragment as the click listener and hooks up the picker
        // and chip callbacks.
        val view: View = inflater.inflate(R.layout.fragment_new_entry, group, false)

        updateButton = view.findViewById(R.id.updateButton)
        amountInput = view.findViewById(R.id.amountInput)
        titleView = view.findViewById(R.id.title)
        categoryInput = view.findViewById(R.id.categoryInput)
        closeButton = view.findViewById(R.id.closeButton)
        deleteButton = view.findViewById(R.id.deleteButton)
        noteInput = view.findViewById(R.id.noteInput)
        datePicker = view.findViewById(R.id.datePicker)
        modeChipGroup = view.findViewById(R.id.payModes)
        amountLayout = view.findViewById(R.id.amountLayout)
        categoryLayout = view.findViewById(R.id.categoryLayout)

        updateButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        amountInput?.setOnClickListener(this)
        categoryInput?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)

        if (transactionType == TABLE_INCOME) {
            logScreenView(getFirebaseAnalytics(), "AddIncomeScreen")
        } else if (transactionType == TABLE_EXPENSE) {
            logScreenView(getFirebaseAnalytics(), "AddExpenseScreen")
        }

        datePicker?.setOnDateSelected { onDateSelected(it) }
        modeChipGroup?.setOnChipSelected { id, found, name ->
            onModeSelected(id, found, name)
        }
        calcKeyboardDialog = CalcKeyboardDialog.newInstance(REQUEST_KEYBOARD)
        // Resetting here also sends the first REQUEST_MODES request, so chips are built each time
        // the view is created.
        resetForm()
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Stretches the dialog window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object Factory {
        /**
         * Request codes sent with background requests and matched again in onTaskSucceeded or
         * onActivityResult.
         */
        private const val REQUEST_LOAD_TRANSACTION = 101
        private const val REQUEST_NEW_TRANSACTION = 102
        private const val REQUEST_CONFIRMATION = 103
        private const val REQUEST_RECORD_DELETED = 103
        private const val REQUEST_UPDATE_MODE = 104
        private const val REQUEST_MODES = 801

        private const val NEW_RECORD = 501
        private const val EDIT_RECORD = 502

        /**
         * Table type values. They choose between the income and expense holders and are passed
         * along with every request.
         */
        private const val TABLE_INCOME = "tableIncome"
        private const val TABLE_EXPENSE = "tableExpense"

        private const val ARG_CALLED_FOR = "calledFor"
        private const val ARG_ITEM_ID = "itemId"
        private const val ARG_ITEM_POSITION = "itemPosition"
        private const val ARG_TRANSACTION_TYPE = "transactionType"
        private const val ARG_CATEGORY_ID = "categoryId"
        private const val ARG_CATEGORY_NAME = "categoryName"

        /**
         * Builds the dialog with all launch values in its arguments bundle, where onCreate reads
         * them back.
         */
        fun create(itemId: Int, itemPosition: Int, calledFor: Int, transactionType: String): NewRecordDialog {
            val fragment = NewRecordDialog()
            val args = Bundle()
            args.putInt(ARG_ITEM_ID, itemId)
            args.putInt(ARG_CALLED_FOR, calledFor)
            args.putInt(ARG_ITEM_POSITION, itemPosition)
            args.putString(ARG_TRANSACTION_TYPE, transactionType)
            fragment.arguments = args
            return fragment
        }
    }
}
