/*
 * Runs a dialog form that creates a transfer between two payment modes or edits or deletes an
 * existing one. Mode summaries load asynchronously, and the two chip groups and the edit prefill
 * wait on that result. The save button validates the form and then inserts or updates. In edit
 * mode the second button deletes, after a confirmation dialog whose result comes back through
 * onActivityResult. Each repository call reports back to onTaskSucceeded, which refreshes the form
 * or notifies the target fragment and dismisses.
 */
package app.dialog

import account.model.convertDateFormat
import account.model.TransactionModeModel
import account.model.TransferModel
import account.request.ModeSummaryRepository
import account.request.OnSelectionChangeListener
import account.request.TransferRepository
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.util.ToastHelper
import app.ui.binding.ExpenseFormBinding2
import app.ui.binding.ImageTextBinding
import util.ViewUtils
import util.ViewUtils.showConfirmationDialog
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.widget.calckeyboard.CalcKeyboardDialog
import java.math.BigDecimal

/**
 * Form for creating (calledFor 501) or editing (502) a transfer between two modes. Repository
 * results arrive in onTaskSucceeded, keyed by action code: 801 load modes, 806 insert, 808 delete,
 * 809 update.
 */
class ModeAmountTransferDialog : DialogFragment(), View.OnClickListener, OnSelectionChangeListener, CalcKeyboardDialog.KeyboardListener {
    /**
     * Root binding for the whole form; mergeBinding is bound to this same root view rather than
     * inflated separately.
     */
    private lateinit var dataBinding: ExpenseFormBinding2
    private lateinit var mergeBinding: ImageTextBinding
    /**
     * Passed to the calculator keyboard and used as its target request code; onAmountEntered does
     * not check it.
     */
    private val calcRequestCode = 102
    private val tag = "ModeAmountTransferDialog"
    private val calcKeyboardTag = "calcKeyBoardDialog"
    private var modeRepository: ModeSummaryRepository? = null
    private var calcKeyboardDialog: CalcKeyboardDialog? = null
    /**
     * Stays -1 for a new transfer, so insert receives -1 as the id; set from the loaded item only
     * in edit mode.
     */
    private var itemId = -1
    /**
     * Both ids are -1 until a chip is selected or the edited item is loaded, which the delete
     * check depends on.
     */
    private var fromModeId = -1
    private var toModeId = -1
    /**
     * Holds yyyy-MM-dd text written by the date picker callback; it stays empty until the picker
     * reports a date.
     */
    private var date: String = ""
    /**
     * Written by validateForm from the input text and read by both submit methods.
     */
    private var amount = 0f
    private var fromModeBalance = 0f
    private var toModeBalance = 0f
    /**
     * 501 means a new transfer, and any other value takes the update path on save; 502 also
     * enables edit-only behaviour.
     */
    private var calledFor : Int = 0
    private var transactionType: String = ""
    private var item: TransferModel? = null
    /**
     * Null until the 801 result arrives; the chip listeners return early while it is null.
     */
    private var modes: LinkedHashMap<Int, TransactionModeModel>? = null

    // Values loaded from the edited transfer, used to detect changes before deleting
    private var initialFromModeId = -1
    /**
     * Compared with toModeId in both the delete check and the own-amount allowance in
     * validateForm.
     */
    private var initialToModeId = -1
    private var initialFromBalance = 0f
    private var initialToBalance = 0f
    /**
     * Added to the allowed balance during validation when an edit keeps the same toModeId.
     */
    private var initialAmount = 0f


    companion object {
        /**
         * Packs the arguments under the keys that onCreate reads back; itemObj may be null for a
         * new transfer.
         */
        fun newInstance(
            calledFor: Int,
            transferType: String,
            itemObj: TransferModel?
        ): ModeAmountTransferDialog {
            val dialog = ModeAmountTransferDialog()
            val args = Bundle()
            args.putInt("calledFor", calledFor)
            args.putString("transactionType", transferType)
            args.putParcelable("itemModelObj", itemObj)
            dialog.setArguments(args)
            return dialog
        }
    }

