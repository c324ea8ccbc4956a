/*
 * Runs three kinds of summary queries for the active account as background tasks and reports
 * progress to a selection listener. The three kinds are per-period totals for income and expenses,
 * totals grouped by transaction mode or category, and the earliest and latest transaction date.
 * Each public fetch method stores the callback and position, then starts AsyncHelper.executeAsync.
 * The matching load method opens the database, signals onTaskStarted, fills one of the three
 * properties from the cursor, closes the database in a finally block and then notifies through
 * runIfAlive. The notification carries only the position, so listeners read the result from the
 * property after onTaskSucceeded.
 */
package account.request

import account.model.DateUtils
import account.model.PeriodModel
import account.model.ReportModel
import account.model.TransactionOverViewModel
import account.model.formatDate
import account.model.formatPreviousMonth
import account.model.parseCurrentDate
import account.model.parseDate
import account.model.parseDateRange
import account.model.weekRange
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import app.budget.data.WeakRefEntry
import android.database.Cursor
import util.ViewUtils

class TransactionReport : SelectionDispatcher() {

    /**
     * Written only by PeriodRangeMapper during a period load, so it stays null until such a load
     * has run.
     */
    var period: PeriodModel? = null
        private set

    /**
     * Replaced on every grouped load with one entry per group label.
     */
    var groupedTotals: List<ReportModel>? = null
        private set

    /**
     * Holds one overview row for each table joined by the union in fetchOverview.
     */
    var overviewTotals: List<TransactionOverViewModel>? = null
        private set

    /**
     * Reads the label from the alias given in the constructor and the sum from totalAmount, so the
     * alias must match the one in the grouped SQL (filteredColumn). The Double cast holds because
     * SQLite total() returns a floating value, 0.0 when no rows match.
     */
    class LabelValueMapper(private val columnName: String) : QueryBuilder.RowMapper<ReportModel> {
        override fun map(columns: Map<String, Any?>): ReportModel {
            val amount = (columns.getValue("totalAmount") as Double).toFloat()
            val label = columns.getValue(columnName).toString()
            return ReportModel(label, amount)
        }
    }

    /**
     * Consumes rows instead of returning them, writing the period straight into the owning report,
     * which is why mapPeriodRange returns nothing.
     */
    class PeriodRangeMapper(private val transactionReport: TransactionReport) : QueryBuilder.RowConsumer {
        override fun accept(columns: Map<String, Any?>) {
            // min and max over no rows give null, so an empty match stores "" for both ends of
            // the period.
            transactionReport.period = PeriodModel(
                columns.getValue("minPeriod")?.toString().orEmpty(),
                columns.getValue("maxPeriod")?.toString().orEmpty()
            )
        }
    }

    /**
     * Reads the five aliases produced by buildOverviewQuery, each a scalar subquery over total()
     * and so a Double even for an empty table.
     */
    class OverviewMapper : QueryBuilder.RowMapper<TransactionOverViewModel> {
        override fun map(columns: Map<String, Any?>): TransactionOverViewModel {
            // Extract columns
            val todaySum = (columns.getValue("todaySum") as Double).toFloat()
            val thisYearSum = (columns.getValue("thisYearSum") as Double).toFloat()
            val thisWeekSum = (columns.getValue("thisWeekSum") as Double).toFloat()
            val thisMonthSum = (columns.getValue("thisMonthSum") as Double).toFloat()
            // The columns are read in a different order from the constructor, which takes today,
            // week, month, last month, year.
            val lastMonthSum = (columns.getValue("lastMonthSum") as Double).toFloat()

            // Build the overview model
            return TransactionOverViewModel(todaySum, thisWeekSum, thisMonthSum, lastMonthSum, thisYearSum)
        }
    }


