/*
 * Holds the form for creating or editing one debt as LiveData, checks it in save, and writes it
 * through saveDebt or insertDebt on an IO thread, with results delivered on the main thread.
 * applySearch loads a stored debt into debtLive and copies its fields into the form LiveData. The
 * id of that loaded debt becomes the id of the saved model, or -1 when nothing was loaded.
 * setSelectedId must be called before save builds a model, and loadModes fills modesMap. The
 * trigger methods only raise request flags for the view to observe.
 */
package app.debt

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import account.model.DateUtils
import account.model.DebtModel
import account.model.convertDateFormat
import account.request.AccountPreferences
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.summary.TransactionModeQuery
import util.StringChecks
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logActionEvent
import java.util.LinkedHashMap

class DebtEditViewModel : ViewModel(), DebtDao, TransactionModeQuery {

    /**
     * Collects the subscriptions started by save, deleteSelectedDebt and applySearch.
     */
    private val disposables = CompositeDisposable()
    private var searchQuery = ""
    private var searchSort = ""
    private val loading = MutableLiveData<Boolean>()
    /**
     * Becomes the type of the saved model; save force-unwraps it, so a null here makes a valid
     * form throw inside save's try, which only prints and logs a failed event.
     */
    private var selectedId: Int? = 0
    val editingLive = MutableLiveData<Boolean>()
    /**
     * Set only by onDebtLoaded; its id is reused by save and is the id deleteSelectedDebt removes.
     */
    private val debtLive = MutableLiveData<DebtModel>()

    /**
     * Set true after a successful insert or save, and set to the emitted result after
     * deleteSelectedDebt.
     */
    val saved = MutableLiveData<Boolean>()

    val modeError = MutableLiveData<String>()
    val amountError = MutableLiveData<String>()
    val dateError = MutableLiveData<String>()
    val dueDateError = MutableLiveData<String>()
    val contactNameError = MutableLiveData<String>()

    val amountLive = MutableLiveData<Float>()
    val contactNameLive = MutableLiveData<String>()
    val detailsLive = MutableLiveData<String>()
    val fragmentManagerLive = MutableLiveData<FragmentManager>()
    val dueDateLive = MutableLiveData<String>()
    val formTitleLive = MutableLiveData<String>()
    val dateLive = MutableLiveData<String>()
    val modeIdLive = MutableLiveData<Int>()
    val modesMap = MutableLiveData<LinkedHashMap<String, String>>()
    val closeRequest = MutableLiveData<Boolean>()
    val deleteConfirmRequest = MutableLiveData<Boolean>()
    val keypadRequest = MutableLiveData<Boolean>()

    fun triggerAmountKeypad() {
        keypadRequest.value = true
    }

    fun triggerClose() {
        closeRequest.value = true
    }

    fun triggerDeleteConfirm() {
        deleteConfirmRequest.value = true
    }

    fun setSelectedId(id: Int?) {
        selectedId = id
    }

