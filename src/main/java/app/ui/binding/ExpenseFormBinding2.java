/*
 * Wraps the inflated expense_form layout, holding its root and thirteen required child views as
 * fields. inflate inflates without attaching, adds the root to parent when asked, and hands it to
 * bind. bind looks each child up by id in a fixed order and builds the holder only when all of
 * them exist. A missing view makes it throw a NullPointerException that names the first missing
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.ChipChoiceGroup;
import com.veldebex.daily.expense.widget.DatePickerView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;

public final class ExpenseFormBinding2 {
	/**
	 * Exposed through getRoot. bind casts the given root to ShellConstraintLayout, so a root of
	 * another type throws ClassCastException.
	 */
	private final ShellConstraintLayout rootView;

	public final TextInputEditText noteInput;

	public final TextInputLayout noteLayout;

	public final DatePickerView datePicker;

	public final MaterialButton saveButton;

	public final MaterialCardView cardView;

	public final View divider;

	public final ShellTextView titleText;

	public final ShellTextView subtitleText;

	public final ChipChoiceGroup modeChips;

	public final MaterialButton cancelButton;

	public final ShellTextView amountLabel;

	public final ShellTextView categoryLabel;

	public final ChipChoiceGroup categoryChips;

	private ExpenseFormBinding2(
		ShellConstraintLayout rootView,
		TextInputEditText noteInput,
		TextInputLayout noteLayout,
		DatePickerView datePicker,
		MaterialButton saveButton,
		MaterialCardView cardView,
		View divider,
		ShellTextView titleText,
		ShellTextView subtitleText,
		ChipChoiceGroup modeChips,
		MaterialButton cancelButton,
		ShellTextView amountLabel,
		ShellTextView categoryLabel,
		ChipChoiceGroup categoryChips) {
		this.rootView = rootView;
		this.noteInput = noteInput;
		this.noteLayout = noteLayout;
		this.datePicker = datePicker;
		this.saveButton = saveButton;
		this.cardView = cardView;
		this.divider = divider;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.modeChips = modeChips;
		this.cancelButton = cancelButton;
		this.amountLabel = amountLabel;
		this.categoryLabel = categoryLabel;
		this.categoryChips = categoryChips;
	}

	public ShellConstraintLayout getRoot() {
		return rootView;
	}

	/**
	 * Inflates with attach false and adds the root by hand, so bind always receives the layout's
	 * own root view. With attachToParent true, parent must be non-null, or addView throws
	 * NullPointerException.
	 */
	public static ExpenseFormBinding2 inflate(LayoutInflater inflater,
		ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.expense_form, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Each lookup stores its id before searching, so a break leaves id naming the first missing
	 * view in this order. For example, if note_input exists but note_layout does not, id holds
	 * R.id.note_layout and the message reads Missing required view with ID: followed by that id's
	 * full resource name. findChildViewById returns null when no child has the id.
	 */
	public static ExpenseFormBinding2 bind(View rootView) {
		int id;
		missingId: {
			id = R.id.note_input;
			TextInputEditText noteInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (noteInput == null) {
				break missingId;
			}

			id = R.id.note_layout;
			TextInputLayout noteLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
			if (noteLayout == null) {
				break missingId;
			}

			id = R.id.date_picker;
			DatePickerView datePicker = (DatePickerView) ViewBindings.findChildViewById(rootView, id);
			if (datePicker == null) {
				break missingId;
			}

			id = R.id.save_button;
			MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
			if (saveButton == null) {
				break missingId;
			}

			id = R.id.card_view;
			MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
			if (cardView == null) {
				break missingId;
			}

			id = R.id.divider;
			View divider = ViewBindings.findChildViewById(rootView, id);
			if (divider == null) {
				break missingId;
			}

			id = R.id.title_text;
			ShellTextView titleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = R.id.subtitle_text;
			ShellTextView subtitleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			id = R.id.mode_chips;
			ChipChoiceGroup modeChips = (ChipChoiceGroup) ViewBindings.findChildViewById(rootView, id);
			if (modeChips == null) {
				break missingId;
			}

			id = R.id.cancel_button;
			MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
			if (cancelButton == null) {
				break missingId;
			}

			id = R.id.amount_label;
			ShellTextView amountLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
			if (amountLabel == null) {
				break missingId;
			}

			id = R.id.category_label;
			ShellTextView categoryLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
			if (categoryLabel == null) {
				break missingId;
			}

			id = R.id.category_chips;
			ChipChoiceGroup categoryChips = (ChipChoiceGroup) ViewBindings.findChildViewById(rootView, id);
			if (categoryChips == null) {
				break missingId;
			}

			// Reached only when all thirteen lookups succeeded. The root itself is cast, not
			// looked up.
			return new ExpenseFormBinding2((ShellConstraintLayout) rootView, noteInput, noteLayout,
					datePicker, saveButton, cardView, divider, titleText, subtitleText, modeChips,
					cancelButton, amountLabel, categoryLabel, categoryChips);
		}
		// getResourceName gives the package-qualified name, so the message identifies the missing
		// entry, not just a number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
