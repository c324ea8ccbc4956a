/*
 * Lists debts of type 1 using the same layout and view model setup as the type-2 screen. The view
 * is bound in onCreateView, and onActivityCreated then registers the base-class observers and
 * filters the list. Any result that comes back as RESULT_OK triggers a fresh filter.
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

class DebtOwedFragment : BaseDebtFragment() {



    private fun reloadDebts() = mDebtViewModel.filterByType(1)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel(this)
        reloadDebts()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The request code is not checked, so any successful dialog or activity result refreshes
        // the list.
        if (resultCode == RESULT_OK) {
            reloadDebts()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binder =
            ListScreenBinding.bind(inflater.inflate(R.layout.list_screen, container, false))

        // Must be assigned here, because onActivityCreated, which runs later, uses mDebtViewModel
        // for the observers and the reload.
        mDebtViewModel = ViewModelProvider(this, DashboardViewModelFactory())[DebtViewModel::class.java]

        binder.setViewModel(mDebtViewModel)
        // Without a lifecycle owner, the layout's LiveData bindings would not update.
        binder.lifecycleOwner = this

        return binder.root
    }

    companion object {

    }
}
