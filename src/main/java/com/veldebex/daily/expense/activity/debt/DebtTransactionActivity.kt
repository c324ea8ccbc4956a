/*
 * Shows the transactions of a single debt, whose id, type and date arrive as intent extras. A view
 * model loads both the list and the summary through a where-clause string, and its LiveData events
 * open the add, edit or debt-detail dialogs or close the screen. The public onTransactionAdded and
 * onTransactionChanged callbacks mark the result as changed and reload both views. On back,
 * RESULT_OK is returned only if something changed.
 */
package com.veldebex.daily.expense.activity.debt

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.veldebex.daily.expense.R
import app.ui.binding.DetailViewBinding
import app.debt.dialog.NewDebtDialog
import app.debt.dialog.NewDebtRecordDialog
import app.summary.DashboardViewModelFactory
import account.model.DebtTransactionModel
import app.debt.DebtListViewModel

class DebtTransactionActivity : AppCompatActivity() {
    private val dialogTag = "editNewDept"
    private var resultChanged = false
    private lateinit var mDebtViewModel: DebtListViewModel

    private var debtId = -1
    private var debtType = -1
    private var debtDate: String = ""

    private fun refreshDebtSummary() {
        // The clause is built by plain string concatenation, so debtId 7 gives "debtId=7".
        val where = "debtId=$debtId"
        mDebtViewModel.filterDebts(where)
    }

    private fun refreshDebtList() {
        val where = "debtId=$debtId"
        mDebtViewModel.loadDebts(where)
    }

    /**
     * The mapping goes by the code, not the LiveData names: showAddDialog closes the screen,
     * showWarning opens the add dialog, showEdit opens the edit dialog and showDeleteSuccess opens
     * the debt dialog. The emitted value is ignored in every case.
     */
    private fun observeViewModel() {
        mDebtViewModel.showAddDialog.observe(this) {
            closeOnSuccess(it)
        }
        mDebtViewModel.showWarning.observe(this) {
            showAddTransactionDialog(it)
        }
        mDebtViewModel.showEdit.observe(this) {
            showDebtEditDialog(it)
        }
        mDebtViewModel.showDeleteSuccess.observe(this) {
            showDebtDetailDialog(it)
        }
    }

    private fun closeOnSuccess(flag: Boolean) {
        onBackPressed()
    }

    private fun showAddTransactionDialog(flag: Boolean) {
        // A new record uses -1 as its own id and is tied to this screen's debtId and debtDate.
        val newDeptTransactionDialog = NewDebtRecordDialog.newInstance(
            501,
            -1,
            debtId,
            debtDate
        )
        newDeptTransactionDialog.show(supportFragmentManager, dialogTag)
    }

    private fun showDebtEditDialog(debt: Boolean) {
        // If nothing is selected, the null value skips the dialog entirely.
        val editTransaction = mDebtViewModel.selectedDebt.value as DebtTransactionModel?
        editTransaction?.let {
            // Unlike the add path, this passes the selected record's own id and its debtId.
            val newDeptTransactionDialog = NewDebtRecordDialog.newInstance(
                502, editTransaction.id, editTransaction.debtId,
                debtDate
            )
            newDeptTransactionDialog.show(supportFragmentManager, dialogTag)
        }
    }

    private fun showDebtDetailDialog(flag: Boolean) {
        // Reopens the debt dialog for this debt with the type read from the extras.
        val newDebtDialog = NewDebtDialog.newInstance(502, debtId, debtType)
        newDebtDialog.show(supportFragmentManager, dialogTag)
    }

    fun onTransactionAdded() {
        resultChanged = true
        refreshDebtList()
        refreshDebtSummary()
    }

    fun onTransactionChanged() {
        resultChanged = true
        refreshDebtList()
        refreshDebtSummary()
    }

    override fun onBackPressed() {
        // Without a change, no result is set, so the caller gets the default cancelled result.
        if (resultChanged) {
            val intent = Intent()
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding = DataBindingUtil.setContentView<DetailViewBinding>(
            this,
            R.layout.activity_detail_view
        )
        mDebtViewModel = ViewModelProvider(this, DashboardViewModelFactory()).get(
            DebtListViewModel::class.java
        )

        dataBinding.let {
            it.setViewModel(mDebtViewModel)
            // Setting the lifecycle owner lets LiveData expressions in the layout update the
            // views.
            it.lifecycleOwner = this
        }

        // Observers and loading are only set up when extras exist; without them, the screen stays
        // empty.
        intent.extras?.let {
            // A missing key yields 0 from getInt, not the -1 default of the field.
            debtId = it.getInt("debtId")
            debtType = it.getInt("debtType")
            debtDate = it.getString("debtDate", "")

            observeViewModel()
            refreshDebtList()
            refreshDebtSummary()
        }
    }
}
