/*
 * Holds the state of the debt list screen. It loads debts with their totals on a background
 * thread, pushes them into the list adapter, and exposes LiveData flags for loading, emptiness and
 * navigation requests. Click handlers store the chosen debt in selectedDebt before raising the
 * matching request flag, so observers can read it when the flag fires.
 */
package app.debt

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import account.model.DebtModel
import adapter.ListItemsSource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DebtViewModel : ViewModel(), DebtDao {
    private val disposables = CompositeDisposable()
    val adapter: ListItemsSource = ListItemsSource(this)
    val isEmpty: MutableLiveData<Boolean> = MutableLiveData()
    val addRecordRequest: MutableLiveData<Boolean> = MutableLiveData()
    val editRequest: MutableLiveData<Boolean> = MutableLiveData()
    val openRequest: MutableLiveData<Boolean> = MutableLiveData()
    val selectedDebt: MutableLiveData<DebtModel> = MutableLiveData<DebtModel>()

    private var isLoading: MutableLiveData<Boolean> = MutableLiveData()

    private var sortOrder = ""

    fun getLoadingStatus(): MutableLiveData<Boolean> {
        return isLoading
    }

    /**
     * Registering the subscription lets onCleared dispose a load that is still running when the
     * ViewModel goes away.
     */
    private fun onLoadStarted(it: Disposable) {
        isLoading.value = true
        disposables.add(it)
    }

    private fun onDebtsLoaded(it: List<DebtModel?>?) {
        isLoading.value = false
        // A null result leaves the adapter and isEmpty untouched; an empty list sets isEmpty to
        // true.
        if (it != null) {
            isEmpty.value = it.size == 0;
            adapter.setItems(it)
        }

    }

    private fun onLoadFailed(it: Throwable) {
        it.printStackTrace()
        isLoading.value = false
    }

    private fun onLoadFinished() {
        isLoading.value = false
    }


    fun addRecord(debtModel: DebtModel) {
        selectedDebt.value = debtModel
        addRecordRequest.value = true
    }

    fun openDebt(debtModel: DebtModel) {
        selectedDebt.value = debtModel
        openRequest.value = true
    }

    fun editDebt(debtModel: DebtModel) {
        selectedDebt.value = debtModel
        editRequest.value = true
    }


    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun filterByType(type: Int) {
        // A type of 1 selects debtType 1; any other value selects 2.
        val whereArgs = "tableDebt.debtType=" + if (type == 1) "1" else "2"
        loadDebts(whereArgs)
    }

    fun loadDebts(whereArgs: String) {
        // Work runs on the io scheduler and results arrive on the main thread, where
        // LiveData.value may be set.
        queryDebtsWithTotals(whereArgs, sortOrder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { it -> onLoadStarted(it) }
            .subscribe(
                { it: List<DebtModel?>? -> onDebtsLoaded(it) },
                { it -> onLoadFailed(it) },
                { onLoadFinished() }
            )
    }
}
