/*
 * Expense list adapter that reuses the base item_base layout and binding as is, reporting zero
 * rows while the list is null.
 */
package app.transaction.adapter

import account.model.TransactionModel
import app.transaction.adapter.BaseTransactionAdapter.BaseTransactionViewHolder

class ExpenseAdapter(transactions: List<TransactionModel>?, callback: DataListener) : BaseTransactionAdapter(transactions, callback) {

    fun bindHolder(baseTransactionViewHolder: BaseTransactionViewHolder, i: Int) {

        // Passes adapterPosition instead of i; while an update is pending this is -1, which
        // bindTransaction's catch absorbs.
        baseTransactionViewHolder.bindTransaction(baseTransactionViewHolder, baseTransactionViewHolder.adapterPosition, transactions)
    }

    override fun getItemCount(): Int {
        return transactions?.size ?: 0
    }

    override fun onBindViewHolder(baseTransactionViewHolder: BaseTransactionViewHolder, i: Int) {
        bindHolder(baseTransactionViewHolder, i)
    }

}
