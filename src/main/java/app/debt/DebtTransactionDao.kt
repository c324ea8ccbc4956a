package app.debt

import account.model.DebtTransactionModel
import account.model.FloatPair
import q1.c_2

/**
 * Debt transaction repository operations.
 * Each operation runs its SQL when subscribed and emits the result.
 */
interface DebtTransactionDao {
    /**
     * The run function emits true and then completes, or reports any exception through onError
     * once the database has been closed.
     */
    fun insertDebtTransaction(debtTransaction:DebtTransactionModel):c_2<Boolean> = c_2.c({ emitter -> runInsertDebtTransaction(debtTransaction, emitter) })

    fun deleteDebtTransaction(transactionId:Int):c_2<Boolean> = c_2.c({ emitter -> runDeleteDebtTransaction(transactionId, emitter) })

    fun getDebtSummary(whereArgs:String):c_2<FloatPair> = c_2.c({ emitter -> runGetDebtSummary(whereArgs, emitter) })

    /**
     * The run function takes orderBy before whereArgs, so the arguments are passed in a different
     * order than declared here. Keep them matched to its signature.
     */
    fun getDebtTransactions(whereArgs:String,orderBy:String,selectionCriteria:String):c_2<DebtTransactionModel> = c_2.c({ emitter -> runGetDebtTransactions(orderBy, whereArgs, selectionCriteria, emitter) })

    fun getDebtTransactionList(whereArgs:String,orderBy:String,selectionCriteria:String):c_2<List<DebtTransactionModel>> = c_2.c({ emitter -> runGetDebtTransactionList(orderBy, whereArgs, emitter) })

    fun updateDebtTransaction(debtTransaction:DebtTransactionModel):c_2<Boolean> = c_2.c({ emitter -> runUpdateDebtTransaction(debtTransaction, emitter) })
}
