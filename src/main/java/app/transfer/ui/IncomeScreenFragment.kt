/*
 * Shows the income transaction list by inflating ConstraintRootBinding, binding
 * HomeFragmentBinding onto its root, logging an "IncomeScreen" view and passing "tableIncome" to
 * the inherited bindViews.
 */
package app.transfer.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ConstraintRootBinding
import app.ui.binding.HomeFragmentBinding
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logScreenView

class IncomeScreenFragment : TransactionListFragment() {
    companion object

    private lateinit var dataBinding: ConstraintRootBinding
    private lateinit var mergeBinding: HomeFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = ConstraintRootBinding.inflate(inflater, container, false)
        mergeBinding = HomeFragmentBinding.bind(dataBinding.root)
        logScreenView(firebaseAnalytics(), "IncomeScreen")
        // The table name given here selects the income data for the shared list logic.
        bindViews(dataBinding, mergeBinding, "tableIncome")
        return dataBinding.root
    }
}
