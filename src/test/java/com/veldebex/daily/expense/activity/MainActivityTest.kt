/*
 * Starts MainActivity from the package's launch intent and checks its home dashboard, account
 * spinner, bottom tabs, back handling and drawer entries against data added through AppData.
 * launch settles after setup, so the first background loads are done. drawer binds the window's
 * layout to reach the header, the navigation view and the bottom bar. shown lists the visible
 * fragments, and the tests expect exactly one. Each test starts from cleared data, and seeded
 * records go in before launch so the first load sees them.
 */
package com.veldebex.daily.expense.activity

import account.request.AccountManager
import account.request.AccountPreferences
import android.content.Intent
import android.view.ViewGroup
import app.transfer.ui.HomeFragment
import app.transfer.ui.TransferListFragment
import app.ui.binding.DashboardBinding
import app.ui.binding.MainDrawerBinding
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.addRecord
import com.veldebex.daily.expense.AppData.call
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.debt.DebtMainActivity
import app.transfer.ui.ExpenseScreenFragment
import app.transfer.ui.IncomeScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import report.ReportFragment

/** The main window as the launcher starts it: its tabs, drawer and home dashboard. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest, so the activity gets the intent the launcher
        // would send.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    private fun MainActivity.drawer() =
        MainDrawerBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    /**
     * Only visible fragments count; the rest stay added, as the size check of five below shows.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.filter { it.isVisible }

    @Before
    fun clearData() = AppData.clear()

    @Test
    fun startsOnTheHomeDashboardWithTheSeededAccount() {
        val activity = launch()
        // single fails unless exactly one fragment is visible.
        val home = activity.shown().single()
        assertTrue(home is HomeFragment)
        assertEquals(5, activity.supportFragmentManager.fragments.size)
        val header = activity.drawer()
        assertTrue(header.accountSpinner.isShown)
        assertTrue(header.accountSpinner.selectedItem.toString().contains("Wallet"))
        // The header's Add button serves the income and expense tabs only.
        assertFalse(header.actionButton.isShown)
        val dashboard = DashboardBinding.bind(home.requireView())
        assertEquals(CurrencyFormatter.formatCurrency(0f), dashboard.headerText.text.toString())
    }

    @Test
    fun dashboardShowsTheBalanceModeBalancesAndRecentRows() {
        // An income of 1200 in Cash and an expense of 450 in Card give a balance of 1200 − 450 =
        // 750.
        addRecord("tableIncome", 1200f, "Cash")
        addRecord("tableExpense", 450f, "Card")
        val activity = launch()
        val dashboard = DashboardBinding.bind(activity.shown().single().requireView())
        settle { dashboard.headerText.text.toString() == CurrencyFormatter.formatCurrency(750f) }
        assertEquals(CurrencyFormatter.formatCurrency(750f), dashboard.headerText.text.toString())
        // Mode balances: the first stat shows Cash's 1200, the middle one 0 and the last Card's
        // −450.
        assertEquals(CurrencyFormatter.formatCurrency(1200f), dashboard.statTextStart.text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(0f), dashboard.statTextCenter.text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(-450f), dashboard.statTextEnd.text.toString())
        // The recent list starts on expenses; the radio switch shows the income rows instead.
        assertEquals(1, dashboard.listRecycler.adapter!!.itemCount)
        dashboard.startOption.performClick()
        settle { dashboard.listRecycler.adapter?.itemCount == 1 }
        assertEquals(1, dashboard.listRecycler.adapter!!.itemCount)
    }

    @Test
    fun choosingAnotherAccountInTheSpinnerShowsItsSums() {
        addRecord("tableIncome", 100f, "Cash")
        // Adds a second account, Trip, that has no records.
        call { s, l -> AccountManager().addAccount(902, "Trip", "Travel", "INR", s, l) }
        val activity = launch()
        val dashboard = DashboardBinding.bind(activity.shown().single().requireView())
        settle { dashboard.headerText.text.toString() == CurrencyFormatter.formatCurrency(100f) }
        val spinner = activity.drawer().accountSpinner
        // Finds Trip's position by its label rather than assuming the spinner's order.
        val trip = (0 until spinner.count).single { spinner.getItemAtPosition(it).toString().contains("Trip") }
        settle()
        spinner.setSelection(trip)
        // Trip has no records, so the balance turns to 0 once its sums load.
        settle { dashboard.headerText.text.toString() == CurrencyFormatter.formatCurrency(0f) }
        assertEquals(CurrencyFormatter.formatCurrency(0f), dashboard.headerText.text.toString())
        // Choosing Trip also changes the stored active account id away from 1.
        assertTrue(AccountPreferences.getActiveAccountId() != 1)
    }

    @Test
    fun recentRowsAndActionButtonsOpenTheRecordDialog() {
        addRecord("tableExpense", 45f, "Cash")
        val activity = launch()
        val home = activity.shown().single()
        val dashboard = DashboardBinding.bind(home.requireView())
        settle { dashboard.listRecycler.adapter?.itemCount == 1 }
        dashboard.listRecycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()
        // A tap on a recent row opens the record dialog under this tag.
        assertTrue(home.parentFragmentManager.findFragmentByTag("addNewFragment") != null)
    }

    @Test
    fun bottomTabsShowTheirTabAndBackReturnsHomeThenExits() {
        val activity = launch()
        val nav = activity.drawer().bottomNav
        val tabs = mapOf(
            R.id.report to ReportFragment::class.java, R.id.income to IncomeScreenFragment::class.java,
            R.id.expense to ExpenseScreenFragment::class.java, R.id.transfer to TransferListFragment::class.java
        )
        // For each tab: select it and expect only its fragment shown; back then returns to home
        // and selects the home item.
        for ((id, type) in tabs) {
            nav.selectedItemId = id
            settle()
            assertEquals(type, activity.shown().single().javaClass)
            activity.onBackPressed()
            settle()
            assertTrue(activity.shown().single() is HomeFragment)
            assertEquals(R.id.home, nav.selectedItemId)
        }
        // On home, the first back press does not finish the activity; the second one does.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerEntriesOpenTheirScreens() {
        val activity = launch()
        val screens = mapOf(
            R.id.navCategories to CategoryActivity::class.java, R.id.navSettings to SettingsActivity::class.java,
            R.id.navAccount to AccountActivity::class.java, R.id.navAbout to AboutActivity::class.java,
            R.id.navGrandTotal to GrandTotalActivity::class.java, R.id.navDebt to DebtMainActivity::class.java,
            R.id.navBudget to BudgetActivity::class.java
        )
        for ((id, type) in screens) {
            activity.drawer().navigationView.menu.performIdentifierAction(id, 0)
            // nextStartedActivity takes the intent off the queue, so each pass through the loop
            // reads the intent its own entry started.
            val started: Intent = shadowOf(activity).nextStartedActivity
            assertEquals(type.name, started.component!!.className)
            // The started screen is also built from that intent and settled, so it runs its own
            // start and loads.
            Robolectric.buildActivity(type, started).setup()
            settle()
        }
    }
}
