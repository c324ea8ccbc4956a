/*
 * Owns the app's SQLite file at schema version 7: a missing file gets onCreate and an older one
 * gets onUpgrade, both inside writableDatabase, which DbUtils.open calls for its first reference.
 * onCreate builds every table, seeds a default account and transaction modes, then queues category
 * seeding onto the background thread. onUpgrade applies cumulative steps keyed on the old version,
 * rebuilding several tables by copy and rename, and onOpen then turns on foreign key enforcement.
 */
package app.budget.data

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.R

object ExpenseDbHelper : SQLiteOpenHelper(
    DailyExpenseApp.getInstance(),
    "DailyExpenseApp.db",
    null,
    7
) {
    fun release() {}

    /** Creates or upgrades the database now, at the application's start. */
    fun initialize() {
        // When nothing else holds the database, this open fetches writableDatabase, which runs
        // onCreate or onUpgrade, and the close takes the count back to zero and shuts the database
        // again.
        DbUtils.open()
        DbUtils.close()
    }

    private fun renameTable(db: SQLiteDatabase, from: String, to: String) =
        db.execSQL("ALTER TABLE $from RENAME TO $to")

    private fun dropTable(db: SQLiteDatabase, table: String) =
        db.execSQL("DROP TABLE IF EXISTS $table")

    /**
     * Gives every row, not only those lacking one, the single id that the wallet-account subquery
     * returns.
     */
    private fun backfillAccountId(db: SQLiteDatabase, table: String) =
        db.execSQL("update $table SET accountId=(${SchemaSql.walletAccountQuery()})")

    /**
     * Existing rows hold NULL in the new column until backfillAccountId fills it; once foreign
     * keys are on, deleting the referenced account deletes the row.
     */
    private fun addAccountColumn(db: SQLiteDatabase, table: String) =
        db.execSQL(
            "ALTER TABLE $table " +
                    "ADD COLUMN accountId INTEGER " +
                    "REFERENCES tableAccount(accountId) ON DELETE CASCADE"
        )

    // --- Schema Creation ---

    override fun onCreate(db: SQLiteDatabase?) {
        // Each statement runs only if the ones before it succeeded; the first exception ends the
        // sequence, is printed and is not rethrown, so the open goes on.
        try {
            db?.execSQL(SchemaSql.categoryTableSql())
            db?.execSQL(SchemaSql.budgetTableSql("tableBudget"))
            db?.execSQL(SchemaSql.transactionTableSql("tableIncome"))
            db?.execSQL(SchemaSql.transactionTableSql("tableExpense"))
            db?.execSQL(SchemaSql.accountTableSql())
            db?.execSQL(SchemaSql.transactionModeTableSql("tableTransactionMode"))
            db?.execSQL(SchemaSql.transferTableSql("TransferTable"))
            db?.execSQL("create table tableDebt (debtId INTEGER PRIMARY KEY AUTOINCREMENT,debtType INTEGER ,contactName TEXT,contactNumber TEXT,description TEXT,createdDate DATE,dueDate DATE,amount REAL,modeId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE,accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE)")
            db?.execSQL("create table tableDeptTransactions (transactionId INTEGER PRIMARY KEY AUTOINCREMENT,debtId INTEGER REFERENCES tableDebt(debtId) ON DELETE CASCADE,modeId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE,accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE,createdDate DATE,description TEXT,amount REAL,debtType INTEGER)")
            // The account row must exist before the modes, since each mode insert looks up its
            // accountId through SchemaSql.walletAccountQuery.
            db?.let { seedAccount(it) }
            db?.let { seedTransactionModes(it) }
            // Categories are inserted later on the background thread, outside the creation
            // transaction; if this onCreate runs under DbUtils.open, the task's own open waits on
            // the DbUtils monitor until that open returns.
            seedDataAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * SQLiteOpenHelper calls this after onCreate or onUpgrade on every open, so the ON DELETE
     * CASCADE clauses act only from here on; deleting an account row then also removes its
     * tableDebt rows.
     */
    override fun onOpen(db: SQLiteDatabase?) {
        super.onOpen(db)
        if (db != null && !db.isReadOnly) {
            db.setForeignKeyConstraintsEnabled(true)
        }
    }

    /**
     * The blocks are cumulative and run oldest first: an old version of 3 skips the first block
     * and runs the version 3, 4 and 6 steps, while 5 or 6 runs only the debt-table rebuild. An
     * exception stops all later steps and is only printed.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        try {
            if (oldVersion <= 2) {
                // Order matters: the account and mode tables and the accountId columns come first,
                // then the default account, then the modes that look it up, and only then the
                // backfill that copies its id into every row.
                db?.let { backup ->
                    backup.execSQL(SchemaSql.transactionModeTableSql("tableTransactionMode"))
                    backup.execSQL(SchemaSql.accountTableSql())
                    addAccountColumn(backup, "tableIncome")
                    addAccountColumn(backup, "tableExpense")
                    addAccountColumn(backup, "tableBudget")
                    seedAccount(backup)
                    seedAndLinkModes(backup)
                    backfillAccountId(backup, "tableIncome")
                    backfillAccountId(backup, "tableExpense")
                    backfillAccountId(backup, "tableBudget")
                }
            }

            if (oldVersion <= 3) {
                // An old version of 2 or lower also reaches this step, so the transfer table is
                // created after the account and mode tables.
                db?.execSQL(SchemaSql.transferTableSql("TransferTable"))
            }

            if (oldVersion <= 4) {
                db?.apply {
                    migrateBudget(this)
                    migrateIncome(this)
                    migrateExpense(this)
                    migrateTransfer(this)
                    migrateTransactionMode(this)
                    execSQL("DROP TRIGGER IF EXISTS categoryTableUpdateTrigger")
                }
            }

            if (oldVersion <= 6) {
                db?.apply {
                    // Both debt tables are dropped and recreated empty, so any earlier debt rows
                    // are discarded; the statements match onCreate's, giving upgraded and fresh
                    // files the same debt schema.
                    dropTable(this, "tableDebt")
                    dropTable(this, "tableDeptTransactions")
                    execSQL("create table tableDebt (debtId INTEGER PRIMARY KEY AUTOINCREMENT,debtType INTEGER ,contactName TEXT,contactNumber TEXT,description TEXT,createdDate DATE,dueDate DATE,amount REAL,modeId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE,accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE)")
                    execSQL("create table tableDeptTransactions (transactionId INTEGER PRIMARY KEY AUTOINCREMENT,debtId INTEGER REFERENCES tableDebt(debtId) ON DELETE CASCADE,modeId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE,accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE,createdDate DATE,description TEXT,amount REAL,debtType INTEGER)")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // --- Account Seeding ---

    private fun seedAccount(db: SQLiteDatabase) {
        try {
            val name = DailyExpenseApp.getInstance().resources.getString(R.string.default_account_name)
            // The first entry of the account_array resource becomes the account type, and the
            // currency is stored as INR.
            val type = DailyExpenseApp.getInstance().resources
                .getStringArray(R.array.account_array)[0]
            db.execSQL(
                """INSERT INTO tableAccount """ +
                        """(accountName,accountType,accountCurrency) """ +
                        """VALUES('${name}','${type}','INR')"""
            )
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- Background Data Seeding ---

    private fun seedDataAsync() {
        // The owner is the application object and the callback does nothing; since the task
        // catches every Exception itself, runTask's failure path does not call it.
        AsyncHelper.executeAsync(
            DailyExpenseApp.getInstance(),
            305,
            object : ResultCallback { override fun onResult(id: Int) {} }
        ) {
            try {
                try {
                    // The close sits in finally so that the reference count drops back even when
                    // an insert throws.
                    val db = DbUtils.open()
                    val resIncomes = DailyExpenseApp.getInstance().resources
                        .getStringArray(R.array.income_categories)
                    // Each income category string becomes one tableCategory row typed income; the
                    // expense loop below does the same with expense.
                    for (cat in resIncomes) {
                        DbUtils.execSql(db, 
                            """INSERT INTO tableCategory """ +
                                    """(categoryName,categoryType) VALUES ('""" +
                                    """$cat','income')"""
                        )
                    }
                    val resExpenses = DailyExpenseApp.getInstance().resources
                        .getStringArray(R.array.expense_categories)
                    for (cat in resExpenses) {
                        DbUtils.execSql(db, 
                            """INSERT INTO tableCategory """ +
                                    """(categoryName,categoryType) VALUES ('""" +
                                    """$cat','expense')"""
                        )
                    }
                } finally {
                    DbUtils.close()
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    // --- Transaction Mode Seeding ---

    private fun seedTransactionModes(db: SQLiteDatabase) {
        try {
            val modes = DailyExpenseApp.getInstance().resources
                .getStringArray(R.array.transaction_modes)
            // Inserts one tableTransactionMode row per resource string, each tied to the account
            // id the wallet-account subquery yields; a failure skips the remaining modes.
            for (mode in modes) {
                DbUtils.execSql(db, 
                    """INSERT INTO tableTransactionMode """ +
                            """(accountId,modeName) VALUES """ +
                            """((${SchemaSql.walletAccountQuery()}),'$mode')"""
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Called only from the upgrade from version 2 or lower: for each mode it inserts the mode row,
     * then points old rows at it by name, so income rows whose incomeMode text equals that mode's
     * name get its new modeId. Rows whose text matches no resource string are left unchanged.
     */
    private fun seedAndLinkModes(db: SQLiteDatabase) {
        try {
            val modes = DailyExpenseApp.getInstance().resources
                .getStringArray(R.array.transaction_modes)
            for (mode in modes) {
                DbUtils.execSql(db, 
                    """INSERT INTO tableTransactionMode """ +
                            """(accountId,modeName) VALUES """ +
                            """((${SchemaSql.walletAccountQuery()}),'$mode')"""
                )
                val modeQuery =
                    """(select modeId from tableTransactionMode """ +
                            """WHERE modeName='${mode}')"""
                DbUtils.runSql(db,
                    """update tableIncome SET incomeModeId=$modeQuery """ +
                            """WHERE incomeMode='${mode}'"""
                )
                DbUtils.runSql(db,
                    """update tableExpense SET expenseModeId=$modeQuery """ +
                            """WHERE expenseMode='${mode}'"""
                )
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- Table Migration ---

    private fun migrateBudget(db: SQLiteDatabase) {
        // INSERT with SELECT and no column list fills by position, so the selected columns must
        // follow budgetTableSql's column order. Rows whose budgetType is General are left out, and
        // so are rows where it is NULL, because NULL compared with != is not true in SQL.
        db.execSQL(SchemaSql.budgetTableSql("tableBudgetNew"))
        db.execSQL(
            "INSERT INTO tableBudgetNew " +
                    "SELECT budgetId,budgetTypeId,accountId," +
                    "budgetAmount from tableBudget " +
                    "where budgetType!='General'"
        )
        dropTable(db, "tableBudget")
        renameTable(db, "tableBudgetNew", "tableBudget")
    }

    private fun migrateIncome(db: SQLiteDatabase) {
        // Same copy, drop and rename as migrateBudget, mapping income columns by position onto the
        // shared transaction layout; columns not listed are not carried over.
        db.execSQL(SchemaSql.transactionTableSql("tableIncomeDuplicate"))
        db.execSQL(
            "INSERT INTO tableIncomeDuplicate " +
                    "SELECT incomeId,accountId,incomeModeId," +
                    "incomeCategoryId,incomeAmount,incomeDesc," +
                    "incomeDateTime FROM tableIncome"
        )
        dropTable(db, "tableIncome")
        renameTable(db, "tableIncomeDuplicate", "tableIncome")
    }

    private fun migrateExpense(db: SQLiteDatabase) {
        db.execSQL(SchemaSql.transactionTableSql("tableExpenseDuplicate"))
        db.execSQL(
            "INSERT INTO tableExpenseDuplicate " +
                    "SELECT expenseId,accountId,expenseModeId," +
                    "expenseCategoryId,expenseAmount,expenseDesc," +
                    "expenseDateTime FROM tableExpense"
        )
        dropTable(db, "tableExpense")
        renameTable(db, "tableExpenseDuplicate", "tableExpense")
    }

    private fun migrateTransfer(db: SQLiteDatabase) {
        // Rebuilds the transfer table by the same copy, drop and rename, keeping its six columns
        // in order.
        db.execSQL(SchemaSql.transferTableSql("TransferTableNew"))
        db.execSQL(
            "INSERT INTO TransferTableNew " +
                    "SELECT transferId,accountId,fromId,toId," +
                    "transferredAmount,dateTime FROM TransferTable"
        )
        dropTable(db, "TransferTable")
        renameTable(db, "TransferTableNew", "TransferTable")
    }

    private fun migrateTransactionMode(db: SQLiteDatabase) {
        // Rebuilds the mode table the same way; its modeId values are copied, so mode ids stored
        // in other tables still match.
        db.execSQL(SchemaSql.transactionModeTableSql("tableTransactionModeNew"))
        db.execSQL("INSERT INTO tableTransactionModeNew SELECT modeId,accountId,modeName FROM tableTransactionMode")
        dropTable(db, "tableTransactionMode")
        renameTable(db, "tableTransactionModeNew", "tableTransactionMode")
    }
}
