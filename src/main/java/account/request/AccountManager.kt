/*
 * Stores accounts in SQLite: it adds, renames and deletes tableAccount rows, and it rebuilds an
 * in-memory list that carries each account's balance. Every public method hands a database block
 * to AsyncHelper.executeAsync. That block opens DbUtils, runs its SQL and closes the database in a
 * finally, and only then passes a notifier to AsyncHelper.runIfAlive. The listener and position
 * fields come from SelectionDispatcher and are shared by all calls. A call started before an
 * earlier one finishes therefore replaces the listener that the earlier task will report to.
 * accounts holds nothing until loadAccounts has run.
 */
package account.request

import account.model.AccountModel
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.budget.data.AsyncHelper
import app.budget.data.DbUtils
import app.budget.data.QueryBuilder
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.R

/**
 * Runs account writes and loads through AsyncHelper. Each public call first stores its listener
 * and position in listener and position. Success is reported as onTaskFinished then onTaskSucceeded.
 * If starting the task throws, the listener gets onTaskFinished then onTaskFailed.
 */
class AccountManager: SelectionDispatcher() {

    /**
     * Null until the first load. Each loadAccounts task replaces it with a fresh empty list before
     * querying, so it holds only rows from the latest load. If opening the database throws, the
     * previous list stays in place.
     */
    var accounts: ArrayList<AccountModel>? = null
        private set

    /**
     * Feeds each cursor row to AccountRowHandler, which appends to accounts. If accounts is null,
     * the safe call drops the rows silently.
     */
    private fun readAccountRows(cursor: Cursor) {
        DbUtils.forEachRow(cursor, AccountRowHandler(this))
    }

    private class AccountRowHandler(private val account: AccountManager) : QueryBuilder.RowConsumer {
        override fun accept(row: Map<String, Any?>) {
            // The load query turns a missing join into 0.0, so incomeSum and expenseSum are never
            // NULL here. Both arrive as Double and are narrowed to Float for the model.
            val income = (row.getValue("incomeSum") as Double).toFloat()
            val expense = (row.getValue("expenseSum") as Double).toFloat()
            // For example, incomeSum 500.0 and expenseSum 120.5 give a balance of 379.5, and an
            // account with neither gives 0.0.
            val balance = income - expense
            account.accounts?.add(
                AccountModel(
                    id = (row.getValue("accountId") as Long).toInt(),
                    type = row.getValue("accountType").toString(),
                    currency = row.getValue("accountCurrency").toString(),
                    name = row.getValue("accountName").toString(),
                    balance = balance
                )
            )
        }
    }

