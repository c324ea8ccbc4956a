package app.binding

import androidx.fragment.app.w_2
import androidx.lifecycle.v_2
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.widget.ChipChoiceGroup
import com.veldebex.daily.expense.widget.DatePickerView
import com.cynovia.view.widgets.ShellRadioGroup
import util.StringChecks
import java.util.LinkedHashMap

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

fun bindDateSelection(view: DatePickerView, defaultDate: v_2<String>) {
    view.onDateSelected = { value ->
        updateDefaultDate(defaultDate, value)
    }
}

private fun updateDefaultDate(date: v_2<String>, value: String) {
    // o is called only when value differs from f(), so picking the same date again does nothing.
    if (date.f() != value) {
        date.o(value)
    }
}

fun setDate(view: DatePickerView, defaultDate: v_2<String>) {
    // A null or empty f() leaves the picker's current date unchanged.
    if (!StringChecks.isEmptyOrNull(defaultDate.f())) {
        view.date = defaultDate.f()
    }
}

fun checkRadioButton(view: ShellRadioGroup, type: v_2<Int>) {
    // The check is skipped if the button is already checked. A null type, or any value other than
    // 1 or 2, changes nothing.
    if (type.f() != null && type.f() == 1) {
        if (!view.findViewById<RadioButton>(R.id.accountDebtRadio).isChecked) {
            view.check(R.id.accountDebtRadio)
        }
    } else if (type.f() != null && type.f() == 2) {
        if (!view.findViewById<RadioButton>(R.id.accountReceivableRadio).isChecked) {
            view.check(R.id.accountReceivableRadio)
        }
    }
}

fun bindModeSelection(view: ChipChoiceGroup, selectedModeId: v_2<String>) {
    view.onChipSelected = { _, _, value ->
        updateSelectedMode(selectedModeId, value)
    }
}

private fun updateSelectedMode(selectedModeId: v_2<String>, value: String) {
    // A null f() never equals a non-null value, so the first selection always calls o.
    if (!selectedModeId.f().equals(value, ignoreCase = false)) {
        selectedModeId.o(value)
    }
}

fun setModeChips(view: ChipChoiceGroup, defaultMode: v_2<Int>, modeDataSet: v_2<LinkedHashMap<*, String>>) {
    val dataSet = modeDataSet.f()
    if (dataSet != null) {
        // The data set is assigned before selectChip, so the index refers to the new chips. A null
        // or negative mode selects nothing.
        view.adapter = dataSet
    }
    val mode = defaultMode.f()
    if (mode != null && mode > -1) {
        view.selectChip(defaultMode.f()!!)
    }
}

fun setModeDefault(view: ChipChoiceGroup, defaultMode: String, arrayId: Int) {
    val array = view.context.resources.getStringArray(arrayId)
    // If defaultMode is not in the array, indexOf gives -1, which is passed to selectChip
    // unchanged.
    val index = array.indexOf(defaultMode)
    view.selectChip(index)
}

fun bindModeListener(view: ChipChoiceGroup, selectedModeId: v_2<Int>) {
    view.onChipSelected = { value, _, _ ->
        updateSelectedModeIndex(selectedModeId, value)
    }
}

private fun updateSelectedModeIndex(selectedModeId: v_2<Int>, value: Int) {
    if (selectedModeId.f() == null || selectedModeId.f() != value) {
        selectedModeId.o(value)
    }
}

fun setPickerManager(view: DatePickerView, pickerManager: v_2<w_2?>) {
    val manager = pickerManager.f()
    if (manager != null) {
        view.setFragmentManager(manager)
    }
}

fun bindRadioListener(view: ShellRadioGroup, type: v_2<Int>) {
    view.setOnCheckedChangeListener { group, id -> onRadioChecked(type, group, id) }
}

private fun onRadioChecked(type: v_2<Int>, group: RadioGroup?, id: Int) {
    // Ids other than the two radios are ignored. Receivable maps to 2 and debt to 1, matching
    // checkRadioButton.
    when (id) {
        R.id.accountReceivableRadio -> {
            if (type.f() == null || type.f() != 2) {
                type.o(2)
            }
        }

        R.id.accountDebtRadio -> {
            if (type.f() == null || type.f() != 1) {
                type.o(1)
            }
        }
    }
}
