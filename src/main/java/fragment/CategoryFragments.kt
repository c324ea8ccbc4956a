package fragment

import app.transfer.ui.CategoryScreenFragment

/** The income page of the categories screen. */
class IncomeCategoryFragment : CategoryScreenFragment() {
    init {
        setTransactionType("tableIncome")
    }
}

/** The expense page of the categories screen. */
class ExpenseCategoryFragment : CategoryScreenFragment() {
    init {
        setTransactionType("tableExpense")
    }
}
