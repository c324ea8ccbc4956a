/*
 * Serves as the shared base for debt list screens. A subclass assigns mDebtViewModel and then
 * calls observeViewModel. After that, edit, add-record and open requests from the view model
 * either show a dialog or start the transaction activity for the currently selected debt. Dialogs
 * are targeted at the given fragment with request code 201, and the activity is started for a
 * result with code 301, so both kinds of result come back through the subclass's onActivityResult.
 */
package app.ui.debt

import account.model.DebtModel
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.debt.DebtViewModel
import app.debt.dialog.NewDebtDialog
import app.debt.dialog.NewDebtRecordDialog
import com.veldebex.daily.expense.activity.debt.DebtTransactionActivity

open class BaseDebtFragment : Fragment() {


    private val requestCodeNewDebt:Int = 301

    private val dialogTag:String = "addNewDept"
    private val requestCodeDialog: Int = 201

    /**
     * Must be assigned before observeViewModel or any request handler runs, or the lateinit access
     * throws.
     */
    protected lateinit var mDebtViewModel: DebtViewModel

    private fun showAddRecordDialog(fragment: Fragment,success:Boolean?) {

        // Nothing is shown when no debt is selected or when the fragment has no fragment manager,
        // for example when it is detached.
        val debt: DebtModel? = mDebtViewModel.selectedDebt.value

        if (debt != null && fragmentManager != null) {

            val newDebtRecord = NewDebtRecordDialog.newInstance(501, -1, debt.id, debt.date)
            newDebtRecord.setTargetFragment(fragment, requestCodeDialog)
            newDebtRecord.show(fragment.fragmentManager!!, dialogTag)

        }
    }

    private fun openDebtActivity(success: Boolean?) {

        val debt: DebtModel? = mDebtViewModel.selectedDebt.value

        if (debt != null && fragmentManager != null) {

            // Started from this fragment with code 301, so the result arrives in this fragment's
            // onActivityResult.
            startActivityForResult(
                Intent(context!!, DebtTransactionActivity::class.java).apply {
                    putDebtExtras(debt)
                }, requestCodeNewDebt, null
            )
        }
    }

    /**
     * Passes the selected debt's id, date and type to DebtTransactionActivity under the keys
     * debtId, debtDate and debtType.
     */
    private fun Intent.putDebtExtras(debt: DebtModel) {
        putExtra("debtId", debt.id)
        putExtra("debtDate", debt.date)
        putExtra("debtType", debt.type)
    }

    private fun showEditDebtDialog(fragment: Fragment,success: Boolean?) {

        val debt: DebtModel? = mDebtViewModel.selectedDebt.value

        if (debt != null && fragmentManager != null) {

            val newDebt = NewDebtDialog.newInstance(502, debt.id, debt.type)
            newDebt.setTargetFragment(fragment, requestCodeDialog)
            newDebt.show(fragment.fragmentManager!!, dialogTag)

        }
    }

    fun observeViewModel(fragment: Fragment) {
        // The observers are tied to viewLifecycleOwner, so this must be called after the view
        // exists. The given fragment becomes the target that receives dialog results.
        mDebtViewModel.editRequest.observe(viewLifecycleOwner, Observer { showEditDebtDialog(fragment,it) })
        mDebtViewModel.addRecordRequest.observe(viewLifecycleOwner, Observer { showAddRecordDialog(fragment,it) })
        mDebtViewModel.openRequest.observe(viewLifecycleOwner, Observer { openDebtActivity(it) })
    }





}
