/*
 * Shows debts of type 2 in the shared list layout. onCreateView inflates the layout and binds it
 * to a DebtViewModel. onActivityCreated then wires the base-class request observers and loads the
 * filtered list. Any result returned with RESULT_OK reloads that list.
 */
package app.ui.debt

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.debt.DebtViewModel
import app.summary.DashboardViewModelFactory
import app.ui.binding.ListScreenBinding
import com.veldebex.daily.expense.R

class DebtOweFragment : BaseDebtFragment() {





    private fun reloadDebts() = mDebtViewModel.filterByType(2)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel(this)
        reloadDebts()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Reloads for any request code, so both dialog results and activity results refresh the
        // list. A cancelled result leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            reloadDebts()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binder =
            ListScreenBinding.bind(inflater.inflate(R.layout.list_screen, container, false))

        // Created here, before onActivityCreated, because observeViewModel and reloadDebts both
        // read mDebtViewModel.
        mDebtViewModel = ViewModelProvider(this, DashboardViewModelFactory())[DebtViewModel::class.java]

        binder.setViewModel(mDebtViewModel)
        // Lets the bound layout observe the view model's LiveData.
        binder.lifecycleOwner = this

        return binder.root
    }

    companion object {

    }
}
