/*
 * Binds data-binding layouts inside a plain AppCompatActivity under Robolectric. One test binds a
 * list row through ListData and DebtListViewModel and checks that a click selects the record. One
 * binds the expense_edit form to DebtEditViewModel in both directions, including its mode chips.
 * One checks that three more layouts bind to their generated classes with the expected views
 * present.
 */
package app.ui.binding

import account.model.DebtTransactionModel
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.debt.DebtEditViewModel
import app.debt.DebtListViewModel
import app.list.ListData
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The data-binding layouts bind through their classes, show their variables and pass clicks on. */
@RunWith(RobolectricTestRunner::class)
class DataBindingLayoutsTest {

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun recordRowShowsItsRecordAndSelectsIt() {
        val presenter = DebtListViewModel()
        // The adapter hands row clicks to the presenter, which is how selectedDebt gets set below.
        val adapter = ListData<DebtTransactionModel>(presenter)
        val record = DebtTransactionModel(modeId = 1, debtId = 2, date = "05-03-2024", amount = 40f, accountId = 1, debtType = 2, debtDetails = "part")
        adapter.setItems(listOf(record))
        // A bare FrameLayout serves as the parent, with view type 0.
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        // The title shows the amount through CurrencyFormatter, and the subtitle shows the date
        // string unchanged.
        assertEquals(CurrencyFormatter.formatCurrency(40f), holder.binding.titleText.text.toString())
        assertEquals("05-03-2024", holder.binding.subtitleText.text.toString())
        (holder.binding.titleText.parent as android.view.View).performClick()
        assertSame(record, presenter.selectedDebt.value)
    }

    @Test
    fun debtFormBindsBothWaysAndIncludesTheModeChips() {
        val view = activity.layoutInflater.inflate(R.layout.expense_edit, null)
        val binding = ExpenseEditBinding.bind(view)
        val model = DebtEditViewModel()
        // Without a lifecycle owner, the LiveData values would not reach the views.
        binding.lifecycleOwner = activity
        binding.setViewModel(model)
        model.amountLive.value = 50f
        // The map's string keys become the chips' view ids, 7 and 9, and the mode id 9 checks the
        // Bank chip.
        model.modesMap.value = linkedMapOf("7" to "Cash", "9" to "Bank")
        model.modeIdLive.value = 9
        binding.executePendingBindings()
        // Idling the main looper runs any binding updates that were posted to it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CurrencyFormatter.formatCurrency(50f), binding.amountInput.text.toString())
        // Typing into the name field must write back into contactNameLive.
        binding.nameInput.setText("Joe")
        assertEquals("Joe", model.contactNameLive.value)
        val chips = view.findViewById<com.veldebex.daily.expense.widget.ChipChoiceGroup>(R.id.mode_chips)!!
        assertEquals(2, chips.childCount)
        assertEquals(9, chips.checkedChipId)
        // Clicking the chip with id 7 must write 7 back into modeIdLive.
        chips.findViewById<Chip>(7)!!.performClick()
        assertEquals(7, model.modeIdLive.value)
    }

    @Test
    fun debtRecordFormAndListScreensBind() {
        // !! fails the test if the binding for the layout comes back null.
        val record = DataBindingUtil.bind<TransactionFormBindingBase>(activity.layoutInflater.inflate(R.layout.fr_new_debt_record, null))
        assertNotNull(record!!.optionGroup)
        val list = DataBindingUtil.bind<ListScreenBinding>(activity.layoutInflater.inflate(R.layout.list_screen, null))
        assertNotNull(list!!.recyclerView)
        val detail = DataBindingUtil.bind<DetailViewBinding>(activity.layoutInflater.inflate(R.layout.activity_detail_view, null))
        assertNotNull(detail!!.itemsList)
    }
}
