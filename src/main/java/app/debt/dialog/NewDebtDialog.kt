/*
 * Full-screen dialog fragment for creating or editing a debt, with the form bound through data
 * binding to a DebtEditViewModel. The factory stores its arguments, onCreate reads them,
 * onCreateView builds the binding, view model and calculator keyboard, and onActivityCreated then
 * subscribes to the view model's events, sets the title and, in edit mode, loads the debt. A save
 * event notifies the host activity or the target fragment and dismisses. A keypad event opens the
 * calculator keyboard, whose onAmountEntered writes back into the view model. A delete event opens
 * a confirmation whose OK result, under request code 103, deletes the selected debt.
 */
package app.debt.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.debt.DebtEditViewModel
import app.summary.DashboardViewModelFactory
import app.ui.binding.ExpenseEditBinding
import util.ViewUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.debt.DebtTransactionActivity
import com.veldebex.daily.expense.firebaseAnalytics as getAnalytics
import com.veldebex.daily.expense.logScreenView
import com.veldebex.daily.expense.widget.calckeyboard.CalcKeyboardDialog
import java.math.BigDecimal

class NewDebtDialog : DialogFragment(), CalcKeyboardDialog.KeyboardListener {
    companion object Factory {
        /**
         * Values go into the fragment's arguments bundle under the same keys onCreate reads, so
         * they are restored when the fragment is recreated.
         */
        fun newInstance(calledFor: Int, itemId: Int, debtType: Int): NewDebtDialog {
            val fragment = NewDebtDialog()
            val bundle = Bundle()
            bundle.putInt("itemId", itemId)
            bundle.putInt("calledFor", calledFor)
            bundle.putInt("debtType", debtType)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Passed as the tag to ViewUtils.showConfirmationDialog.
     */
    private val tag = "NewDeptDialog"
    /**
     * Used both to create the keyboard and as its target request code.
     */
    private val keyboardRequestCode: Int = 102
    private val calcKeyboardTag: String = "calcKeyBoardDialog"
    private val contactsRequestCode = 201
    private val readContactsPermission = Manifest.permission.READ_CONTACTS

    /**
     * Null until onCreateView runs, so every use is null-safe.
     */
    private var viewModel: DebtEditViewModel? = null
    /**
     * The value 502 puts the form into edit mode in onActivityCreated.
     */
    private var calledFor = 0
    private var calcKeyboard: CalcKeyboardDialog? = null
    /**
     * Built into the search string by loadDebt, so itemId 7 gives "debtId=7".
     */
    private var itemId = -1
    /**
     * The value 1 selects the owe title and any other value, including the default -1, selects the
     * due title. It is also passed to setSelectedId.
     */
    private var debtType = -1

    private fun loadDebt() {
        viewModel?.applySearch("debtId=$itemId")
    }

    private fun showConfirmation() {
        // With no fragment manager the confirmation is not shown at all.
        fragmentManager?.let { fm ->
            val positiveText: String = getString(R.string.delete)
            val negativeText: String = getString(R.string.cancel)
            val title: String = getString(R.string.delete_conf_t)
            val messageString: String = getString(R.string.deletion_conf_msg)
            // configureConfirmation is handed over as a callback, so the dialog gets its settings
            // from this fragment.
            ViewUtils.showConfirmationDialog(
                tag,
                title,
                messageString,
                positiveText,
                negativeText,
                fm,
                this::configureConfirmation
            )
        }
    }

    private fun configureConfirmation(dialog: DialogFragment) {
        dialog.isCancelable = false
        // With isCancelable false, back and outside taps do not close it. Request code 103 is the
        // one onActivityResult checks before deleting.
        dialog.setTargetFragment(this, 103)
    }

    private fun observeViewModel() {
        viewModel?.let {
            it.loadModes()
            it.setSelectedId(debtType)
            // The date pickers take the child fragment manager only while an activity is attached.
            if (activity != null) {
                it.fragmentManagerLive.value = childFragmentManager
            }
            // Observers are bound to the view lifecycle, so they are removed with the view and
            // need the view to exist, which holds in onActivityCreated.
            it.saved.observe(viewLifecycleOwner) { this.onSaveSucceeded(it) }
            it.closeRequest.observe(viewLifecycleOwner) { this.onDismissRequested(it) }
            it.keypadRequest.observe(viewLifecycleOwner) { this.showCalcKeyboard(it) }
            it.deleteConfirmRequest.observe(viewLifecycleOwner) { this.onConfirmRequested(it) }

        }
    }

    /**
     * The emitted value is ignored, so any emission is treated as a successful save.
     */
    private fun onSaveSucceeded(value: Boolean?) {
        if (activity is DebtTransactionActivity) {
            (activity as DebtTransactionActivity).onTransactionAdded()
        } else {
            // The target fragment receives RESULT_OK under its own request code. If there is no
            // target, nothing is reported.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }
        dismiss()
    }

    private fun onDismissRequested(value: Boolean?) {
        dismiss()
    }

    private fun showCalcKeyboard(value: Boolean?) {
        calcKeyboard?.setTargetFragment(this, keyboardRequestCode)
        // Uses the parent fragment manager, which must be non-null at this point.
        calcKeyboard?.show(fragmentManager!!, calcKeyboardTag)
    }

    private fun onConfirmRequested(value: Boolean?) {
        showConfirmation()
    }

    override fun onAmountEntered(itemPosition: Int, amount: BigDecimal?) {
        // The BigDecimal is narrowed to Float, for example 12.50 becomes 12.5f. A null amount sets
        // the value to null.
        viewModel?.amountLive?.value = amount?.toFloat()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subscriptions are made before the title is set and the debt is loaded, so the resulting
        // events are observed.
        observeViewModel()
        if (debtType == 1) {
            viewModel?.formTitleLive?.value = resources.getString(R.string.owe_text)
        } else {
            viewModel?.formTitleLive?.value = resources.getString(R.string.due_text)
        }
        // editing an existing debt: load it by id
        if (calledFor == 502) {
            viewModel?.editingLive?.value = true
            loadDebt()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            try {
                // Any exception from deletion is printed and not rethrown.
                viewModel?.deleteSelectedDebt()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with the MATCH_PARENT layout in onStart, this makes the dialog fill the screen.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        arguments?.let {
            // When the key is missing, calledFor is 0, which means create mode.
            this.calledFor = it.getInt("calledFor")
            this.itemId = it.getInt("itemId", -1)
            this.debtType = it.getInt("debtType", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ExpenseEditBinding.bind(
            inflater.inflate(
                R.layout.expense_edit,
                container,
                false
            )
        )
        // The view model is scoped to this fragment and built by the factory.
        viewModel = ViewModelProvider(this, DashboardViewModelFactory()).get(DebtEditViewModel::class.java)
        binding.setViewModel(viewModel)
        // Lets LiveData bound in the layout update the views.
        binding.setLifecycleOwner(this)
        logScreenView(getAnalytics(), "NewDebtScreen")
        calcKeyboard = CalcKeyboardDialog.newInstance(keyboardRequestCode)
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so its size can be set here.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }


}
