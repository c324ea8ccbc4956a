/*
 * Backs a debt list screen. loadDebts fetches DebtTransactionModel rows off the main thread and
 * hands them to the ListData adapter, while filterDebts fetches a FloatPair summary into
 * selectedItem. The loading flag is raised when the list subscription starts and lowered on
 * success, error or completion. The trigger and select methods only set LiveData flags for the
 * view to react to. Both query subscriptions go into one CompositeDisposable, which is cleared in
 * onCleared.
 */
package app.debt

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import account.model.DebtTransactionModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.ListData
import account.model.FloatPair

class DebtListViewModel : ViewModel(), DebtTransactionDao {
    private val disposables = CompositeDisposable()
    val adapter: ListData<DebtTransactionModel> = ListData(this)
    val isEmpty = MutableLiveData<Boolean>()
    val showWarning = MutableLiveData<Boolean>()
    val showDeleteSuccess = MutableLiveData<Boolean>()
    val showAddDialog = MutableLiveData<Boolean>()
    val showEdit = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    /**
     * selectDebt sets this before raising showEdit, so an observer of showEdit can already read
     * the chosen debt.
     */
    val selectedDebt = MutableLiveData<DebtTransactionModel>()
    val selectedItem = MutableLiveData<FloatPair>()

    fun loadDebts(whereArgs: String) {
        getDebtTransactionList(whereArgs, "", "").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // This doOnSubscribe runs on the thread that calls loadDebts and sets
                // loading.value there, so loadDebts must be called from the main thread.
                onLoadStarted(it)
            }.subscribe({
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
        // The order matters: selectedDebt is filled first, then showEdit tells the view to open
        // the editor.
        showEdit.value = true
    }

    fun triggerDelete() {
        showDeleteSuccess.value = true
    }

    fun triggerWarning() {
        showWarning.value = true
    }

    fun filterDebts(whereArgs: String) {
        getDebtSummary(whereArgs).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                addDisposable(it)
            }
            .subscribe({
                setSelected(it)
            }, {
                logError(it)
            }, {
                // Completion has nothing to do, because the summary arrives through the success
                // callback.
                noOp()
            })
    }

    /**
     * Subscriptions from loadDebts and filterDebts are collected in disposables and cleared
     * here when the view model is cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    private fun addDisposable(subscription: Disposable) {
        disposables.add(subscription)
    }

    private fun onLoadStarted(disposable: Disposable) {
        loading.value = true
        disposables.add(disposable)
    }

    private fun onListLoaded(list: List<DebtTransactionModel>?) {
        loading.value = false
        if (list != null) {
            // isEmpty is true only for a list of size zero. A null list leaves isEmpty and the
            // adapter as they were.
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

    /**
     * Hands the summary pair to observers of selectedItem.
     */
    private fun setSelected(item: FloatPair) {
        selectedItem.value = item
    }
}
