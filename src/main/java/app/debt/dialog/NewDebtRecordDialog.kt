/*
 * Runs a full-screen dialog form for a debt record, bound to NewDebtRecordViewModel, and turns
 * that model's LiveData signals into actions. Arguments from newInstance are read in onCreate, the
 * view model is built in onCreateView, and onActivityCreated then attaches observers and seeds the
 * date and category, so this order matters because both steps need the model and mDebtDate already
 * set. When calledFor is 502, the stored record matching itemId is loaded into the form. Deletion
 * goes through a confirmation dialog whose answer returns through onActivityResult with request
 * code 103, and closing notifies either the host DebtTransactionActivity or the target fragment.
 */
package app.debt.dialog

import account.model.DebtTransactionModel
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.debt.NewDebtRecordViewModel
import app.summary.DashboardViewModelFactory
import app.ui.binding.TransactionFormBindingBase
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.debt.DebtTransactionActivity
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import com.veldebex.daily.expense.widget.calckeyboard.CalcKeyboardDialog
import java.math.BigDecimal
import util.ViewUtils.showConfirmationDialog

class NewDebtRecordDialog : DialogFragment(), CalcKeyboardDialog.KeyboardListener {

    /**
     * Defaults to 0; the only value the code checks is 502, which turns on the recurring flag and
     * reloads the stored record.
     */
    private var calledFor: Int = 0
    private var viewModel: NewDebtRecordViewModel? = null
    private val TAG = "NewDebtRecordDialog"
    private val RC_RECORD_CONFIRMATION = 102
    private var calcKeyboardDialog: CalcKeyboardDialog? = null
    private val CALC_KEYBOARD_TAG = "calcKeyBoardDialog"
    private var itemId: Int = -1
    private var debtId: Int = -1
    /**
     * Set only in onCreate from the arguments and read in onActivityCreated, so the dialog must be
     * created through newInstance.
     */
    private lateinit var mDebtDate: String

    companion object {
        /**
         * Values go into the arguments Bundle so they survive fragment recreation; onCreate reads
         * the ids back with -1 as the default.
         */
        fun newInstance(calledFor: Int, itemId: Int, debtId: Int, debtDate: String): NewDebtRecordDialog =
            NewDebtRecordDialog().apply {
                arguments = Bundle().apply {
                    putInt("itemId", itemId)
                    putInt("calledFor", calledFor)
                    putInt("debtId", debtId)
                    putString("debtDate", debtDate)
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
        viewModel?.setDate(mDebtDate)
        viewModel?.getCategories()?.value = resources.getString(R.string.debt)
        if (calledFor == 502) {
            viewModel?.getRecurring()?.value = true
            loadTransaction()
        }
    }

    private fun loadTransaction() {
        viewModel?.run {
            // Builds the filter text for findRecords, so an itemId of 7 gives "transactionId=7".
            val str = "transactionId=$itemId"
            findRecords(str)
            // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed,
            // and each emitted record overwrites the form fields.
            getSelectedRecord().observe(viewLifecycleOwner) { record ->
                bindTransaction(this, record)
            }
        }
    }

    /**
     * Copies record fields into the form's LiveData: date into title, amount into amount, modeId
     * into currency and debtDetails into note.
     */
    private fun bindTransaction(vm: NewDebtRecordViewModel, k: DebtTransactionModel) {
        vm.getTitle().value = k.date
        vm.getAmount().value = k.amount
        vm.getCurrency().value = k.modeId
        vm.getNote().value = k.debtDetails
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: TransactionFormBindingBase =
            TransactionFormBindingBase.bind(inflater.inflate(R.layout.fr_new_debt_record, container, false))
        viewModel = ViewModelProvider(this, DashboardViewModelFactory()).get(NewDebtRecordViewModel::class.java)
        binding.setViewModel(viewModel)
        // Without a lifecycle owner the binding would not observe the view model's LiveData.
        binding.setLifecycleOwner(this)
        logScreenView(getFirebaseAnalytics(), "NewDebtRecordScreen")
        // Created once per view with request code 102 and reused each time showCalcKeyboard runs.
        calcKeyboardDialog = CalcKeyboardDialog.newInstance(RC_RECORD_CONFIRMATION)
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 103 matches the target request code set in configureConfirmation, and only an OK
        // result deletes; exceptions are printed and swallowed, so the dialog stays open.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            try {
                viewModel?.deleteSelectedRecord()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style; onStart then stretches the window to fill the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomSheetDialog)
        arguments?.run {
            calledFor = getInt("calledFor")
            itemId = getInt("itemId", -1)
            debtId = getInt("debtId", -1)
            mDebtDate = getString("debtDate", null)
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only after the dialog is created, which is why the sizing
        // happens in onStart and not in onCreate.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun showConfirmationDialog() {
        fragmentManager?.let {
            val msg = getString(R.string.delete_this_transaction_series)
            val dialogTitle = getString(R.string.delete_transaction_series)
            val negativeBtnTitle = getString(R.string.cancel)
            val positiveBtnTitle = getString(R.string.delete)
            showConfirmationDialog(TAG, dialogTitle, msg, positiveBtnTitle, negativeBtnTitle, it) {
                configureConfirmation(this)
            }
        }
    }

    private fun configureConfirmation(dialog: DialogFragment) {
        // Not cancelable, so the user must press a button; the target fragment routes the answer
        // back to onActivityResult.
        dialog.setCancelable(false)
        dialog.setTargetFragment(this@NewDebtRecordDialog, 103)
    }

    private fun observeViewModel() {
        viewModel?.run {
            refreshGroups()
            // The account id and child fragment manager are pushed into the model only while
            // attached to an activity.
            if (activity != null) {
                setAccountId(debtId)
                getPendingRecord().value = childFragmentManager
            }
            // Each handler ignores the Boolean, so any emission acts: saved closes with
            // notification, the date picker flag dismisses, the progress flag opens the
            // calculator, and the time picker flag asks for delete confirmation.
            getSaved().observe(viewLifecycleOwner, Observer(::onCloseRequested))
            getDatePickerVisible().observe(viewLifecycleOwner, Observer(::onDismissRequested))
            getProgressVisible().observe(viewLifecycleOwner, Observer(::showCalcKeyboard))
            getTimePickerVisible().observe(viewLifecycleOwner, Observer(::onConfirmRequested))
        }
    }

    private fun onConfirmRequested(b: Boolean) {
        showConfirmationDialog()
    }

    private fun onCloseRequested(b: Boolean) {
        // A host DebtTransactionActivity is told directly; otherwise RESULT_OK goes to the target
        // fragment with its own request code.
        if (activity is DebtTransactionActivity) {
            (activity as DebtTransactionActivity).onTransactionChanged()
        } else {
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }
        dismiss()
    }

    private fun onDismissRequested(b: Boolean) {
        dismiss()
    }

    private fun showCalcKeyboard(b: Boolean) {
        calcKeyboardDialog?.setTargetFragment(this, RC_RECORD_CONFIRMATION)
        // The non-null assertion throws if the fragment is detached when the signal arrives.
        calcKeyboardDialog?.show(fragmentManager!!, CALC_KEYBOARD_TAG)
    }

    override fun onAmountEntered(flag: Int, value: BigDecimal?) {
        viewModel?.run {
            // A null value clears the amount; conversion to Float can round amounts with many
            // digits.
            getAmount().value = value?.toFloat()
        }
    }
}
