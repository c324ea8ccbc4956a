/*
 * Drives the account screen under Robolectric against the app's database, adding, editing and
 * deleting accounts through its list and form dialog. keepOnlyTheWallet resets the data through
 * AppData and then trims tableAccount by SQL, so the list starts with one row. modesOf counts an
 * account's transaction modes by joining on the account name. The test first checks that the add
 * form opens while a background load is held back. It then works through one sequence in which
 * each step waits with settle before reading views, since loads and saves finish on the background
 * executor and the main looper.
 */
package com.veldebex.daily.expense.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.budget.data.BackgroundExecutor
import app.budget.data.DbUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.AppData.confirm
import com.veldebex.daily.expense.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

/** The account screen: add, rename and delete accounts, never the last one. */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    /** Other tests may have left accounts; only the seeded Wallet stays. */
    @Before
    fun keepOnlyTheWallet() {
        AppData.clear()
        // Removes every account row except the one named Wallet, so the list starts with exactly
        // that row.
        DbUtils.runSql(DbUtils.open(), "delete from tableAccount where accountName <> 'Wallet'")
        DbUtils.close()
    }

    /**
     * Reads the single count from the first cursor row and closes the database after reading it.
     */
    private fun modesOf(name: String) = DbUtils.rawQuery(DbUtils.open(),
        "select count(*) from tableTransactionMode m join tableAccount a on a.accountId = m.accountId where a.accountName = '$name'")
        .withCursor { c -> c.moveToFirst(); c.getInt(0) }.also { DbUtils.close() }

    @Test
    fun accountsAreAddedRenamedAndDeletedButNeverTheLast() {
        // A tap on add while the accounts are still loading opens the form too.
        val loading = CountDownLatch(1)
        // Occupies the background executor until the latch opens, so loads queued after it wait
        // while the activity is created and the FAB is tapped.
        BackgroundExecutor.submit { loading.await() }
        val early = try {
            Robolectric.buildActivity(AccountActivity::class.java).setup().get().also { it.findViewById<View>(R.id.fab).performClick() }
        } finally {
            // The latch opens in finally, so the executor is freed even when building the activity
            // or the click throws; otherwise later settle calls would wait on it until their
            // five-second timeout.
            loading.countDown()
        }
        settle()
        assertNotNull(early.supportFragmentManager.findFragmentByTag("addNewCategoryFragment"))

        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)?.itemView
        fun name(i: Int) = row(i)?.findViewById<TextView>(R.id.tv_account_name)?.text.toString()
        fun form() = activity.supportFragmentManager.findFragmentByTag("addNewCategoryFragment") as DialogFragment?
        settle { row(0) != null }
        assertEquals("Wallet", name(0))

        // The only account offers no delete confirmation.
        row(0)!!.performClick()
        settle()
        // With only one account, the delete button opens no confirmation, as the missing
        // NewAccountDialog tag below shows.
        form()!!.requireView().findViewById<View>(R.id.deleteButton).performClick()
        settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("NewAccountDialog"))
        form()!!.dismiss()

        activity.findViewById<View>(R.id.fab).performClick()
        settle()
        var view = form()!!.requireView()
        view.findViewById<EditText>(R.id.nameInput).setText("Savings")
        // Picks the second chip of the type group; the edit step later expects the chip labelled
        // Business to be checked, so that is the type saved here.
        view.findViewById<ChipGroup>(R.id.typeChipGroup).getChildAt(1).performClick()
        view.findViewById<View>(R.id.saveButton).performClick()
        settle { list.adapter?.itemCount == 2 && row(1) != null }
        assertEquals("Savings", name(1))
        // A new account gets as many transaction modes as the seeded Wallet has.
        assertEquals(modesOf("Wallet"), modesOf("Savings"))

        row(1)!!.performClick()
        settle()
        view = form()!!.requireView()
        // The stored type's chip is shown chosen.
        val types = view.findViewById<ChipGroup>(R.id.typeChipGroup)
        // checkedChipId gives the checked chip's id, which is looked up inside the group to read
        // its label.
        assertEquals("Business", types.findViewById<Chip>(types.checkedChipId).text.toString())
        view.findViewById<EditText>(R.id.nameInput).setText("Rainy day")
        view.findViewById<View>(R.id.saveButton).performClick()
        settle { name(1) == "Rainy day" }
        assertEquals("Rainy day", name(1))

        row(1)!!.performClick()
        settle()
        // With two accounts, delete now leads to a confirmation under NewAccountDialog, answered
        // below.
        form()!!.requireView().findViewById<View>(R.id.deleteButton).performClick()
        settle()
        confirm(activity.supportFragmentManager, "NewAccountDialog")
        settle { list.adapter?.itemCount == 1 }
        assertEquals(1, list.adapter?.itemCount)

        activity.onBackPressed()
        // Going back finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
