/*
 * Inflates the app's generated binding classes with a themed activity's inflater and checks that
 * each binding finds the views it exposes. setUp builds an AppCompatActivity before each test, so
 * every inflate call uses that activity's inflater. The row helper rebinds an inflated root
 * through ButtonRowBinding to check that the layout includes the shared action button. The last
 * test compares view ids against fixed numbers and a resource constant, and counts the children of
 * a tag group.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veldebex.daily.expense.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every layout inflates with the app theme and its binding class finds each view it holds. */
@RunWith(RobolectricTestRunner::class)
class ViewBindingLayoutsTest {

    private lateinit var inflater: LayoutInflater

    @Before
    fun setUp() {
        // The inflater of a set-up AppCompatActivity carries that activity's theme, so themed
        // widgets in the layouts resolve their attributes while inflating.
        inflater = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().layoutInflater
    }

    /**
     * A generated bind call throws if the root lacks a view the binding requires, so this fails
     * for any layout without the action button row.
     */
    private fun row(root: View) = assertNotNull(ButtonRowBinding.bind(root).actionButton)

    @Test
    fun screensWithTheBackRowBind() {
        row(ExpenseCardBinding.inflate(inflater).root)
        row(ExpenseItemBinding.inflate(inflater).root)
        row(RecyclerSummaryBinding.inflate(inflater).root)
        row(ReportListBinding.inflate(inflater).root)
        row(SummaryCardsBinding.inflate(inflater).root)
        row(TabPagerBinding.inflate(inflater).root)
        row(TabbedFabBinding.inflate(inflater).root)
    }

    @Test
    fun listFormAndMainScreensBind() {
        val list = FabStubListBinding.inflate(inflater, null, false)
        assertNotNull(list.periodFilter)
        val form = ExpenseFormBinding2.inflate(inflater, null, false)
        assertNotNull(ImageTextBinding.bind(form.root).imageView)
        val drawer = MainDrawerBinding.inflate(inflater)
        assertNotNull(drawer.navigationView)
    }

    @Test
    fun numberedViewsKeepTheirIds() {
        val home = DashboardBinding.inflate(inflater, null, false)
        // The first id is compared with a fixed number and the second with the R constant.
        assertEquals(2131361882, home.primaryFab.id)
        assertEquals(R.id.fabCancel, home.actionButton.id)
        val filters = HomeFragmentBinding.bind(ConstraintRootBinding.inflate(inflater, null, false).root)
        assertEquals(2131362414, filters.periodFilter.id)
        // The bound filter layout is expected to hold exactly four tags.
        assertEquals(4, filters.tagGroup.childCount)
    }
}
