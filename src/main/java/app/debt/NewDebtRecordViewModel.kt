/*
 * Holds the form state for adding, editing or deleting a debt record and runs the database work
 * behind it. The screen writes field values into the exposed LiveData holders. saveRecord then
 * checks the type, the amount and the pay date, and posts one error string per field. When all
 * three checks pass, it builds a DebtTransactionModel and either inserts or updates it, depending
 * on the recurring flag. findRecords loads a record into the form, deleteSelectedRecord removes
 * that loaded record, and refreshGroups publishes the mode groups. Every subscription is tracked
 * in one CompositeDisposable, which is cleared in onCleared.
 */
package app.debt

import account.model.DateUtils
import account.model.DebtTransactionModel
import account.model.convertDateFormat
import account.request.AccountPreferences
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.summary.TransactionModeQuery
import util.StringChecks
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logActionEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The insert, update, delete, load and mode-group calls below are inherited from the two
 * interfaces this class implements.
 */
internal class NewDebtRecordViewModel : ViewModel(), TransactionModeQuery,
    DebtTransactionDao {
    /**
     * Stays 0 until setAccountId is called, and is passed as the fourth argument of each saved
     * model.
     */
    private var accountId = 0
    /**
     * All four retain helpers add to this one container, so clearing it stops create, update,
     * delete and load work alike.
     */
    private val disposables = CompositeDisposable()
    private val typeError = MutableLiveData<String>()
    private val amountError = MutableLiveData<String>()
    private val nameError = MutableLiveData<String>()
    private val datePickerVisible = MutableLiveData<Boolean>()
    private val timePickerVisible = MutableLiveData<Boolean>()
    private val progressVisible = MutableLiveData<Boolean>()
    private var date: String? = ""
    private val categories: MutableLiveData<Any?> = MutableLiveData()
    private val recurring = MutableLiveData<Boolean>()
    private val saved = MutableLiveData<Boolean>()
    /**
     * publishRecord fills this from the loaded record's debtType, while saveRecord reads the type
     * from type instead.
     */
    private val memo = MutableLiveData<Int>()
    private val note = MutableLiveData<String>()
    /**
     * saveRecord dereferences this with !!, so it must be set before saving; a null throws inside
     * saveRecord's try and is logged as a failed action.
     */
    private val categoryId = MutableLiveData<Int>()
    private val currency = MutableLiveData<Int>()
    private val type = MutableLiveData<Int>()
    private val modeGroups = MutableLiveData<LinkedHashMap<Any, Any>>()
    private val title = MutableLiveData<String>()
    /**
     * Holds the pay date text in dd-MM-yyyy form; saveRecord converts it to yyyy-MM-dd before
     * building the model.
     */
    private val name = MutableLiveData<String>()
    private val amount = MutableLiveData<Float>()
    /**
     * Set only by publishRecord; its id picks the row to update, and deleteSelectedRecord needs it
     * to be non-null.
     */
    private val selectedRecord = MutableLiveData<DebtTransactionModel>()
    private val pendingRecord = MutableLiveData<FragmentManager>()
    /**
     * Each retain helper is called from doOnSubscribe, so the subscription is tracked as soon as
     * it starts, before any result can arrive.
     */
    private fun retainCreateDisposable(d: Disposable) {
        disposables.add(d)
    }

    private fun retainUpdateDisposable(d: Disposable) {
        disposables.add(d)
    }

    private fun retainDeleteDisposable(d: Disposable) {
        disposables.add(d)
    }

    private fun retainLoadDisposable(d: Disposable) {
        disposables.add(d)
    }

    /**
     * Sets saved to true whatever boolean the insert emits, then logs a successful action event.
     */
    private fun onCreateSuccess(result: Boolean) {
        saved.value = true
        val firebaseAnalytics = getFirebaseAnalytics()
        logActionEvent(firebaseAnalytics, "NewDebtRecordAction", true)
    }

    private fun onUpdateSuccess(result: Boolean) {
        saved.value = true
        val firebaseAnalytics = getFirebaseAnalytics()
        logActionEvent(firebaseAnalytics, "NewDebtRecordAction", true)
    }

    /**
     * Unlike create and update, saved mirrors the delete's own result, so a false result reports
     * the record as not saved.
     */
    private fun postDeleteResult(result: Boolean) {
        saved.value = result
    }

    /**
     * Create and update failures only log a failed action event, so saved and the error fields
     * keep their previous values.
     */
    private fun reportCreateFailure(throwable: Throwable) {
        val firebaseAnalytics = getFirebaseAnalytics()
        logActionEvent(firebaseAnalytics, "NewDebtRecordAction", false)
    }

    private fun reportUpdateFailure(throwable: Throwable) {
        val firebaseAnalytics = getFirebaseAnalytics()
        logActionEvent(firebaseAnalytics, "NewDebtRecordAction", false)
    }

    /**
     * Delete, load and group failures only print the stack trace, and no LiveData changes.
     */
    private fun logDeleteFailure(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun logLoadFailure(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun logGroupsFailure(throwable: Throwable) {
        throwable.printStackTrace()
    }

    private fun publishModeGroups(result: LinkedHashMap<Any, Any>) {
        modeGroups.value = result
    }

    /**
     * A null result leaves every field as it was; otherwise the form takes the record's date as
     * title, its modeId as currency and its debtDetails as note.
     */
    private fun publishRecord(result: DebtTransactionModel?) {
        if (result != null) {
            selectedRecord.value = result
            title.value = result.date
            amount.value = result.amount
            currency.value = result.modeId
            memo.value = result.debtType
            note.value = result.debtDetails
        }
    }

    /**
     * Used as the completion callback in findRecords, so finishing without a record changes
     * nothing.
     */
    private fun doNothing() {}
    /**
     * The show methods only ever post true; nothing in this class sets these flags back to false.
     */
    fun showDatePicker() {
        datePickerVisible.value = true
    }

    fun showTimePicker() {
        timePickerVisible.value = true
    }

    fun showLoading() {
        progressVisible.value = true
    }

    fun setDate(value: String) {
        // The debt's date, dd-MM-yyyy like the picker's, which a pay date may not precede.
        this.date = value
    }

    fun setAccountId(id: Int) {
        accountId = id
    }

    fun saveRecord() {
        // Counts passed checks; for example, type 2, amount 0 and a valid pay date give 2, so
        // nothing is saved and only amountError gets a message.
        var validCount = 0
        try {
            // The DAO doubles the note's quotes for SQL.
            note.value =
                if (StringChecks.isEmpty(note.value)) "" else note.value?.trim()
            // A null, zero or negative type fails; a passing check clears the field's error with
            // an empty string.
            if (type.value != null && type.value!! > 0) {
                ++validCount
                typeError.value = ""
            } else {
                typeError.value = AppUtils.getString(R.string.invalid_debt_type)
            }
            // The amount must be strictly positive, so 0.0 fails.
            if (amount.value != null && amount.value!! > 0) {
                ++validCount
                amountError.value = ""
            } else {
                amountError.value = AppUtils.getString(R.string.invalid_record_amount)
            }
            // An empty pay date gets empty_pay_date; otherwise DateUtils.isDateNotAfter(date, pay
            // date) must hold, or invalid_pay_date is shown.
            if (!StringChecks.isEmpty(name.value)) {
                if (DateUtils.isDateNotAfter(date, name.value)) {
                    ++validCount
                    nameError.value = ""
                } else {
                    nameError.value = AppUtils.getString(R.string.invalid_pay_date)
                }
            } else {
                nameError.value = AppUtils.getString(R.string.empty_pay_date)
            }
            // type, amount and date all passed validation
            if (validCount == 3) {
                // Without a loaded record the model gets id -1.
                val toUpdate = selectedRecord.value?.id ?: -1
                // Arguments in order are id, type, an empty string, accountId, the converted pay
                // date, amount, the active account id, categoryId and note; a null from
                // convertDateFormat or categoryId throws and is caught below.
                val oldModel = DebtTransactionModel(
                    toUpdate,
                    type.value!!,
                    "",
                    accountId,
                    name.value!!.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd")!!,
                    amount.value!!,
                    AccountPreferences.getActiveAccountId(),
                    categoryId.value!!,
                    note.value!!
                )
                // A recurring value of true sends the model to updateDebtTransaction; anything else,
                // including null, creates a new record.
                if (recurring.value == true) {
                    // The work runs on the io scheduler and the callbacks run on the main thread,
                    // where setting a LiveData value is allowed.
                    updateDebtTransaction(oldModel)
                        .doOnSubscribe { retainUpdateDisposable(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { ok: Any -> onUpdateSuccess(ok as Boolean) },
                            { error: Throwable -> reportUpdateFailure(error) }
                        )
                } else {
                    insertDebtTransaction(oldModel)
                        .doOnSubscribe { retainCreateDisposable(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { ok: Any -> onCreateSuccess(ok as Boolean) },
                            { error: Throwable -> reportCreateFailure(error) }
                        )
                }
            }
        } catch (exception: Exception) {
            // This catches only exceptions thrown while building the model or the chain; errors
            // emitted by the streams go to their error callbacks instead.
            exception.printStackTrace()
            val firebaseAnalytics = getFirebaseAnalytics()
            logActionEvent(firebaseAnalytics, "NewDebtRecordAction", false)
        }
    }

    /**
     * A null selectedRecord throws here, outside any try block.
     */
    fun deleteSelectedRecord() {
        val selectedRecord = selectedRecord.value!!
        deleteDebtTransaction(selectedRecord.id)
            .doOnSubscribe { retainDeleteDisposable(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: Any -> postDeleteResult(result as Boolean) },
                { throwable: Throwable -> logDeleteFailure(throwable) }
            )
    }

    /**
     * The getters hand out the mutable holders themselves, so the screen both observes them and
     * writes input into them.
     */
    fun getAmountError(): MutableLiveData<String> {
        return amountError
    }

    fun getAmount(): MutableLiveData<Float> {
        return amount
    }

    fun getNameError(): MutableLiveData<String> {
        return nameError
    }

    fun getTitle(): MutableLiveData<String> {
        return title
    }

    fun getSelectedRecord(): MutableLiveData<DebtTransactionModel> {
        return selectedRecord
    }

    /**
     * whereArgs is passed with two empty strings, and each emitted value is cast and given to
     * publishRecord.
     */
    fun findRecords(whereArgs: String) {
        getDebtTransactions(whereArgs, "", "").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { retainLoadDisposable(it) }.subscribe(
                { result: Any -> publishRecord(result as DebtTransactionModel?) },
                { throwable: Throwable -> logLoadFailure(throwable) },
                { doNothing() })
    }

    /**
     * Disposing the tracked subscriptions here keeps pending callbacks from setting LiveData after
     * the ViewModel is gone.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun getCategoryId(): MutableLiveData<Int> {
        return categoryId
    }

    fun getMemo(): MutableLiveData<Int> {
        return memo
    }

    fun getNote(): MutableLiveData<String> {
        return note
    }

    fun getCategories(): MutableLiveData<Any?> {
        return categories
    }

    fun getTypeError(): MutableLiveData<String> {
        return typeError
    }

    fun getCurrency(): MutableLiveData<Int> {
        return currency
    }

    fun getModeGroups(): MutableLiveData<LinkedHashMap<Any, Any>> {
        return modeGroups
    }

    fun getPendingRecord(): MutableLiveData<FragmentManager> {
        return pendingRecord
    }

    fun getName(): MutableLiveData<String> {
        return name
    }

    fun getType(): MutableLiveData<Int> {
        return type
    }

    /**
     * Shares the load disposable helper, and each result replaces modeGroups whole.
     */
    fun refreshGroups() {
        this.loadModeGroups().doOnSubscribe { retainLoadDisposable(it) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { rows: Any -> publishModeGroups(rows as LinkedHashMap<Any, Any>) },
            { throwable: Throwable -> logGroupsFailure(throwable) })
    }

    fun getProgressVisible(): MutableLiveData<Boolean> {
        return progressVisible
    }

    fun getDatePickerVisible(): MutableLiveData<Boolean> {
        return datePickerVisible
    }

    fun getTimePickerVisible(): MutableLiveData<Boolean> {
        return timePickerVisible
    }

    /**
     * Setting this to true makes saveRecord update the record instead of inserting it.
     */
    fun getRecurring(): MutableLiveData<Boolean> {
        return recurring
    }

    /**
     * Becomes true after a successful create or update; after a delete it holds the delete's
     * result.
     */
    fun getSaved(): MutableLiveData<Boolean> {
        return saved
    }
}