    /**
     * Every notifier ignores context and reports position as last stored, not the position its
     * own task started with.
     */
    private fun notifyRefreshed(context: Any?) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    private fun notifyUpdated(context: Any?) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * Overwrites the name, type and currency of the row with accountId. If no row has that id, the
     * UPDATE matches nothing and nothing changes.
     */
    fun updateAccount(
        position: Int,
        accountId: Int,
        accountName: String,
        accountType: String,
        currencyFormat: String,
        context: Any?,
        returnValue: OnSelectionChangeListener
    ) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                var db: SQLiteDatabase? = null
                try {
                    db = DbUtils.open()
                    var where = " WHERE accountId=$accountId"
                    // Single quotes in each text value are doubled so it stays one SQL string
                    // literal: it's becomes 'it''s'. accountId is an Int and is written unquoted.
                    var sql =
                        "UPDATE tableAccount SET accountName='${accountName.replace("'", "''")}',accountType='${accountType.replace("'", "''")}',accountCurrency='${currencyFormat.replace("'", "''")}'$where"
                    DbUtils.runSql(db, sql)
                } finally {
                    // close runs even when open or the statement throws. The exception then leaves
                    // the block before runIfAlive, so this task reports no success.
                    DbUtils.close()
                }
                AsyncHelper.runIfAlive(weakRef) { notifyUpdated(it) }
            }
        } catch (e: Exception) {
            // This failure goes straight to returnValue, with the caller's position, rather than
            // through the stored listener.
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }

    }

    private fun notifyCreated(context: Any?) {
       listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * Inserts the account and reads back its new rowid. It then inserts one tableTransactionMode
     * row for that id per entry of R.array.categoryTransactionCreation, all on one connection
     * before close.
     */
    fun addAccount(
        position: Int,
        accountName: String,
        accountType: String,
        currencyFormat: String,
        context: Any?,
        returnValue: OnSelectionChangeListener
    ) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                var db: SQLiteDatabase? = null
                try {
                    db = DbUtils.open()
                    var sql =
                        "INSERT INTO tableAccount(accountName,accountType,accountCurrency) VALUES('${accountName.replace("'", "''")}','${accountType.replace("'", "''")}','${currencyFormat.replace("'", "''")}')"
                    DbUtils.execSql(db, sql)
                    // The IntArray box lets the withCursor block hand the id out. It stays 0 when
                    // the cursor has no row, and the mode rows are then inserted with accountId 0.
                    val accountIdRef = intArrayOf(0)
                    // last_insert_rowid() is tracked per connection, so it must run on the same db
                    // as the INSERT, before close.
                    var query = "select last_insert_rowid()"
                    DbUtils.rawQuery(db, query).withCursor { cursor ->
                        if (cursor.count > 0) {
                            cursor.moveToFirst()
                            while (!cursor.isAfterLast) {
                                accountIdRef[0] = cursor.getInt(cursor.getColumnIndex("last_insert_rowid()"))
                                cursor.moveToNext()
                            }
                        }
                    }
                    val accountId = accountIdRef[0]
                    // Seed the new account with the default transaction modes
                    val app = DailyExpenseApp.getInstance()
                    val res = app.resources
                    val transactionCreation = res
                        .getStringArray(R.array.categoryTransactionCreation)

                    transactionCreation.forEach {
                        sql =
                            "INSERT INTO tableTransactionMode (accountId,modeName) VALUES ($accountId,'$it')"
                        DbUtils.execSql(db, sql)
                    }
                } finally {
                    DbUtils.close()
                }
                AsyncHelper.runIfAlive(weakRef) { notifyCreated(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }

    }

    private fun notifyDeleted(context: Any?) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    /**
     * Deletes only the tableAccount row. Nothing here touches tableIncome, tableExpense or
     * tableTransactionMode.
     */
    fun deleteAccount(
        position: Int,
        accountId: Int,
        context: Any?,
        returnValue: OnSelectionChangeListener
    ) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                var db: SQLiteDatabase? = null
                try {
                    db = DbUtils.open()
                    var sql = "DELETE FROM tableAccount WHERE accountId=$accountId"
                    DbUtils.execute(db, sql)

                } finally {
                    DbUtils.close()
                }
                AsyncHelper.runIfAlive(weakRef) { notifyDeleted(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }

    }

    /**
     * Unlike the other notifiers here, it reports the position argument it is given rather than
     * the stored field.
     */
    private fun notifyAccountPrepared(position: Int, context: Any?) {
        listener?.run {
            onTaskFinished(position)
            onTaskSucceeded(position)
        }
    }

    fun loadAccounts(position: Int, context: Any?, returnValue: OnSelectionChangeListener) {
        try {
            listener = returnValue
            this.position = position
            AsyncHelper.executeAsync(context, position, this) { weakRef ->
                var db: SQLiteDatabase? = null
                try {
                    db = DbUtils.open()
                    accounts = ArrayList()
                    // Each total is summed in its own grouped subquery before joining. Joining
                    // tableIncome and tableExpense directly would pair every income row with every
                    // expense row and inflate both sums. LEFT JOIN keeps accounts that have no
                    // rows in either table; their sums come back NULL and the CASE turns them into
                    // 0.0. For example, incomes of 200 and 50 with no expenses give incomeSum
                    // 250.0 and expenseSum 0.0.
                    var sql =
                        "" +
                                "SELECT accounts.*," +
                                "CASE WHEN income.incomeSum IS NULL THEN 0.0 ELSE income.incomeSum END AS incomeSum," +
                                "CASE WHEN expense.expenseSum IS NULL THEN 0.0 ELSE expense.expenseSum END AS expenseSum " +
                                "FROM tableAccount as accounts" +
                                " LEFT JOIN " +
                                "(SELECT accountId,total(amount) as incomeSum FROM tableIncome GROUP BY accountId) as income" +
                                " ON accounts.accountId=income.accountId " +
                                "LEFT JOIN " +
                                "(SELECT accountId,total(amount) as expenseSum FROM tableExpense GROUP BY accountId) as expense" +
                                " ON accounts.accountId=expense.accountId"
                    DbUtils.rawQuery(db, sql).withCursor { cursor ->
                        readAccountRows(cursor)
                    }
                } finally {
                    DbUtils.close()
                }
                AsyncHelper.runIfAlive(weakRef) { notifyRefreshed(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            returnValue.onTaskFinished(position)
            returnValue.onTaskFailed(position)
        }
    }

}
