/*
 * Binds a NewDebtRecordViewModel to an edit form. Fifteen LiveData values from the view model feed
 * the amount and note inputs, a text view, a date picker, a radio group, the delete and save
 * buttons, and an included ChipFilterBinding. Each LiveData change reaches onFieldChange, which
 * sets that value's bit in dirtyFlags; setViewModel and invalidateAll set their own bits and
 * request a rebind. executeBindings takes and clears the flags, re-reads and re-registers only the
 * LiveData whose bits are set, then writes each value into its view and runs the included binding.
 * User input flows back the other way: clicks go through onClick and note edits through
 * noteChangedCallback, and both call the current view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veldebex.daily.expense.BR;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.DatePickerView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellRadioGroup;
import com.cynovia.view.widgets.ShellTextView;

import java.util.LinkedHashMap;

import app.debt.NewDebtRecordViewModel;
import app.binding.DebtBinding;
import app.binding.ViewBindings;
import callback.ClickHandler;

public class ExpenseEditBinding2 extends TransactionFormBindingBase
	implements ClickHandler.ClickCallback {
	private static final ViewDataBinding.IncludedLayouts INCLUDES;
	private static final SparseIntArray VIEW_IDS;
	/**
	 * Binding of the included transaction_mode layout. Its variables are set in executeBindings,
	 * and its lifecycle owner, invalidation and pending state all follow this binding.
	 */
	private final ChipFilterBinding modeBinding;
	private final ShellConstraintLayout rootLayout;
	/**
	 * Slot 3 of the mapped array, the view that hosts the included layout.
	 */
	private final ShellConstraintLayout contentLayout;
	/**
	 * Two-way listener that pushes the string taken from noteInput into the view model's note
	 * LiveData. The value is dropped when no view model or no note LiveData is set.
	 */
	private InverseBindingListener noteChangedCallback = new InverseBindingListener() {
			@Override
			public void onChange() {
				String string = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(noteInput);
				NewDebtRecordViewModel model = viewModel;
				if (model != null) {
					MutableLiveData noteData = model.getNote();
					if (noteData != null) {
						noteData.setValue(string);
					}
				}
			}
		};
	// bits 0-14 track the observed LiveData fields, bit 15 the view model, bit 16 a full rebind
	private long dirtyFlags = -1L;
	/**
	 * One ClickHandler per clickable view, created in the constructor with source ids 1 to 4 and
	 * attached only during a full-rebind pass of executeBindings.
	 */
	private final View.OnClickListener clickListener2;
	private final View.OnClickListener clickListener3;
	private final View.OnClickListener clickListener4;
	private final View.OnClickListener clickListener1;

	static {
		// Slot 3 (contentLayout) includes the transaction_mode layout, and its binding lands in
		// slot 11 of the 17-slot array that mapBindings builds.
		INCLUDES = new ViewDataBinding.IncludedLayouts(17);
		INCLUDES.setIncludes(3, new String[]{"transaction_mode"}, new int[]{11}, new int[]{R.layout.transaction_mode});
		// Views with no binding expression are found by id and placed in slots 12 to 16, which the
		// private constructor hands to the superclass.
		VIEW_IDS = new SparseIntArray();
		VIEW_IDS.put(R.id.accountReceivableRadio, 12);
		VIEW_IDS.put(R.id.accountDebtRadio, 13);
		VIEW_IDS.put(R.id.cost_btn, 14);
		VIEW_IDS.put(R.id.toolbar_layout, 15);
		VIEW_IDS.put(R.id.divider, 16);
	}

	public ExpenseEditBinding2(DataBindingComponent bindingComponent, View root) {
		// mapBindings walks root and fills a 17-slot array with the views and the included
		// binding, which the private constructor unpacks by index.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 17, INCLUDES, VIEW_IDS));
	}

	/**
	 * Same pattern as every onChangeField method: a change of the LiveData itself (BR._all) sets
	 * that slot's bit, here bit 9 (512) for amountError, and returns true so a rebind is
	 * scheduled. Any other field id is ignored and returns false. The lock guards dirtyFlags
	 * against executeBindings taking it at the same time.
	 */
	private boolean onChangeField9(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 512L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField7(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 128L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField14(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 16384L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField8(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 256L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField12(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 4096L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField1(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 2L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField2(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 4L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField4(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 16L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField11(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 2048L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField5(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 32L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField6(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 64L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField13(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 8192L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField10(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 1024L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField3(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 8L;
			}
			return true;
		}
		return false;
	}

	private boolean onChangeField0(MutableLiveData observable, int fieldId) {
		if (fieldId == BR._all) {
			synchronized (this) {
				dirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Dispatches by the local field id that executeBindings passed to updateLiveDataRegistration:
	 * 0 type, 1 memo, 2 note, 3 name, 4 categories, 5 typeError, 6 currency, 7 amount, 8
	 * nameError, 9 amountError, 10 pendingRecord, 11 recurring, 12 categoryId, 13 modeGroups, 14
	 * title. Ids outside 0 to 14 return false.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0:
				return onChangeField0((MutableLiveData) object, fieldId);
			case 1:
				return onChangeField1((MutableLiveData) object, fieldId);
			case 2:
				return onChangeField2((MutableLiveData) object, fieldId);
			case 3:
				return onChangeField3((MutableLiveData) object, fieldId);
			case 4:
				return onChangeField4((MutableLiveData) object, fieldId);
			case 5:
				return onChangeField5((MutableLiveData) object, fieldId);
			case 6:
				return onChangeField6((MutableLiveData) object, fieldId);
			case 7:
				return onChangeField7((MutableLiveData) object, fieldId);
			case 8:
				return onChangeField8((MutableLiveData) object, fieldId);
			case 9:
				return onChangeField9((MutableLiveData) object, fieldId);
			case 10:
				return onChangeField10((MutableLiveData) object, fieldId);
			case 11:
				return onChangeField11((MutableLiveData) object, fieldId);
			case 12:
				return onChangeField12((MutableLiveData) object, fieldId);
			case 13:
				return onChangeField13((MutableLiveData) object, fieldId);
			case 14:
				return onChangeField14((MutableLiveData) object, fieldId);
		}
		return false;
	}

	/**
	 * Passes the owner on to the included binding, so its LiveData is observed under the same
	 * lifecycle as this one.
	 */
	@Override
	public void setLifecycleOwner(LifecycleOwner owner) {
		super.setLifecycleOwner(owner);
		modeBinding.setLifecycleOwner(owner);
	}

	/**
	 * Only BR.viewModel is accepted, and the value is cast to NewDebtRecordViewModel, so an object
	 * of another type throws ClassCastException. Returning false tells the caller the variable
	 * does not belong to this layout.
	 */
	@Override
	public boolean setVariable(int fieldId, Object value) {
		boolean handled = true;
		if (BR.viewModel == fieldId) {
			setViewModel((NewDebtRecordViewModel) value);
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Bit 15 is part of every LiveData mask in executeBindings, so a new view model makes each
	 * block call its getter again and move the registration to the new object. A null view model
	 * registers null in every slot, which drops the old observers. Without the bit, the rebind
	 * would find nothing to do.
	 */
	@Override
	public void setViewModel(NewDebtRecordViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized (this) {
			this.dirtyFlags |= 32768L;
		}

		this.notifyPropertyChanged(BR.viewModel);
		super.requestRebind();
	}

	@Override
	public final void onClick(int sourceId, View view) {
		// The source ids are the ones given to the ClickHandler instances in the constructor: 1
		// cancelButton, 2 amountInput, 3 saveButton, 4 deleteButton. A null view model ignores the
		// click.
		switch (sourceId) {
			case 1:
				{
					NewDebtRecordViewModel viewModel = this.viewModel;
					if (viewModel != null) {
						viewModel.showDatePicker();
					}
					break;
				}
			case 2:
				{
					NewDebtRecordViewModel viewModel = this.viewModel;
					if (viewModel != null) {
						viewModel.showLoading();
					}
					break;
				}
			case 3:
				{
					NewDebtRecordViewModel viewModel = this.viewModel;
					if (viewModel != null) {
						viewModel.saveRecord();
					}
					break;
				}
			case 4:
				{
					NewDebtRecordViewModel viewModel = this.viewModel;
					if (viewModel != null) {
						viewModel.showTimePicker();
					}
					break;
				}
		}
	}

	/**
	 * Worked case: a new amount fires onChangeField7 and sets 128. Here 128 & 98432 is nonzero, so
	 * only the amount block re-reads and re-registers slot 7 and setAmountInput runs; every other
	 * mask misses, and those views are left alone. Each mask is one LiveData bit plus 32768 and
	 * 65536, so a view model change or invalidateAll passes all of them.
	 */
	@Override
	protected void executeBindings() {
		long flags;
		// Takes and clears the flags under the lock, so a change that arrives while the views are
		// being updated sets fresh bits for another pass instead of being lost.
		synchronized (this) {
			flags = dirtyFlags;
			dirtyFlags = 0L;
		}
		NewDebtRecordViewModel viewModel = this.viewModel;
		// Locals default to null or zero. Each view update below tests the same mask as the block
		// that reads its value, so it never uses a default left by a skipped block.
		float amountValue = 0.0F;
		Integer type = null;
		MutableLiveData typeObservable = null;
		Integer memo = null;
		MutableLiveData memoObservable = null;
		String note = null;
		LiveData noteObservable = null;
		String name = null;
		MutableLiveData nameObservable = null;
		String categories = null;
		LiveData categoriesObservable = null;
		String typeError = null;
		LiveData typeErrorObservable = null;
		Integer currency = null;
		MutableLiveData currencyObservable = null;
		Float amount = null;
		LiveData amountObservable = null;
		String nameError = null;
		LiveData nameErrorObservable = null;
		String amountError = null;
		LiveData amountErrorObservable = null;
		androidx.fragment.app.FragmentManager pendingRecord = null;
		MutableLiveData pendingRecordObservable = null;
		Boolean recurring = null;
		LiveData recurringObservable = null;
		String transactionTitle = null;
		int deleteVisible = 0;
		Integer categoryId = null;
		MutableLiveData categoryIdObservable = null;
		LinkedHashMap modeGroups = null;
		MutableLiveData modeGroupsObservable = null;
		String title = null;
		MutableLiveData titleObservable = null;
		boolean recurringBool = false;
		// 131071 covers bits 0 to 16, so with no dirty bit nothing is read. The guarded view
		// updates then all skip, and only executeBindingsOn runs.
		if ((flags & 131071L) != 0L) {
			if ((flags & 98305L) != 0L) {
				if (viewModel != null) {
					typeObservable = viewModel.getType();
				}
				// Registering even a null observable replaces whatever slot 0 watched before, so a
				// view model switch stops updates from the old LiveData.
				updateLiveDataRegistration(0, typeObservable);
				type = typeObservable != null ? (Integer) typeObservable.getValue() : null;
			}
			if ((flags & 98306L) != 0L) {
				if (viewModel != null) {
					memoObservable = viewModel.getMemo();
				}
				updateLiveDataRegistration(1, memoObservable);
				memo = memoObservable != null ? (Integer) memoObservable.getValue() : null;
			}
			if ((flags & 98308L) != 0L) {
				if (viewModel != null) {
					noteObservable = viewModel.getNote();
				}
				updateLiveDataRegistration(2, noteObservable);
				note = noteObservable != null ? (String) noteObservable.getValue() : null;
			}
			if ((flags & 98312L) != 0L) {
				if (viewModel != null) {
					nameObservable = viewModel.getName();
				}
				updateLiveDataRegistration(3, nameObservable);
				name = nameObservable != null ? (String) nameObservable.getValue() : null;
			}
			if ((flags & 98320L) != 0L) {
				if (viewModel != null) {
					categoriesObservable = viewModel.getCategories();
				}
				updateLiveDataRegistration(4, categoriesObservable);
				categories = categoriesObservable != null ? (String) categoriesObservable.getValue() : null;
			}
			if ((flags & 98336L) != 0L) {
				if (viewModel != null) {
					typeErrorObservable = viewModel.getTypeError();
				}
				updateLiveDataRegistration(5, typeErrorObservable);
				typeError = typeErrorObservable != null ? (String) typeErrorObservable.getValue() : null;
			}
			if ((flags & 98368L) != 0L) {
				if (viewModel != null) {
					currencyObservable = viewModel.getCurrency();
				}
				updateLiveDataRegistration(6, currencyObservable);
				currency = currencyObservable != null ? (Integer) currencyObservable.getValue() : null;
			}
			if ((flags & 98432L) != 0L) {
				if (viewModel != null) {
					amountObservable = viewModel.getAmount();
				}
				updateLiveDataRegistration(7, amountObservable);
				amount = amountObservable != null ? (Float) amountObservable.getValue() : null;
				// safeUnbox turns a null amount into 0.0F, so setAmountInput gets zero instead of
				// a NullPointerException.
				amountValue = ViewDataBinding.safeUnbox(amount);
			}

			if ((flags & 98560L) != 0L) {
				if (viewModel != null) {
					nameErrorObservable = viewModel.getNameError();
				}
				updateLiveDataRegistration(8, nameErrorObservable);
				nameError = nameErrorObservable != null ? (String) nameErrorObservable.getValue() : null;
			}
			if ((flags & 98816L) != 0L) {
				if (viewModel != null) {
					amountErrorObservable = viewModel.getAmountError();
				}
				updateLiveDataRegistration(9, amountErrorObservable);
				amountError = amountErrorObservable != null ? (String) amountErrorObservable.getValue() : null;
			}
			if ((flags & 99328L) != 0L) {
				if (viewModel != null) {
					pendingRecordObservable = viewModel.getPendingRecord();
				}
				updateLiveDataRegistration(10, pendingRecordObservable);
				if (pendingRecordObservable != null) {
					pendingRecord = (androidx.fragment.app.FragmentManager) pendingRecordObservable.getValue();
				}
			}
			if ((flags & 100352L) != 0L) {
				if (viewModel != null) {
					recurringObservable = viewModel.getRecurring();
				}
				updateLiveDataRegistration(11, recurringObservable);
				recurring = recurringObservable != null ? (Boolean) recurringObservable.getValue() : null;
				// A null recurring value counts as false, which hides deleteButton and uses the
				// creation title.
				recurringBool = ViewDataBinding.safeUnbox(recurring);
				if ((flags & 100352L) != 0L) {
					if (recurringBool) {
						flags |= 1310720L;
					} else {
						flags |= 655360L;
					}
				}
				// Recurring true makes deleteButton visible and shows the edit title on
				// saveButton. False gives GONE and the creation title.
				deleteVisible = recurringBool ? View.VISIBLE : View.GONE;
				transactionTitle = saveButton.getResources().getString(recurringBool ? R.string.transaction_edit_appbar_title
					: R.string.transaction_creation_appbar_title);
			}
			if ((flags & 102400L) != 0L) {
				if (viewModel != null) {
					categoryIdObservable = viewModel.getCategoryId();
				}
				updateLiveDataRegistration(12, categoryIdObservable);
				categoryId = categoryIdObservable != null ? (Integer) categoryIdObservable.getValue() : null;
			}
			if ((flags & 106496L) != 0L) {
				if (viewModel != null) {
					modeGroupsObservable = viewModel.getModeGroups();
				}
				updateLiveDataRegistration(13, modeGroupsObservable);
				modeGroups = (modeGroupsObservable != null ? (LinkedHashMap) modeGroupsObservable.getValue()
					: null);
			}
			if ((flags & 114688L) != 0L) {
				if (viewModel != null) {
					titleObservable = viewModel.getTitle();
				}
				updateLiveDataRegistration(14, titleObservable);
				title = (titleObservable != null ? (String) titleObservable.getValue() : null);
			}
		}
		if ((flags & 98432L) != 0) {
			DebtBinding.setAmountInput(amountInput, amountValue);
		}
		// one-time setup after invalidateAll
		if ((flags & 65536L) != 0) {
			amountInput.setOnClickListener(clickListener2);
			cancelButton.setOnClickListener(clickListener1);
			deleteButton.setOnClickListener(clickListener4);
			// setTextWatcher installs noteChangedCallback as the inverse listener, which is how
			// typing in noteInput reaches the note LiveData. The note block below writes the other
			// way, and TextViewBindingAdapter.setText skips text equal to the current content,
			// which keeps the two directions from looping.
			androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(noteInput, null, null, null, noteChangedCallback);
			saveButton.setOnClickListener(clickListener3);
		}
		if ((flags & 98816) != 0) {
			ViewBindings.setHelperText(this.amountLayout, amountError);
		}
		if ((flags & 114688) != 0) {
			// These ViewBindings helpers, and the modeBinding setters below, receive the LiveData
			// objects rather than the values read above, so they get null when no view model is
			// set.
			ViewBindings.setDate(this.datePicker, titleObservable);
		}
		if ((flags & 98560) != 0) {
			ViewBindings.setErrorText(this.datePicker, nameError);
		}
		if ((flags & 98312) != 0) {
			ViewBindings.bindDateSelection(this.datePicker, nameObservable);
		}
		if ((flags & 99328) != 0) {
			ViewBindings.setPickerManager(this.datePicker, pendingRecordObservable);
		}
		if ((flags & 98306L) != 0) {
			ViewBindings.checkRadioButton(this.optionGroup, memoObservable);
		}
		if ((flags & 102400) != 0) {
			ViewBindings.bindRadioListener(this.optionGroup, categoryIdObservable);
		}
		if ((flags & 100352L) != 0) {
			this.deleteButton.setVisibility(deleteVisible);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.saveButton, transactionTitle);
		}
		if ((flags & 98308) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noteInput, note);

		}
		if ((flags & 98320) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, categories);

		}
		if ((flags & 98336) != 0) {
			this.modeBinding.setLabel(typeError);

		}
		if ((flags & 106496L) != 0) {
			this.modeBinding.setChoices(modeGroupsObservable);
		}
		if ((flags & 98368) != 0) {
			this.modeBinding.setSecondaryCount(currencyObservable);
		}
		if ((flags & 98305) != 0) {
			this.modeBinding.setPrimaryCount(typeObservable);
		}
		// Runs the included binding's pending bindings now, after its variables were set above, so
		// it updates in the same pass as this layout.
		executeBindingsOn(this.modeBinding);
	}

	/**
	 * Reports pending work when this binding's flags or the included binding's flags are set, so
	 * one executePendingBindings call covers both.
	 */
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0L) return true;
		}
		if (modeBinding.hasPendingBindings()) return true;
		return false;
	}

	/**
	 * Assigns instead of ORing, since bit 16 alone passes every test in executeBindings, including
	 * the listener setup. The included binding is invalidated as well.
	 */
	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 65536L;
		}
		modeBinding.invalidateAll();
		requestRebind();
	}

	/**
	 * 15 is the number of LiveData slots and matches ids 0 to 14. The bindings indexes are fixed
	 * by mapBindings: slot 11 is the included binding and slots 12 to 16 come from VIEW_IDS.
	 */
	private ExpenseEditBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 15,
			(TextInputEditText) bindings[6], (TextInputLayout) bindings[5],
			(ShellImageView) bindings[1], (DatePickerView) bindings[7],
			(ShellRadioGroup) bindings[4], (MaterialButton) bindings[10],
			(TextInputEditText) bindings[8], (TextInputLayout) bindings[15],
			(View) bindings[16], (ShellTextView) bindings[2], (MaterialRadioButton) bindings[13],
			(MaterialRadioButton) bindings[12], (MaterialButton) bindings[9], (Space) bindings[14]);
		// Clears the layout tags that mapBindings used to locate these views.
		this.amountInput.setTag(null);
		this.amountLayout.setTag(null);
		this.cancelButton.setTag(null);
		this.datePicker.setTag(null);
		this.optionGroup.setTag(null);
		this.deleteButton.setTag(null);
		this.noteInput.setTag(null);
		this.titleText.setTag(null);
		this.rootLayout = (ShellConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.contentLayout = (ShellConstraintLayout) bindings[3];
		this.contentLayout.setTag(null);
		this.modeBinding = (ChipFilterBinding) bindings[11];
		setContainedBinding(this.modeBinding);
		this.saveButton.setTag(null);
		setRootTag(root);
		// The handlers must exist before the first executeBindings, because its full-rebind pass
		// attaches them. Ids 1 to 4 are the cases in onClick.
		this.clickListener2 = new ClickHandler(this, 2);
		this.clickListener3 = new ClickHandler(this, 3);
		this.clickListener4 = new ClickHandler(this, 4);
		this.clickListener1 = new ClickHandler(this, 1);
		// Sets only bit 16, so the first pass installs the listeners and reads every LiveData
		// block.
		invalidateAll();
	}
}
