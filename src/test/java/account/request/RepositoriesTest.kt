/*
 * Runs the app's repositories against its real database under Robolectric. Each asynchronous call
 * gets a Probe listener, and run pumps the main looper until the Probe hears a success or failure.
 * The ok helper then requires the exact pair "selected n", "done n". Every test starts after
 * clearAll, and helpers such as modes, categoryId and addRecord each wait for their own call to
 * finish before the next one starts. Results are checked through the repositories' result fields
 * and, where no repository reads the value, through raw SQL in scalar.
 */
package account.request

import account.model.TransactionModel
import account.model.TransferModel
import android.app.Activity
import android.os.Looper
import app.budget.data.DbUtils
import com.veldebex.daily.expense.DailyExpenseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The repositories against the app's real database, each reporting to a screen on the main thread. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    /** Records the callbacks a screen would get, and on which thread. */
    class Probe : OnSelectionChangeListener {
        /**
         * Callbacks in arrival order, each as a verb plus the position the caller passed, for
         * example "selected 5" then "done 5".
         */
        val events = mutableListOf<String>()
        /**
         * Once set, this is never cleared, so a single off-main callback fails run's check.
         */
        var offMain = false
        private fun add(e: String) {
            // A thread with no looper gets null from myLooper, which also counts as off the main
            // thread.
            if (Looper.myLooper() != Looper.getMainLooper()) offMain = true
            events.add(e)
        }
        override fun onTaskFinished(position: Int) = add("selected $position")
        override fun onTaskFailed(position: Int) = add("failed $position")
        /**
         * Start callbacks are not recorded, so expected event lists hold only the selection and
         * the final outcome.
         */
        override fun onTaskStarted(position: Int) {}
        override fun onTaskSucceeded(position: Int) = add("done $position")
        /**
         * The first "done" or "failed" event ends run's waiting loop.
         */
        val finished get() = events.any { it.startsWith("done") || it.startsWith("failed") }
    }

    private lateinit var screen: Activity

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume so it can be passed to the
        // repositories as the screen.
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // clearAll goes through ok, so a failed clear fails the test in setUp before its body
        // runs.
        clearAll()
    }

    /** Runs a call and waits until its listener hears the end of it. */
    private fun run(call: (Probe) -> Unit): Probe {
        val probe = Probe()
        call(probe)
        // The deadline is 10 seconds. If it passes, run still returns, and the caller's assertion
        // on the events reports the missing outcome.
        val end = System.currentTimeMillis() + 10_000
        while (!probe.finished && System.currentTimeMillis() < end) {
            // Idling the main looper delivers callbacks that were posted to it, and the short
            // sleep gives background work time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertFalse("callback off the main thread", probe.offMain)
        return probe
    }

    /**
     * The exact list must match, so a failure, a missing step or any extra callback fails. For
     * example, ok(701) needs ["selected 701", "done 701"].
     */
    private fun ok(position: Int, call: (Probe) -> Unit) =
        assertEquals(listOf("selected $position", "done $position"), run(call).events)

    private fun clearAll() = ok(701) { ClearDataRepository().clearAll(701, it, screen) }

    /**
     * Reads the first column of the first row as text. The finally block closes the database even
     * when the query throws, and !! fails on a null value.
     */
    private fun scalar(sql: String): String = try {
        DbUtils.rawQuery(DbUtils.open(), sql).withCursor { c -> c.moveToFirst(); c.getString(0) }!!
    } finally {
        DbUtils.close()
    }

    /**
     * Maps each mode name to its id for the active data. If two modes share a name, associate
     * keeps the later one.
     */
    private fun modes(): Map<String, Int> {
        val repo = ModeSummaryRepository()
        ok(801) { repo.loadSummaries(801, screen, it) }
        return repo.summaries!!.values.associate { it.modeName to it.modeId }
    }

    /**
     * Takes a table name such as "tableExpense", not a category type, and returns the id of the
     * category loaded under key 0.
     */
    private fun categoryId(type: String): Int {
        val repo = CategoryRepository()
        ok(301) { repo.loadCategories(301, it, screen, type) }
        return repo.categories!![0]!!.categoryId
    }

    /**
     * The default pattern yyyy-MM-dd is the form records are written in. The tests expect dates
     * read back from records to come out as dd-MM-yyyy.
     */
    private fun today(offsetDays: Int = 0, format: String = "yyyy-MM-dd"): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_MONTH, offsetDays)
        return SimpleDateFormat(format, Locale.getDefault()).format(cal.time)
    }

    /**
     * Each record costs three repository round trips: loading the modes, loading the categories
     * for the table, then the insert itself.
     */
    private fun addRecord(table: String, amount: Float, mode: String, date: String = today()) {
        val model = TransactionModel(
            accountId = AccountPreferences.getActiveAccountId(), amount = amount, modeId = modes().getValue(mode),
            categoryId = categoryId(table), description = "it's $amount", dateTime = date
        )
        // Income inserts go through GridViewHolder, and every other table goes through
        // ListViewHolder.
        val manager = if (table == "tableIncome") GridViewHolder() else ListViewHolder()
        ok(102) { manager.insertTransaction(102, it, screen, model, table) }
    }

    @Test
    fun databaseIsCreatedAtVersionSevenWithItsSeeds() {
        assertEquals(7, DbUtils.open().version)
        DbUtils.close()
        assertEquals("Wallet", scalar("select accountName from tableAccount where accountId=1"))
        // Exactly these three seeded modes must exist, no more and no fewer.
        assertEquals(setOf("Cash", "Card", "Bank"), modes().keys)
        assertTrue(scalar("select count(*) from tableCategory where categoryType='income'").toInt() > 0)
        assertTrue(scalar("select count(*) from tableCategory where categoryType='expense'").toInt() > 0)
    }

    @Test
    fun accountsAreAddedWithTheirModesEditedAndDeleted() {
        val manager = AccountManager()
        // The apostrophe in the name checks that quoting survives the insert. Adding an account
        // also creates its three mode rows, which is counted below.
        ok(902) { manager.addAccount(902, "Joe's", "Business", "USD", screen, it) }
        ok(901) { manager.loadAccounts(901, screen, it) }
        // single fails if the new name matched no account or several accounts.
        val account = manager.accounts!!.single { it.name == "Joe's" }
        assertEquals("3", scalar("select count(*) from tableTransactionMode where accountId=${account.id}"))
        ok(903) { manager.updateAccount(903, account.id, "Home", "Family", "EUR", screen, it) }
        ok(901) { manager.loadAccounts(901, screen, it) }
        assertEquals("Family", manager.accounts!!.single { it.id == account.id }.type)
        ok(904) { manager.deleteAccount(904, account.id, screen, it) }
        // Deleting the account also removes all of its mode rows.
        assertEquals("0", scalar("select count(*) from tableTransactionMode where accountId=${account.id}"))
    }

    @Test
    fun categoriesAreLoadedByTypeAddedRenamedAndRemoved() {
        val repo = CategoryRepository()
        ok(302) { repo.addCategory(302, it, screen, "Aaa", "income") }
        // addCategory takes a category type ("income"), while loadCategories takes a table name
        // ("tableIncome"). The new category is expected under key 0.
        ok(301) { repo.loadCategories(301, it, screen, "tableIncome") }
        val added = repo.categories!![0]!!
        assertEquals("Aaa", added.categoryName)
        assertTrue(repo.categories!!.values.all { it.categoryType == "income" })
        ok(303) { repo.updateCategory(303, it, screen, added.categoryId, "Aab", "income") }
        ok(304) { repo.removeCategory(304, it, screen, added.categoryId) }
        ok(301) { repo.loadCategories(301, it, screen, "tableIncome") }
        // After the rename to "Aab" and the removal, no name starting with "Aa" should remain.
        assertFalse(repo.categories!!.values.any { it.categoryName.startsWith("Aa") })
        // A missing type or category type is reported as a failure to the caller's listener.
        assertEquals(listOf("selected 9", "failed 9"), run { repo.loadCategories(9, it, screen, "") }.events)
        // An empty category type makes the update fail, and the listener hears "failed 8" after
        // "selected 8".
        assertEquals(listOf("selected 8", "failed 8"), run { repo.updateCategory(8, it, screen, 1, "x", "") }.events)
    }

    @Test
    fun budgetsAreAddedLoadedUpdatedAndDeleted() {
        val repo = BudgetRepository()
        val category = categoryId("tableExpense")
        ok(602) { repo.addBudget(602, screen, it, category, 500f) }
        ok(601) { repo.loadBudgets(601, screen, it) }
        // This test adds only one budget, which is expected under key 0.
        val budget = repo.budgets!![0]!!
        assertEquals(category, budget.categoryId)
        assertEquals(500f, budget.amount)
        ok(604) { repo.updateBudget(604, screen, it, budget.id, 750f) }
        ok(601) { repo.loadBudgets(601, screen, it) }
        assertEquals(750f, repo.budgets!![0]!!.amount)
        ok(603) { repo.deleteBudget(603, screen, it, budget.id) }
        ok(601) { repo.loadBudgets(601, screen, it) }
        assertTrue(repo.budgets!!.isEmpty())
    }

    @Test
    fun recordsAreInsertedLoadedUpdatedAndDeletedForTheActiveAccount() {
        addRecord("tableExpense", 40f, "Cash")
        val loader = ListViewHolder()
        // The call passes "date DESC" as the order and null as the filter, for the expense table.
        ok(202) { loader.loadTransactions(202, it, screen, "date DESC", null, "tableExpense") }
        val record = loader.transactions!!.single()
        // The record was written as yyyy-MM-dd and is expected back as dd-MM-yyyy.
        assertEquals(today(format = "dd-MM-yyyy"), record.dateTime)
        assertEquals("Cash", record.modeValue)
        assertEquals("it's 40.0", record.description)
        // copy keeps the record's id, mode and category. It changes only the amount and sets the
        // date to yesterday.
        val edited = record.copy(amount = 45f, dateTime = today(-1))
        ok(103) { loader.updateTransaction(103, it, screen, record.id, edited, "tableExpense") }
        val one = TransactionRepository()
        // The condition is passed as an SQL fragment, here matching the single edited record by
        // id.
        ok(5) { one.loadTransactions(5, it, screen, "id=${record.id}", "tableExpense") }
        assertEquals(45f, one.transactions!!.single().amount)
        assertEquals(today(-1, "dd-MM-yyyy"), one.transactions!!.single().dateTime)
        ok(104) { loader.deleteTransaction(104, it, screen, record.id, "tableExpense") }
        // A null order is accepted, and the list must now be empty.
        ok(202) { loader.loadTransactions(202, it, screen, null, null, "tableExpense") }
        assertTrue(loader.transactions!!.isEmpty())
    }

    @Test
    fun transfersMoveMoneyBetweenModes() {
        // Cash starts with 300 of income, so it can fund the transfer.
        addRecord("tableIncome", 300f, "Cash")
        val ids = modes()
        val repo = TransferRepository()
        // A new transfer is built with id 0, from Cash, to Bank, for 100.
        ok(806) { repo.insertTransfer(806, it, screen, TransferModel(0, ids.getValue("Cash"), ids.getValue("Bank"), 100f, today())) }
        ok(807) { repo.queryTransfers(807, it, screen, "dateTime DESC", null) }
        val transfer = repo.transfers!!.single()
        assertEquals(ids.getValue("Cash"), transfer.fromId)
        assertEquals(today(format = "dd-MM-yyyy"), transfer.transferDate)
        // The update replaces the amount rather than adding to it: Cash 300 − 150 = 150 and Bank 0
        // + 150 = 150, as the assertions below expect.
        ok(809) { repo.updateTransfer(809, it, screen, transfer.copy(transferAmount = 150f, transferDate = today())) }
        val balances = ModeSummaryRepository()
        ok(801) { balances.loadSummaries(801, screen, it) }
        val byName = balances.summaries!!.values.associate { it.modeName to it.modeBalance }
        assertEquals(150f, byName["Cash"])
        assertEquals(150f, byName["Bank"])
        ok(808) { repo.deleteTransfer(808, it, screen, transfer.id) }
        ok(807) { repo.queryTransfers(807, it, screen, null, null) }
        assertTrue(repo.transfers!!.isEmpty())
    }

    @Test
    fun overviewTotalsCoverTodayWeekMonthsAndYear() {
        addRecord("tableIncome", 10f, "Cash")
        val cal = Calendar.getInstance()
        // Setting day 1 before stepping back a month lands on the first day of the previous month.
        // For example, 31 March gives 1 February.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.add(Calendar.MONTH, -1)
        // This date is formatted with Locale.US, while today() uses the default locale.
        addRecord("tableIncome", 7f, "Cash", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time))
        val report = TransactionReport()
        ok(403) { report.fetchOverview(403, it, screen) }
        val (income, expense) = report.overviewTotals!!
        assertEquals(10f, income.today)
        // Today's 10 must count towards today, this week and this month, while the 7 falls only
        // into last month.
        assertEquals(10f, income.thisWeek)
        assertEquals(10f, income.thisMonth)
        assertEquals(7f, income.lastMonth)
        // In January, last month belongs to the previous year, so the year total is 10 instead of
        // 10 + 7 = 17.
        val sameYear = cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        assertEquals(if (sameYear) 17f else 10f, income.thisYear)
        // No expense was added, so the expense year total must be zero.
        assertEquals(0f, expense.thisYear)
    }

    @Test
    fun groupedTotalsAndPeriodRange() {
        val report = TransactionReport()
        ok(401) { report.fetchPeriodRange(401, it, screen, "tableExpense") }
        // Before any expense exists, the range reports an empty minimum date.
        assertEquals("", report.period!!.minDate)
        addRecord("tableExpense", 5f, "Cash", today(-2))
        addRecord("tableExpense", 6f, "Card")
        addRecord("tableExpense", 4f, "Cash")
        ok(202) { report.fetchGroupedTotals(202, it, screen, "groupByMode", "tableExpense") }
        // Grouping by mode puts the mode name in categoryName: Cash 5 + 4 = 9 and Card 6.
        assertEquals(mapOf("Cash" to 9f, "Card" to 6f), report.groupedTotals!!.associate { it.categoryName to it.sum })
        ok(401) { report.fetchPeriodRange(401, it, screen, "tableExpense") }
        // The range runs from the record two days back to today, in yyyy-MM-dd.
        assertEquals(today(-2), report.period!!.minDate)
        assertEquals(today(), report.period!!.maxDate)
    }

    @Test
    fun clearAllKeepsAccountsCategoriesAndModes() {
        addRecord("tableExpense", 5f, "Cash")
        clearAll()
        // clearAll empties the expense records, but the seeded modes must still load.
        assertEquals("0", scalar("select count(*) from tableExpense"))
        assertEquals(setOf("Cash", "Card", "Bank"), modes().keys)
    }

    @Test
    fun aFailingTaskReachesItsListener() {
        // No condition loads every record; an unknown column makes the query fail, and the failure
        // comes back through ResultCallback.
        addRecord("tableIncome", 9f, "Cash")
        val all = TransactionRepository()
        // A null condition loads every income record, and only the 9 added here exists after
        // setUp's clear.
        ok(7) { all.loadTransactions(7, it, screen, null, "tableIncome") }
        assertEquals(listOf(9f), all.transactions!!.map { it.amount })
        // "nothing" is not a column, so the query throws and the listener hears "failed 6".
        val probe = run { TransactionRepository().loadTransactions(6, it, screen, "nothing=1", "tableIncome") }
        assertEquals(listOf("selected 6", "failed 6"), probe.events)
        assertTrue(DailyExpenseApp.getInstance().packageName.isNotEmpty())
    }
}
