/*
 * Links form widgets to MutableLiveData holders in both directions: setter functions copy a
 * LiveData value into a date picker, radio group or chip group, and bind functions register
 * listeners that write the user's choice back. Each write-back goes through a private helper that
 * assigns only on change, so observers are not notified again for the same value.
 */
@file:JvmName("ViewBindings")

package app.binding

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.widget.ChipChoiceGroup
import com.veldebex.daily.expense.widget.DatePickerView
import com.cynovia.view.widgets.ShellRadioGroup
import util.StringChecks
import java.util.LinkedHashMap

/**
 * Empty and null text both end as null helper text, so the two cases clear it the same way.
 */
fun setHelperText(view: TextInputLayout, text: String?) {
    if (StringChecks.isEmptyOrNull(text)) {
        view.helperText = null
    } else {
        view.helperText = text
    }
}

fun setErrorText(view: DatePickerView, error: String?) {
    if (StringChecks.isEmptyOrNull(error)) {
        view.error = null
    } else {
        view.error = error
    }
}

fun bindDateSelection(view: DatePickerView, defaultDate: MutableLiveData<String>?) {
    // Without a view model there is nothing to write the date to.
    if (defaultDate == null) return
    // Each pick is written back through updateDefaultDate, and setDate is the reverse path that
    // pushes the LiveData value into the picker.
    view.setOnDateSelected { value ->
        updateDefaultDate(defaultDate, value)
    }
}

private fun updateDefaultDate(date: MutableLiveData<String>, value: String) {
    // The value is set only when it differs, so picking the same date again does nothing.
    if (date.value != value) {
        date.value = value
    }
}

fun setDate(view: DatePickerView, defaultDate: MutableLiveData<String>?) {
    // A null or empty value leaves the picker's current date unchanged.
    if (!StringChecks.isEmptyOrNull(defaultDate?.value)) {
        view.setDate(defaultDate?.value)
    }
}

fun checkRadioButton(view: ShellRadioGroup, type: MutableLiveData<Int>?) {
    // Value 1 selects the debt radio and 2 the receivable one, while any other value, or a null,
    // leaves the group's checked state as it is.
    if (type?.value != null && type.value == 1) {
        // The button is looked up by id and must exist, since the !! throws otherwise, and check
        // runs only when that button is not yet checked.
        if (!view.findViewById<RadioButton>(R.id.accountDebtRadio)!!.isChecked) {
            view.check(R.id.accountDebtRadio)
        }
    } else if (type?.value != null && type.value == 2) {
        if (!view.findViewById<RadioButton>(R.id.accountReceivableRadio)!!.isChecked) {
            view.check(R.id.accountReceivableRadio)
        }
    }
}

fun bindModeSelection(view: ChipChoiceGroup, selectedModeId: MutableLiveData<String>?) {
    if (selectedModeId == null) return
    // Only the third listener argument, the chip's string value, is stored, whereas
    // bindModeListener below stores the first, an Int index.
    view.setOnChipSelected { _, _, value ->
        updateSelectedMode(selectedModeId, value)
    }
}

private fun updateSelectedMode(selectedModeId: MutableLiveData<String>, value: String) {
    // A null value never equals a non-null one, so the first selection always sets it.
    if (!selectedModeId.value.equals(value, ignoreCase = false)) {
        selectedModeId.value = value
    }
}

fun setModeChips(view: ChipChoiceGroup, defaultMode: MutableLiveData<Int>?, modeDataSet: MutableLiveData<LinkedHashMap<*, String>>?) {
    // The adapter is set before selectChip runs, so the selection applies to chips built from this
    // data set.
    val dataSet = modeDataSet?.value
    if (dataSet != null) {
        view.setAdapter(dataSet)
    }
    val mode = defaultMode?.value
    if (mode != null && mode > -1) {
        view.selectChip(mode)
    }
}

fun setModeDefault(view: ChipChoiceGroup, defaultMode: String, arrayId: Int) {
    val array = view.context.resources.getStringArray(arrayId)
    // indexOf returns -1 when defaultMode is not in the array, and that -1 is passed to selectChip
    // unchanged; for an array of Cash and Card, Card gives 1.
    val index = array.indexOf(defaultMode)
    view.selectChip(index)
}

fun bindModeListener(view: ChipChoiceGroup, selectedModeId: MutableLiveData<Int>?) {
    if (selectedModeId == null) return
    view.setOnChipSelected { value, _, _ ->
        updateSelectedModeIndex(selectedModeId, value)
    }
}

private fun updateSelectedModeIndex(selectedModeId: MutableLiveData<Int>, value: Int) {
    if (selectedModeId.value == null || selectedModeId.value != value) {
        selectedModeId.value = value
    }
}

fun setPickerManager(view: DatePickerView, pickerManager: MutableLiveData<FragmentManager>?) {
    val manager = pickerManager?.value
    if (manager != null) {
        view.setFragmentManager(manager)
    }
}

fun bindRadioListener(view: ShellRadioGroup, type: MutableLiveData<Int>?) {
    if (type == null) return
    // Each check change goes to onRadioChecked, which maps the radio id back to the same 1 and 2
    // codes that checkRadioButton reads.
    view.setOnCheckedChangeListener { group, id -> onRadioChecked(type, group, id) }
}

private fun onRadioChecked(type: MutableLiveData<Int>, group: RadioGroup?, id: Int) {
    when (id) {
        R.id.accountReceivableRadio -> {
            if (type.value == null || type.value != 2) {
                type.value = 2
            }
        }

        R.id.accountDebtRadio -> {
            if (type.value == null || type.value != 1) {
                type.value = 1
            }
        }
    }
}