    /**
     * Builds a query summing the amounts of one table for today, this week, this month, last month and this year.
     *
     * @param tableName The transaction table, "tableIncome" or "tableExpense".
     * @return The constructed query string, or an empty string on failure.
     */
    private fun buildOverviewQuery(tableName: String): String {
        // Any exception, including a null date tripping the !! below, is caught and turns the
        // result into an empty string.
        try {
            val currentDate = parseCurrentDate("yyyy-MM-dd")

            // Get current date components
            val currentYear = DateUtils.yearOf(currentDate!!)
            // parseDateRange is given only the year here and year-month for the month ranges, and
            // the two ends of each pair become the between bounds.
            val thisYear = parseDateRange(currentYear.toString(), "yyyy-MM-dd")

            // This week
            val currentWeek = DateUtils.weekOfYear(currentDate)
            // The week number is paired with weekYearOf rather than yearOf, so the week and its
            // year come from the same count.
            val thisWeek = weekRange(DateUtils.weekYearOf(currentDate), currentWeek, "yyyy-MM-dd")

            // This month
            val thisMonth = parseDateRange("$currentYear-${DateUtils.monthOf(currentDate)}", "yyyy-MM-dd")

            // Last month
            val lastMonth = formatPreviousMonth(currentDate, "yyyy-MM-dd")?.let { parseDate(it, "yyyy-MM-dd") }
            // Year and month come from the previous-month date itself, not from currentYear, so
            // this range can fall in the prior year.
            val lastMonthRange = parseDateRange("${DateUtils.yearOf(lastMonth!!)}-${DateUtils.monthOf(lastMonth)}", "yyyy-MM-dd")

            // Construct query
            val todayQuery =
                "select total(amount) from $tableName where accountId=${AccountPreferences.getActiveAccountId()} AND date='${
                    formatDate(currentDate, "yyyy-MM-dd")
                }'"
            // Every subquery filters by the active account and sums with total(), so the outer
            // select always gets numbers, never null.
            val monthQuery =
                "select total(amount) from $tableName where accountId=${AccountPreferences.getActiveAccountId()} AND date between '${
                    thisMonth?.first?.let { formatDate(it, "yyyy-MM-dd") }
                }' and '${
                    thisMonth?.second?.let { formatDate(it, "yyyy-MM-dd") }
                }'"
            val lastMonthQuery =
                "select total(amount) from $tableName where accountId=${AccountPreferences.getActiveAccountId()} AND date between '${
                    lastMonthRange?.first?.let { formatDate(it, "yyyy-MM-dd") }
                }' and '${
                    lastMonthRange?.second?.let { formatDate(it, "yyyy-MM-dd") }
                }'"
            val yearQuery =
                "select total(amount) from $tableName where accountId=${AccountPreferences.getActiveAccountId()} AND date between '${
                    thisYear?.first?.let { formatDate(it, "yyyy-MM-dd") }
                }' and '${
                    thisYear?.second?.let { formatDate(it, "yyyy-MM-dd") }
                }'"

            // weekRange already receives the date pattern, so its ends go into the SQL as they
            // are, without formatDate.
            val weekQuery =
                "select total(amount) from $tableName where accountId=${AccountPreferences.getActiveAccountId()} AND date between '${thisWeek?.first}' and '${thisWeek?.second}'"

            // Wrapping the five scalar subqueries in one select gives a single row per table, with
            // the aliases OverviewMapper expects.
            return "select ($todayQuery) as todaySum,($weekQuery) as thisWeekSum,($monthQuery) as thisMonthSum,($lastMonthQuery) as lastMonthSum,($yearQuery) as thisYearSum"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }



    /**
     * Opens the database before signalling onTaskStarted, so a failed open never reports a start.
     */
    private fun loadOverview(position: Int, sql: String, weakRef: WeakRefEntry) {
        try {
            val db = DbUtils.open()
            listener?.onTaskStarted(position)

             overviewTotals = DbUtils.rawQuery(db, sql).map { row ->
                 mapOverview(row)
            }

        } finally {
            DbUtils.close()
        }

        // Runs only after the finally block, so the database is already closed when the listener
        // hears of success.
        AsyncHelper.runIfAlive(weakRef) {
            notifyOverview(position, it)
        }
    }

    private fun mapOverview(row: Cursor): List<TransactionOverViewModel> {

        return DbUtils.mapRows(row, OverviewMapper())
    }


    /**
     * Success is signalled by onTaskFinished then onTaskSucceeded. The failure paths signal onTaskFinished
     * then onTaskFailed.
     */
    private fun notifyOverview(position: Int, v: Any) {
        listener?.apply {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * Builds both table queries on the calling thread; only the database work runs in the async
     * block. An exception while starting reports finished then failed.
     */
    fun fetchOverview(position: Int,callBack: OnSelectionChangeListener, context: Any) {
        try {
            listener = callBack
            this.position = position

            val incomeSumSql = buildOverviewQuery("tableIncome")
            val expenseSumSql = buildOverviewQuery("tableExpense")

            // union all keeps both rows, one from each table, even when their sums are equal.
            val sqlQuery = "$incomeSumSql union all $expenseSumSql"

            AsyncHelper.executeAsync(context, position, this) {
                loadOverview(position,sqlQuery, it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(position)
            callBack.onTaskFailed(position)
        }
    }


    /**
     * The join target and group column start empty and are filled only for the two filterBy values
     * checked below.
     */
    private fun loadGroupedAsync(whereClause: String?, transactionType: String,filterBy:String,column:String,position: Int, weakRef: WeakRefEntry) {
        var joinedTable = ""
        var joinedOnCol = ""
        var columnTobeGrouped = ""

        try {
            val db = DbUtils.open()
            listener?.onTaskStarted(this.position)


            // The account filter is qualified with the transaction table's name so accountId stays
            // tied to that table once a lookup table is joined.
            var queryCondition = "$transactionType.accountId=${AccountPreferences.getActiveAccountId()}"

            // A non-empty caller condition is placed before the account filter and joined with
            // AND.
            if (!ViewUtils.isEmpty(whereClause)) queryCondition = "$whereClause AND $queryCondition"

            // filterBy chooses the lookup table to join and the name column that becomes each
            // group's label.
            if (filterBy == "groupByMode") {
                columnTobeGrouped = "tableTransactionMode.modeName"
                joinedTable = "tableTransactionMode"
                joinedOnCol = "$transactionType.modeId=tableTransactionMode.modeId"

            } else if(filterBy == "groupByCategory") {
                columnTobeGrouped = "tableCategory.categoryName"
                joinedTable = "tableCategory"
                joinedOnCol = "$transactionType.categoryId=tableCategory.categoryId"
            }

            // The inner join drops transactions without a matching mode or category, and the label
            // is aliased to column so LabelValueMapper can read it back.
            groupedTotals = DbUtils.rawQuery(db,"SELECT ($columnTobeGrouped) as $column,total($transactionType.amount) as totalAmount FROM $transactionType INNER JOIN $joinedTable ON $joinedOnCol WHERE $queryCondition GROUP BY $columnTobeGrouped").map { row ->
                mapGrouped(column, row)

            }


        } finally {
            DbUtils.close()
        }

        AsyncHelper.runIfAlive(weakRef) {
            notifyGrouped(position, it)

        }
    }

    private fun mapGrouped(column:String,row: Cursor): List<ReportModel> {
        return DbUtils.mapRows(row, LabelValueMapper(column))
    }


    private fun notifyGrouped(position: Int, v: Any) {
        listener?.apply {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * An empty filterBy fails at once without starting a task. whereClause must be a SQL condition
     * fragment, since it is pasted into the WHERE clause.
     */
    fun fetchGroupedTotals(position: Int,callBack: OnSelectionChangeListener, context: Any, filterBy: String, transactionType: String, whereClause:String? = "") {

        if (filterBy.isEmpty()) {
            callBack.onTaskFinished(position)
            callBack.onTaskFailed(position)
            return
        }
        // The same alias is passed to the SQL and to LabelValueMapper, keeping the two in step.
        val column = "filteredColumn"
        try {
            listener = callBack
            this.position = position

            AsyncHelper.executeAsync(context, this.position, this) {
                loadGroupedAsync(whereClause, transactionType, filterBy,column,position, it)

            }

        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(position)
            callBack.onTaskFailed(position)
        }
    }

    /**
     * min and max over the matching rows always yield exactly one row, so period is set after
     * every successful query.
     */
    private fun loadPeriodRangeAsync(position: Int,whereClause: String, table: String, weakRef: WeakRefEntry) {
        try {
            val db = DbUtils.open()
            listener?.onTaskStarted(position)

            val col = "min(date) as minPeriod,max(date) as maxPeriod"
            var queryCondition = ""

            // A non-empty caller condition ends with AND so the account filter can follow it
            // directly.
            if (!ViewUtils.isEmpty(whereClause)) queryCondition += "$whereClause AND "

            queryCondition += "accountId=${AccountPreferences.getActiveAccountId()}"

            // The value returned by map is discarded; period is set only as a side effect of
            // PeriodRangeMapper.
            DbUtils.select(db, table,col,queryCondition).map {row ->
                mapPeriodRange(row)
            }



        } finally {
            DbUtils.close()
        }

        AsyncHelper.runIfAlive(weakRef) {
            notifyPeriodRange(it)

        }
    }

    private fun mapPeriodRange(row: Cursor) {

        DbUtils.forEachRow(row, PeriodRangeMapper(this@TransactionReport))
    }

    /**
     * Reports with the position field last set by fetchPeriodRange, since no position is passed
     * in.
     */
    private fun notifyPeriodRange(v: Any) {
        listener?.apply {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * An empty table name fails at once without starting a task.
     */
    fun fetchPeriodRange(position: Int, callBack: OnSelectionChangeListener, context: Any , table:String,whereClause:String = "") {

        if (table.isEmpty()) {
            callBack.onTaskFinished(position)
            callBack.onTaskFailed(position)
            return
        }
        try {
            listener = callBack
            this.position = position

            AsyncHelper.executeAsync(context, position, this) {
                loadPeriodRangeAsync(position,whereClause,table, it)

            }

        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onTaskFinished(position)
            callBack.onTaskFailed(position)
        }
    }
}
