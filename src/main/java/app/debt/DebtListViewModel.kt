package app.debt

import account.model.DebtTransactionModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.ListData
import account.model.FloatPair

class DebtListViewModel : ViewModel(), DebtTransactionDao {
    private val disposables = t1.a_2()
    val adapter: ListData<DebtTransactionModel> = ListData(this)
    val isEmpty = MutableLiveData<Boolean>()
    val showWarning = MutableLiveData<Boolean>()
    val showDeleteSuccess = MutableLiveData<Boolean>()
    val showAddDialog = MutableLiveData<Boolean>()
    val showEdit = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val selectedDebt = MutableLiveData<DebtTransactionModel>()
    val selectedItem = MutableLiveData<FloatPair>()

    /**
     * Empty search and sort strings are passed, so only whereArgs narrows the list.
     */
    fun loadDebts(whereArgs: String) {
        debtList(whereArgs, "", "").l(F1.a_2.a())
            .f(s1.a_2.a())
            .e {
                onLoadStarted(it)
            }.i({
                onListLoaded(it)
            }, {
                onLoadError(it)
            }, {
                onLoadComplete()
            })
    }

    fun triggerAdd() {
        showAddDialog.value = true
    }

    fun selectDebt(debtModel: DebtTransactionModel) {
        selectedDebt.value = debtModel
        showEdit.value = true
    }

    fun triggerDelete() {
        showDeleteSuccess.value = true
    }

    fun triggerWarning() {
        showWarning.value = true
    }

    fun filterDebts(whereArgs: String) {
        queryDebts(whereArgs).l(F1.a_2.a())
            .f(s1.a_2.a())
            .e {
                addDisposable(it)
            }
            .i({
                setSelected(it)
            }, {
                logError(it)
            }, {
                // Completion needs no action, because filterDebts only updates selectedItem for
                // each emitted value.
                noOp()
            })
    }

    /**
     * Subscriptions from loadDebts and filterDebts are collected in disposables and handed to e()
     * here when the view model is cleared.
     */
    override fun onCleared() {
        disposables.e()
        super.onCleared()
    }

    private fun addDisposable(subscription: t1.b_2) {
        disposables.b(subscription)
    }

    private fun onLoadStarted(disposable: t1.b_2) {
        loading.value = true
        disposables.b(disposable)
    }

    /**
     * A null list leaves isEmpty and the adapter unchanged. An empty list sets isEmpty to true
     * before the adapter gets it.
     */
    private fun onListLoaded(list: List<DebtTransactionModel>?) {
        loading.value = false
        if (list != null) {
            isEmpty.value = list.size == 0
            adapter.setItems(list)
        }
    }

    private fun onLoadError(error: Throwable) {
        error.printStackTrace()
        loading.value = false
    }

    private fun onLoadComplete() {
        loading.value = false
    }

    private fun logError(error: Throwable) {
        error.printStackTrace()
    }

    private fun noOp() {

    }

    private fun setSelected(item: FloatPair) {
        selectedItem.value = item
    }
}