    /**
     * Arguments are read here, before onCreateView, so calledFor and item are set before loading
     * and the click handlers use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_OverlayDialog)
        val args = arguments
        if (args != null) {
            calledFor = args.getInt("calledFor")
            item = args.getParcelable("itemModelObj")
            // A missing transactionType falls back to an empty string instead of null.
            transactionType = args.getString("transactionType" ,"")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = ExpenseFormBinding2.inflate(inflater, container, false)
        mergeBinding = ImageTextBinding.bind(dataBinding.root)
        mergeBinding.imageView.setOnClickListener(this)
        dataBinding.noteInput.setOnClickListener(this)

        dataBinding.saveButton.setOnClickListener(this)
        dataBinding.cancelButton.setOnClickListener(this)

        // The picker needs the child fragment manager to host its own date dialog inside this
        // fragment.
        dataBinding.datePicker.setFragmentManager(childFragmentManager)
        dataBinding.datePicker.setOnDateSelected { date: String ->
            // The picker shows dd-MM-yyyy; transfers store yyyy-MM-dd.
            this.date = date.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd").orEmpty()
        }

        // Chip selection in categoryChips sets the from side, and amountLabel shows that mode's
        // balance.
        dataBinding.categoryChips.setOnChipSelected { modeId: Int, selected: Boolean, label: String ->
            fromModeId = modeId
            if (modes == null)
                return@setOnChipSelected
            // Scans every entry instead of looking up by key, because the map key is not compared
            // with modeId.
            for (item in modes!!.entries) {
                if ((item.value as TransactionModeModel).modeId == fromModeId) {
                    fromModeBalance = (item.value as TransactionModeModel).modeBalance
                    dataBinding.amountLabel.text = CurrencyFormatter.formatCurrency(fromModeBalance)
                }
            }
        }
        // modeChips sets the to side, and its balance goes to titleText; validateForm checks the
        // amount against this balance.
        dataBinding.modeChips.setOnChipSelected { modeId: Int, selected: Boolean, label: String ->
            toModeId = modeId
            if (modes == null)
                return@setOnChipSelected
            for (item in modes!!.entries) {
                if ((item.value as TransactionModeModel).modeId == toModeId) {
                    toModeBalance = (item.value as TransactionModeModel).modeBalance
                    dataBinding.titleText.text = CurrencyFormatter.formatCurrency(toModeBalance)
                }
            }
        }

        // One keyboard instance per view; onClick only shows it.
        calcKeyboardDialog = CalcKeyboardDialog.newInstance(calcRequestCode)
        // The amount field starts at 0.00, which fails the greater-than-zero check until the user
        // changes it.
        ViewUtils.setInputText(dataBinding.noteInput, "0.00")

        mergeBinding.titleText.text = getString(R.string.select_modes)
        // The request runs asynchronously, so the chip adapters and the edit prefill are filled
        // later in onTaskSucceeded.
        loadModes()
        return dataBinding.root
    }

    /**
     * Only request code 103, set by showConfirmation, triggers a delete; any other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 103: delete confirmed in the confirmation dialog
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            try {
                deleteTransaction()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * By now onCreate has set calledFor, so the second button can be relabelled for edit mode,
     * while new forms default the date to today.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (calledFor == 502) {
            dataBinding.cancelButton.text = getString(R.string.delete)
        } else {
            dataBinding.datePicker.setToday()
        }
    }

    private fun loadModes() {
        try {
            // Results come back through onTaskSucceeded with action code 801.
            repository.loadSummaries(801, this, this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Created lazily and then reused, so the summaries read in onTaskSucceeded come from the same
     * instance that loaded them.
     */
    private val repository: ModeSummaryRepository
        get() {
            if (modeRepository == null)
                modeRepository = ModeSummaryRepository()
            return modeRepository!!
        }

    override fun onTaskFinished(position: Int) {
    }

    override fun onAmountEntered(requestCode: Int, amount: BigDecimal?) {
        // A null amount from the keyboard clears the field, which later fails the numeric parse in
        // validateForm.
        ViewUtils.setInputText(dataBinding.noteInput, amount?.toPlainString() ?: "")
    }

    override fun onTaskFailed(position: Int) {
    }

    override fun onTaskStarted(position: Int) {
    }

    override fun onClick(v: View?) {
        when (v?.id ?: 0) {
            R.id.note_input -> {
                val fragmentManager = fragmentManager
                // The tag lookup keeps the keyboard from being shown twice when the field is
                // tapped repeatedly.
                if (fragmentManager?.findFragmentByTag(calcKeyboardTag) == null) {
                    calcKeyboardDialog?.setTargetFragment(this, calcRequestCode)
                    calcKeyboardDialog?.show(requireFragmentManager(), calcKeyboardTag)
                }
            }

            R.id.save_button -> {
                // Nothing is submitted unless validation passes; the result then arrives as action
                // code 806 or 809.
                if (validateForm()) {
                    if (calledFor == 501) {
                        submitNewTransaction()
                    } else {
                        submitUpdate()
                    }
                }
            }

            // In edit mode this button reads "delete" and leads to the delete confirmation. A new
            // form has initial ids of -1, so any chip selection blocks it.
            R.id.cancel_button -> {
                // Check if the `fromModeId` or `toModeId` has changed
                if (fromModeId != initialFromModeId || toModeId != initialToModeId) {
                    ToastHelper.show("Found 'From' or 'To' Id has been changed", requireContext())
                } else {
                    showConfirmation()
                }
            }

            // The header image closes the dialog without notifying the target fragment.
            R.id.imageView -> dismiss()
            else -> {}
        }
    }

