/*
 * Exposes debt-transaction database work as cold Observables. Each method wraps a matching run
 * function from the query file in Observable.create, so nothing touches the database until
 * subscription, and every new subscription repeats the SQL. Results and errors reach subscribers
 * through the emitter those functions receive.
 */
package app.debt

import account.model.DebtTransactionModel
import account.model.FloatPair
import io.reactivex.rxjava3.core.Observable

/**
 * Debt transaction repository operations.
 * Each operation runs its SQL when subscribed and emits the result.
 */
interface DebtTransactionDao {
    fun insertDebtTransaction(debtTransaction:DebtTransactionModel):Observable<Boolean> = Observable.create({ emitter -> runInsertDebtTransaction(debtTransaction, emitter) })

    fun deleteDebtTransaction(transactionId:Int):Observable<Boolean> = Observable.create({ emitter -> runDeleteDebtTransaction(transactionId, emitter) })

    fun getDebtSummary(whereArgs:String):Observable<FloatPair> = Observable.create({ emitter -> runGetDebtSummary(whereArgs, emitter) })

    /**
     * The run function takes orderBy before whereArgs, so the arguments are reordered here.
     */
    fun getDebtTransactions(whereArgs:String,orderBy:String,selectionCriteria:String):Observable<DebtTransactionModel> = Observable.create({ emitter -> runGetDebtTransactions(orderBy, whereArgs, selectionCriteria, emitter) })

    fun getDebtTransactionList(whereArgs:String,orderBy:String,selectionCriteria:String):Observable<List<DebtTransactionModel>> = Observable.create({ emitter -> runGetDebtTransactionList(orderBy, whereArgs, emitter) })

    fun updateDebtTransaction(debtTransaction:DebtTransactionModel):Observable<Boolean> = Observable.create({ emitter -> runUpdateDebtTransaction(debtTransaction, emitter) })
}
