/*
 * Hosts a two-tab pager of debt lists with a floating action menu for adding a debt. onCreate
 * inflates one layout, binds both the tabbed view and its button row to the same root, and then
 * wires the pager, the tabs and the back button. Each menu handler opens a new-debt dialog whose
 * target fragment is taken from the pager by debt type, so the dialog is attached to the tab that
 * matches the entry.
 */
package com.veldebex.daily.expense.activity.debt

import app.ui.summary.AltTabPagerAdapter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import app.ui.binding.ButtonRowBinding
import app.ui.binding.TabbedFabBinding
import app.debt.dialog.NewDebtDialog
import app.ui.debt.DebtOweFragment
import app.ui.debt.DebtOwedFragment

class DebtMainActivity : AppCompatActivity() {

    private val dialogTag = "addNewDept"
    private lateinit var dataBinding: TabbedFabBinding
    private lateinit var mergeBinding: ButtonRowBinding

    private fun finishOnClick(view: View) {
        onBackPressed()
    }

    /**
     * Any debtType other than 1 or 2 leaves fragment null, so the !! on its fragment manager
     * throws and the catch block ends the call without a dialog.
     */
    private fun showDebtDialog(debtType: Int) {
        var fragment: Fragment? = null
        try {
            val newDebtDialog = NewDebtDialog.newInstance(501, -1, debtType)
            // Type 1 targets the first tab's fragment, type 2 the second tab's
            when (debtType) {
                1 -> {
                    // instantiateItem returns the pager's fragment for position 0; if that
                    // position holds another type, the cast throws and the catch below absorbs it.
                    fragment = (dataBinding.viewPager.adapter?.instantiateItem(dataBinding.viewPager, 0)) as DebtOwedFragment
                }
                2 -> {
                    fragment = (dataBinding.viewPager.adapter?.instantiateItem(dataBinding.viewPager, 1)) as DebtOweFragment
                }
            }
            // Request code 101 is what identifies this dialog to the target fragment.
            newDebtDialog.setTargetFragment(fragment, 101)
            newDebtDialog.show(fragment?.requireFragmentManager()!!, dialogTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = TabbedFabBinding.inflate(layoutInflater)
        val content = dataBinding.root
        // The button row sits inside the same inflated root, so a second binding over that root
        // exposes its label and action button.
        mergeBinding = ButtonRowBinding.bind(content)
        setContentView(content)

        try {
            mergeBinding.labelText.text = this.resources.getString(R.string.personal_debt)

            val tabAdapter = AltTabPagerAdapter(this, supportFragmentManager)
            dataBinding.viewPager.adapter = tabAdapter
            // Linking the tabs to the pager makes each tab select and follow the matching page.
            dataBinding.tabLayout.setupWithViewPager(dataBinding.viewPager)
            dataBinding.viewPager.setCurrentItem(0)

            logScreenView(firebaseAnalytics(), "DebtScreen")
            mergeBinding.actionButton.setOnClickListener {
                finishOnClick(it)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onYouGaveClicked(view: View) {
        showDebtDialog(1)
        // The menu is closed after the dialog call, even when that call failed.
        dataBinding.fabMenu.close(false)
    }

    fun onYouGotClicked(view: View) {
        showDebtDialog(2)
        dataBinding.fabMenu.close(false)
    }
}