    /**
     * Returns silently without a fragment manager. The lambda makes the dialog non-cancelable and
     * sets this fragment as its target with code 103, so confirming leads to deleteTransaction.
     */
    private fun showConfirmation() {
        val fragmentManager = fragmentManager ?: return
        showConfirmationDialog(tag, getString(R.string.delete_transaction), getString(R.string.delete_transaction_dialog), getString(R.string.delete), getString(R.string.cancel), fragmentManager) {
            isCancelable = false
            setTargetFragment(this@ModeAmountTransferDialog, 103)
        }
    }

    /**
     * True only when both checks pass: the two modes differ, and the amount is above 0 and at most
     * toModeBalance (plus its own amount when an edit keeps the source). With a balance of 50, an
     * amount of 60 shows the low-balance helper text and
     * returns false.
     */
    private fun validateForm(): Boolean {
        try {
            // Counts passed checks; only both checks passing, a total of 2, allows a save.
            var validate = 0
            if (toModeId == fromModeId) {
                ToastHelper.show(getString(R.string.id_not_match), requireContext())
            } else {
                validate++
            }
            // Non-numeric text throws here, and the catch below turns that into a false result.
            amount = dataBinding.noteInput.text.toString().trim().toFloat()
            if (amount > 0) {
                // An edit may move the transfer's own amount back first, while its source is unchanged.
                val ownAmount = if (calledFor == 502 && toModeId == initialToModeId) initialAmount else 0f
                if (amount <= toModeBalance + ownAmount) {
                    validate++
                    dataBinding.noteLayout.setHelperText(null)
                } else {
                    val errorMessage = AppUtils.getString(R.string.low_balance)
                    dataBinding.noteLayout.setHelperText(errorMessage)
                }
            }
            else
                dataBinding.noteLayout.setHelperText(getString(R.string.enter_value))
            return validate == 2
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Result arrives as action code 806, which toasts, notifies the target and dismisses.
     */
    private fun submitNewTransaction() {
        // The dialog's fromModeId and toModeId fill the model in swapped positions. Load
        // (onTaskSucceeded) and submitUpdate use the same mapping, so an edited transfer keeps its
        // direction.
        val transfer = TransferModel(itemId,toModeId,fromModeId,amount,date)
        TransferRepository().insertTransfer(806, this, this,
            transfer
        )
    }

    private fun submitUpdate() {
        // Mutates the item passed in the arguments in place with the same swapped mapping as the
        // load; throws if item is null.
        item?.toId = fromModeId
        item?.fromId = toModeId
        item?.transferDate = date
        item?.transferAmount = amount
        TransferRepository().updateTransfer(809, this, this, item!!
        )
    }

    private fun deleteTransaction() {
        // Uses the id copied from the item during the 801 load; the result comes back as 808.
        TransferRepository().deleteTransfer(808, this, this, itemId)
    }

    private fun notifyTargetAndDismiss() {
        // Notifies the fragment that opened this dialog with its own request code, so it can
        // refresh, before closing.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        dismiss()
    }

    override fun onTaskSucceeded(actionCode: Int) {
        // 801 fills both chip groups from the same mode map. For an edit it also copies the item
        // into the form and records the initial values.
        if (actionCode == 801) {
            try {
                modes = repository.summaries
                modes?.let {
                    dataBinding.categoryChips.setAdapter(it)
                    dataBinding.modeChips.setAdapter(it)

                    // Only edit mode with an item prefills; a new form keeps its defaults.
                    if (calledFor == 502 && item!= null) {
                        val item = item
                        dataBinding.saveButton.visibility = View.VISIBLE
                        itemId = item!!.id
                        // The item's toId becomes fromModeId and its fromId becomes toModeId,
                        // matching the swap used when saving.
                        fromModeId = item.toId
                        toModeId = item.fromId
                        amount = item.transferAmount

                        // Snapshot taken after the swap, so the delete check passes only while
                        // both chips still match the loaded transfer.
                        initialFromModeId = fromModeId
                        initialToModeId = toModeId
                        initialAmount = amount

                        for (i in 0 until it.size) {
                            val data = it[i] as TransactionModeModel
                            if (data.modeId == fromModeId) {
                                initialFromBalance = data.modeBalance
                            } else if (data.modeId == toModeId) {
                                initialToBalance = data.modeBalance
                            }
                        }
                        // Restores date, chips and amount in the UI; amount.toString() writes
                        // float notation rather than the 0.00 format.
                        dataBinding.datePicker.setDate(item.transferDate)
                        dataBinding.categoryChips.selectChip(fromModeId)
                        dataBinding.modeChips.check(toModeId)
                        ViewUtils.setInputText(dataBinding.noteInput, amount.toString())
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (actionCode == 806) {
            try {
                ToastHelper.show(getString(R.string.new_saved), requireContext())
                notifyTargetAndDismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (actionCode == 808) {
            try {
                ToastHelper.show(getString(R.string.succefull_delete), requireContext())
                notifyTargetAndDismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }  else if (actionCode == 809) {
            try {
                ToastHelper.show(AppUtils.getString(R.string.updated_successful), requireContext())
                notifyTargetAndDismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