    fun save() {
        // One flag per checked field, in order: mode, amount, due date, date and contact name.
        // Every check runs even after an earlier one fails, so each error LiveData is refreshed in
        // a single pass.
        var success = BooleanArray(5)

        try {
            // Trim the title; the DAO doubles its quotes for SQL.
            detailsLive.value = if(StringChecks.isBlank(detailsLive.value)) "" else detailsLive.value
                ?.trim()

        // A null mode id counts as invalid because the let is skipped and null == true is false.
        if (modeIdLive.value?.let {
                it > 0
            } == true) {
                modeError.value = ""
                success[0] = true
            } else {
                modeError.value = AppUtils.getString(R.string.validation_list_error)
                success[0] = false
            }
            // Amount must be strictly positive: null or 0f shows the error, while 0.5f passes.
            if (amountLive.value?.let {
                    it > 0f
                } == true) {
                amountError.value = ""
                success[1] = true
            } else {
                amountError.value = AppUtils.getString(R.string.enter_amount_error)
                success[1] = false
            }
            if (!StringChecks.isBlank(dueDateLive.value)) {
                dueDateError.value = ""
                success[2] = true
            } else {
                dueDateError.value = AppUtils.getString(R.string.enter_title_error)
                success[2] = false
            }
            // This check needs the date to be non-blank and not after the due date. Both of its
            // messages go to dateError.
            success[3] = if (!StringChecks.isBlank(dateLive.value)) {
                val validated = DateUtils.isDateNotAfter(dateLive.value, dueDateLive.value)
                if (validated) {
                    dateError.value = ""
                    true
                } else {
                    dateError.value = AppUtils.getString(R.string.date_range_error_due_date)
                    false
                }

            } else {
                dateError.value = AppUtils.getString(R.string.date_range_error_add)
                false
            }
            if (!StringChecks.isBlank(contactNameLive.value)) {
                contactNameError.value = ""
                success[4] = true
            } else {
                contactNameError.value = AppUtils.getString(R.string.enter_account_error)
                success[4] = false
            }
            // Counts the true flags, e.g. [true, true, false, true, true] gives 4, so nothing is
            // written and the error LiveData already describe what failed.
            if (success.filter { it }.size == 5) {
                // The id is -1 when no debt was loaded. Form dates are held day-month-year and
                // reordered to year-month-day for storage; a null from convertDateFormat makes the
                // !! throw into the catch below.
                val m = DebtModel(
                    debtLive.value?.id ?: -1,
                    modeIdLive.value!!,
                    accountId = AccountPreferences.getActiveAccountId(),
                    type = selectedId!!,
                    dueDate = dueDateLive.value!!.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd")!!,
                    date = dateLive.value!!.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd")!!,
                    amount = amountLive.value!!,
                    debtDetails = detailsLive.value!!,
                    contactName = contactNameLive.value!!,
                    contactNumber = "0"
                )
                // A true editingLive routes to saveDebt and anything else to insertDebt. Both paths
                // set saved and log the same event on success.
                if(editingLive.value == true) {
                    saveDebt(m)
                        .doOnSubscribe {
                            // Keeping the disposable lets the pending write be cleared with the
                            // other subscriptions.
                            addDisposable(it)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onSaveSuccess(it)
                        }, {
                            onSaveError(it)
                        })
                } else {
                    insertDebt(m)
                        .doOnSubscribe {
                            addDisposableDelete(it)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onInsertSuccess(it)
                        }, {
                            onInsertError(it)
                        })
                }
            }
        } catch (ex: Exception) {
            // Any exception from the steps above, such as a null unwrap, is printed and logged as
            // a failed NewDebtAction; no error LiveData is set for it.
            ex.printStackTrace()
            logActionEvent(firebaseAnalytics(), "NewDebtAction", false)
        }
    }

    fun deleteSelectedDebt() {
        // Requires a debt loaded through applySearch first; with debtLive unset the !! throws
        // before subscribing, and nothing here catches it.
        deleteDebt(debtLive.value!!.id)
            .doOnSubscribe {
                registerDisposable(it)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // saved takes the boolean the delete emits, so a false result reaches observers as
                // saved = false.
                updateSaved(it)
            }, {
                logError(it)
            })
    }

    fun applySearch(whereArgs: String) {
        // searchQuery and searchSort are passed as stored; nothing in this class assigns them.
        queryDebts(whereArgs, searchQuery, searchSort).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // This doOnSubscribe sits after observeOn, so it runs on the thread that calls
                // applySearch. Because it sets loading.value, applySearch must be called from the
                // main thread.
                onLoadStart(it)
            }
            .subscribe({
                onDebtLoaded(it)
            }, {
                // An error and a normal completion both lower the loading flag, so the loading
                // flag does not stay raised whichever way the query ends.
                onLoadError(it)
            }, {
                onLoadComplete()
            })
    }

    fun loadModes() {
        // The subscription is not added to disposables.
        loadModeNames()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::onModesLoaded,
                this::onModesError
            )
    }

    private fun addDisposable(d: Disposable) {
        disposables.add(d)
    }


    private fun addDisposableDelete(d: Disposable) {
        disposables.add(d)
    }

    private fun onInsertError(error: Throwable) {
        logActionEvent(firebaseAnalytics(), "NewDebtAction", false)
    }

    private fun onInsertSuccess(updated: Boolean) {
        saved.value = true
        logActionEvent(firebaseAnalytics(), "NewDebtAction", true)
    }

    private fun onSaveSuccess(updated: Boolean){
        saved.value = true
        logActionEvent(firebaseAnalytics(), "NewDebtAction", true)
    }

    private fun onSaveError(error: Throwable){
        logActionEvent(firebaseAnalytics(), "NewDebtAction", false)
    }

    private fun registerDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun updateSaved(value: Boolean) {
        saved.value = value
    }

    private fun logError(error: Throwable) {
        error.printStackTrace()
    }

    private fun onLoadStart(disposable: Disposable) {
        loading.value = true
        disposables.add(disposable)
    }

    /**
     * A null result leaves the form untouched. Otherwise every field is copied into the form
     * LiveData, so a later save checks and writes these loaded values unless the view changes
     * them.
     */
    private fun onDebtLoaded(debt: DebtModel?) {
        loading.value = false
        if (debt != null) {
            debtLive.value = debt
            dateLive.value = debt.date
            amountLive.value = debt.amount
            dueDateLive.value = debt.dueDate
            modeIdLive.value = debt.modeId
            contactNameLive.value = debt.contactName
            detailsLive.value = debt.debtDetails
        }
    }

    private fun onLoadError(error: Throwable) {
        error.printStackTrace()
        loading.value = false
    }

    private fun onLoadComplete() {
        loading.value = false
    }

    private fun onModesLoaded(map: LinkedHashMap<String, String>?) {
        // A null map is passed through to observers unchanged.
        modesMap.value = map
    }

    private fun onModesError(error: Throwable) {
        error.printStackTrace()
    }

}
