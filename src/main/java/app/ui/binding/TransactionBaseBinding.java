/*
 * Declares the views and the view model slot that bindings of fragment_add_transaction share,
 * leaving every binding expression to a subclass. The two static bind methods obtain the binding
 * through ViewDataBinding and cast it to this type, using the default component when none is
 * given.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;

import app.viewmodel.ExpenseViewModel;

/**
 * Abstract binding for the fragment_add_transaction layout. A subclass supplies setViewModel and passes
 * through how many local fields it observes.
 */
public abstract class TransactionBaseBinding extends ViewDataBinding {
	public final ShellImageView backImage;

	public final TextInputEditText noteInput;

	public final ShellConstraintLayout rootContainer;

	public final ShellImageView iconImage;

	public final ShellTextView titleText;

	public final ShellTextView bottomLabel;

	public final TextInputLayout noteLayout;

	/**
	 * Null until the subclass's setViewModel stores a model. It is protected so the subclass's
	 * binding code can read it.
	 */
	protected ExpenseViewModel viewModel;

	/**
	 * localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it,
	 * so it must equal the number of field ids the subclass registers.
	 */
	protected TransactionBaseBinding(Object bindingComponent, View root, int localFieldCount,
									 ShellImageView backImage,
									 TextInputEditText noteInput,
									 ShellConstraintLayout rootContainer,
									 ShellImageView iconImage,
									 ShellTextView titleText,
									 ShellTextView bottomLabel,
									 TextInputLayout noteLayout) {
		super(bindingComponent, root, localFieldCount);
		this.backImage = backImage;
		this.noteInput = noteInput;
		this.rootContainer = rootContainer;
		this.iconImage = iconImage;
		this.titleText = titleText;
		this.bottomLabel = bottomLabel;
		this.noteLayout = noteLayout;
	}

	public abstract void setViewModel(ExpenseViewModel viewModel);

	/**
	 * Uses DataBindingUtil's process-wide default component, which is null unless the app has set
	 * one.
	 */
	public static TransactionBaseBinding bind(View root) {
		return bind(root, DataBindingUtil.getDefaultComponent());
	}

	public static TransactionBaseBinding bind(View root, Object component) {
		// Throws ClassCastException if the binding created for fragment_add_transaction is not a
		// TransactionBaseBinding.
		return (TransactionBaseBinding) ViewDataBinding.bind(component, root, R.layout.fragment_add_transaction);
	}
}
