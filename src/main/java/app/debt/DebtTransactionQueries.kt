/*
 * Runs the SQL behind each DebtTransactionDao operation and reports to an RxJava emitter. Each run
 * function opens the database through DbUtils, builds its query by string concatenation, hands the
 * cursor to a row mapper or read helper, then emits the result and completes. An inner finally
 * closes the database whether or not the query succeeds, and the outer catch prints the error and
 * passes it to onError. Read queries scope rows to the active account from AccountPreferences,
 * while writes use the ids held in the model.
 */
package app.debt

import account.model.DebtTransactionModel
import account.model.FloatPair
import account.request.AccountPreferences
import android.database.Cursor
import app.budget.data.DbUtils
import io.reactivex.rxjava3.core.ObservableEmitter
import util.StringChecks

internal fun runInsertDebtTransaction(debtTransaction: DebtTransactionModel, emitter: ObservableEmitter<Boolean>) {
    // Single quotes in the description are doubled so the text stays inside its SQL string
    // literal; the date is written in the format the model holds.
    try { try { val db=DbUtils.open(); val q="INSERT INTO tableDeptTransactions(debtId,accountId,modeId,createdDate,amount,description,debtType) values(${debtTransaction.debtId},${debtTransaction.accountId},${debtTransaction.modeId},'${debtTransaction.date}',${debtTransaction.amount},'${debtTransaction.debtDetails.toString().replace("'", "''")}',${debtTransaction.debtType})"; DbUtils.execSql(db,q); emitter.onNext(true); emitter.onComplete() } finally { DbUtils.close() } } catch (ex: Exception) { ex.printStackTrace(); emitter.onError(ex) }
}

internal fun runDeleteDebtTransaction(transactionId: Int, emitter: ObservableEmitter<Boolean>) {
    try { try { val db=DbUtils.open(); val q="DELETE FROM tableDeptTransactions WHERE transactionId="+transactionId; DbUtils.execute(db,q); emitter.onNext(true); emitter.onComplete() } finally { DbUtils.close() } } catch (ex: Exception) { ex.printStackTrace(); emitter.onError(ex) }
}

internal fun runGetDebtSummary(whereArgs: String, emitter: ObservableEmitter<FloatPair>) {
    try {
        try {
            // total() yields 0.0 when no transactions match, so the aggregate side always has one
            // row; debtType 2 counts as an increase and 1 as a repayment, and whereArgs filters
            // both tables alike.
            val db=DbUtils.open(); val q="SELECT tableDebt.*,tableTransaction.* FROM (SELECT amount as totalDebt FROM tableDebt WHERE $whereArgs) as tableDebt INNER JOIN (SELECT total(CASE WHEN debtType=2 THEN amount ELSE 0.0 END) AS totalIncreased,total(CASE WHEN debtType=1 THEN amount ELSE 0.0 END) AS totalRepaid FROM tableDeptTransactions WHERE $whereArgs) as tableTransaction"
            var summary: FloatPair? = null
            DbUtils.rawQuery(db, q).withCursor { cur -> summary = readDebtSummary("totalDebt","totalIncreased","totalRepaid",cur) }
            // If the debt filter matched no row the join is empty, summary stays null and the
            // stream completes without a value.
            summary?.let { emitter.onNext(it) }; emitter.onComplete()
        } finally { DbUtils.close() }
    } catch (ex: Exception) { ex.printStackTrace(); emitter.onError(ex) }
}
internal fun readDebtSummary(debtTotal: String, debtIncreased: String, debtRepaid: String, cur: Cursor): FloatPair? {
    val consumer = DebtSummaryRowMapper(debtTotal, debtIncreased, debtRepaid)
    DbUtils.forEachRow(cur, consumer)
    return consumer.result
}

internal fun runGetDebtTransactions(orderBy: String, whereArgs: String, selectionCriteria: String, emitter: ObservableEmitter<DebtTransactionModel>) {
    try {
        val orderByClause = if (StringChecks.isNullOrEmpty(orderBy)) "" else orderBy
        // Example: whereArgs "debtId=3" with account 5 gives "debtId=3 AND accountId=5"; empty
        // whereArgs gives just "accountId=5".
        val baseWhereArgs = if (!StringChecks.isNullOrEmpty(whereArgs)) "$whereArgs AND " else ""
        val accountId = AccountPreferences.getActiveAccountId()
        val accountWhereArgs = baseWhereArgs + "accountId=" + accountId
        val fields = if (StringChecks.isNullOrEmpty(selectionCriteria)) "" else selectionCriteria
        var transaction: DebtTransactionModel? = null
        try {
            DbUtils.select(DbUtils.open(), "tableDeptTransactions", fields, accountWhereArgs, "", orderByClause)
                .withCursor { cur -> transaction = readDebtTransaction(cur) }
            // readDebtTransaction keeps only the last mapped row, so at most one model is emitted.
            transaction?.let { emitter.onNext(it) }; emitter.onComplete()
        } finally { DbUtils.close() }
    } catch (ex: Exception) { ex.printStackTrace(); emitter.onError(ex) }
}
internal fun readDebtTransaction(cur: Cursor): DebtTransactionModel? {
    val consumer = DebtTransactionRowMapper()
    DbUtils.forEachRow(cur, consumer)
    return consumer.result
}

internal fun runGetDebtTransactionList(orderBy: String, whereArgs: String, emitter: ObservableEmitter<List<DebtTransactionModel>>) {
    try {
        var orderByClause = orderBy
        if (StringChecks.isNullOrEmpty(orderBy)) { orderByClause = "" }
        val baseWhereArgs = if (!StringChecks.isNullOrEmpty(whereArgs)) "$whereArgs AND " else ""
        val accountId = AccountPreferences.getActiveAccountId()
        // The column is qualified with its table because the query joins tableTransactionMode.
        val accountWhereArgs = baseWhereArgs + "tableDeptTransactions.accountId=" + accountId
        try {
            // orderByClause is appended verbatim after the WHERE condition, so a non-empty value
            // must carry its own ORDER BY keyword.
            val q = "SELECT tableDeptTransactions.*,modeName FROM tableDeptTransactions INNER JOIN tableTransactionMode ON tableDeptTransactions.modeId=tableTransactionMode.modeId WHERE $accountWhereArgs $orderByClause"
            val list = DbUtils.rawQuery(DbUtils.open(), q).withCursor { cur -> readDebtTransactionList(cur) } as MutableList<DebtTransactionModel>
            emitter.onNext(list); emitter.onComplete()
        } finally { DbUtils.close() }
    } catch (ex: Exception) { ex.printStackTrace(); emitter.onError(ex) }
}
internal fun readDebtTransactionList(cur: Cursor): List<DebtTransactionModel> =
    DbUtils.mapRows(cur, DebtTransactionListRowMapper())

internal fun runUpdateDebtTransaction(debtTransaction: DebtTransactionModel, emitter: ObservableEmitter<Boolean>) {
    // Only amount, mode, type, date and description change; debtId and accountId stay as stored,
    // and the row is chosen by the model's id.
    try { try { val db=DbUtils.open(); val q="UPDATE "  + "tableDeptTransactions SET " +  "amount = " + debtTransaction.amount + ",modeId=" + debtTransaction.modeId + ",debtType=" + debtTransaction.debtType + ",createdDate='" + debtTransaction.date + "',description='" + debtTransaction.debtDetails.toString().replace("'", "''") + "' where transactionId=" + debtTransaction.id; DbUtils.runSql(db,q); emitter.onNext(true); emitter.onComplete() } finally { DbUtils.close() } } catch (ex: Exception) { ex.printStackTrace(); emitter.onError(ex) }
}
