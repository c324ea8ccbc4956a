package com.veldebex.daily.expense.widget

import account.model.CategoryModel
import account.model.TransactionModeModel
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.google.android.material.chip.ChipGroup

/**
 * A single-choice row of chips. The chips come from the adapter map or from the layout. Each chip
 * is known by an id: a payment mode's modeId, a category's categoryId, otherwise the map key when
 * it is a number, else its position. onChipSelected gets that id, whether a chip is now
 * checked, and its label; when the check is cleared the label is "".
 */
class ChipChoiceGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChipGroup(context, attrs) {

    private var onChipSelected: ((Int, Boolean, String) -> Unit)? = null

    private var lastCheckedId = View.NO_ID

    fun setOnChipSelected(listener: ((Int, Boolean, String) -> Unit)?) {
        onChipSelected = listener
    }

    /** Builds the chips from the map's entries. */
    fun setAdapter(items: LinkedHashMap<*, *>?) {
        removeAllViews()
        items?.entries?.forEachIndexed { index, entry ->
            val item = entry.value
            val (id, label) = when (item) {
                is TransactionModeModel -> item.modeId to item.modeName
                is CategoryModel -> item.categoryId to item.categoryName
                else -> ((entry.key as? Int) ?: entry.key.toString().toIntOrNull() ?: index) to item.toString()
            }
            addView(newChip(id, label))
        }
    }

    init {
        isSingleSelection = true
        setOnCheckedStateChangeListener { _, checkedIds ->
            val checkedId = checkedIds.firstOrNull()
            if (checkedId != null) {
                lastCheckedId = checkedId
                onChipSelected?.invoke(checkedId, true, findViewById<Chip>(checkedId)?.text?.toString().orEmpty())
            } else if (lastCheckedId != View.NO_ID) {
                onChipSelected?.invoke(lastCheckedId, false, "")
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Chips written in the layout are known by their position. ChipGroup gave each a generated
        // id as it was added, so each is added again under its position.
        val chips = (0 until childCount).map { getChildAt(it) }
        removeAllViews()
        chips.forEachIndexed { index, chip ->
            if (chip is Chip) { chip.id = index; chip.isCheckable = true }
            addView(chip)
        }
    }

    private fun newChip(chipId: Int, label: String): Chip {
        val chip = Chip(context)
        chip.setChipDrawable(
            ChipDrawable.createFromAttributes(context, null, 0, com.google.android.material.R.style.Widget_MaterialComponents_Chip_Choice)
        )
        chip.id = chipId
        chip.text = label
        chip.isCheckable = true
        return chip
    }

    /** Checks the chip with this id. */
    fun selectChip(chipId: Int) = check(chipId)

    /** The id of the chip with this label, or -1. */
    fun indexOfChip(label: String): Int {
        for (index in 0 until childCount) {
            val chip = getChildAt(index) as? Chip ?: continue
            if (chip.text.toString() == label) return chip.id
        }
        return View.NO_ID
    }

    /** Unchecks the chip with this id. */
    fun clearSelection(chipId: Int) {
        if (checkedChipId == chipId) clearCheck()
    }
}
