/*
 * Supplies the SQL text that creates the account, transaction-mode, category, transaction, budget
 * and transfer tables, plus one lookup of the Wallet account's id. Most builders take their table
 * name from the caller, but every foreign key names its parent table literally. SQLite enforces
 * the ON DELETE CASCADE rules only while foreign keys are enabled on the connection.
 */
package app.budget.data

object SchemaSql {

    /**
     * Returns one accountId per row whose name is exactly Wallet, and no rows if no such account
     * exists.
     */
    fun walletAccountQuery(): String = "SELECT accountId FROM tableAccount WHERE accountName='Wallet'"

    fun accountTableSql(): String {
        return "create table tableAccount (" +
                "accountId INTEGER PRIMARY KEY AUTOINCREMENT,accountName TEXT,accountType TEXT,accountCurrency TEXT)"
    }

    /**
     * Because accountId cascades, deleting an account also removes its modes.
     */
    fun transactionModeTableSql(tableName: String): String {
        return "create table $tableName (modeId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE," +
                "modeName INTEGER)"
    }

    fun categoryTableSql(): String {
        return "create table tableCategory (" +
                "categoryId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "categoryName TEXT," +
                "categoryType TEXT)"
    }

    /**
     * Each row points to an account, a mode and a category, and deleting any one of those parents
     * deletes the row.
     */
    fun transactionTableSql(tableName: String): String {
        return "create table $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE," +
                "modeId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE," +
                "categoryId INTEGER REFERENCES tableCategory(categoryId) ON DELETE CASCADE," +
                "amount REAL," +
                "description TEXT," +
                "date DATE)"
    }

    /**
     * budgetTypeId holds a category id, so removing a category also drops the budgets that use it.
     */
    fun budgetTableSql(tableName: String): String {
        return "create table $tableName (budgetId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "budgetTypeId INTEGER REFERENCES tableCategory(categoryId) ON DELETE CASCADE," +
                "accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE," +
                "budgetAmount REAL)"
    }

    /**
     * fromId and toId both reference modes, so one row moves transferredAmount between two modes.
     * Deleting either mode deletes the transfer.
     */
    fun transferTableSql(tableName: String): String {
        return "create table $tableName (" +
                "transferId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountId INTEGER REFERENCES tableAccount(accountId) ON DELETE CASCADE," +
                "fromId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE," +
                "toId INTEGER REFERENCES tableTransactionMode(modeId) ON DELETE CASCADE," +
                "transferredAmount REAL," +
                "dateTime DATE)"
    }

}
