/*
 * Binds a debt edit form to a DebtEditViewModel. It reads eighteen LiveData slots from the view
 * model into text fields, helper and error texts, two date pickers, the save and delete buttons
 * and an included chip filter binding, and it sends text edits and four kinds of clicks back to
 * the model. Each slot owns one bit of dirtyFlags. Observers set that bit through onFieldChange,
 * setViewModel sets a bit that refreshes every slot, and invalidateAll sets one that also attaches
 * the listeners. executeBindings takes and clears the bits under the object's lock, re-reads and
 * re-registers only the flagged slots, writes their values to the views and finally flushes the
 * included binding. With no view model set, the views receive nulls, a zero amount and the
 * not-editing state.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veldebex.daily.expense.widget.DatePickerView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.BR;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.binding.DebtBinding;
import app.binding.ViewBindings;
import callback.ClickHandler;
import app.debt.DebtEditViewModel;

import java.util.LinkedHashMap;

/**
 * Implements ClickCallback so the four ClickHandlers built in the constructor can report clicks to
 * onClick, each carrying its own id.
 */
public class TransactionFormBinding extends ExpenseEditBinding implements ClickHandler.ClickCallback {

    /**
     * Bit n, for n from 0 to 17, marks LiveData slot n as changed, with value 1 << n; for example
     * slot 10 is 0x400. 0x40000 marks a new view model and 0x80000 a full invalidation. Each block
     * in executeBindings tests its own bit together with 0xc0000, so either of the top two bits
     * refreshes every slot. The initial -1 sets every bit until the constructor's invalidateAll
     * replaces it. After construction the field is read and written only inside synchronized
     * (this).
     */
    private long dirtyFlags = -1L;

    /**
     * Container views from slots 0 and 3 of the mapped array; slot 3 holds the include, as the
     * static block declares.
     */
    private final ShellConstraintLayout rootLayout;

    private final ShellConstraintLayout innerLayout;

    /**
     * Binding of the included transaction_mode layout, taken from slot 13. It keeps its own dirty
     * state, so hasPendingBindings, invalidateAll, setLifecycleOwner and executeBindings all
     * forward to it.
     */
    private final ChipFilterBinding modeBinding;

    /**
     * Click listeners for ids 2, 3, 4 and 1, built once in the constructor and attached whenever
     * executeBindings sees the invalidate-all bit.
     */
    private final View.OnClickListener clickListener2;

    private final View.OnClickListener clickListener3;

    private final View.OnClickListener clickListener4;

    private final View.OnClickListener clickListener1;

    private static final ViewDataBinding.IncludedLayouts includes;

    /**
     * Maps the ids of views that carry no binding expression to slots 14 to 17, so mapBindings
     * still returns them for the superclass constructor.
     */
    private static final SparseIntArray viewIds;

    /**
     * Inverse listeners that copy text from nameInput and noteInput into the view model;
     * executeBindings installs them as text watchers.
     */
    private final InverseBindingListener nameCallback;

    private final InverseBindingListener noteCallback;

    static {
        // The table has eighteen slots: 0 to 13 for tagged views and the include, and 14 to 17 for
        // the ids in viewIds. Slot 3 contains the transaction_mode include, whose binding lands in
        // slot 13. The constructor's casts rely on these exact indexes, so a layout change must
        // keep them in step.
        includes = new ViewDataBinding.IncludedLayouts(18);
        includes.setIncludes(3, new String[]{"transaction_mode"}, new int[]{13}, new int[]{R.layout.transaction_mode});

        viewIds = new SparseIntArray();
        viewIds.put(R.id.formCard, 14);
        viewIds.put(R.id.spacer, 15);
        viewIds.put(R.id.noteLayout, 16);
        viewIds.put(R.id.formDivider, 17);
    }

    /**
     * mapBindings walks the view tree once and fills an array of 18 objects, which the private
     * constructor then casts to the expected view types.
     */
    public TransactionFormBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 18, includes, viewIds));
    }

    /**
     * Casts each slot to the type the superclass constructor expects, in its parameter order. A
     * slot holding another view type fails here with a ClassCastException.
     */
    private TransactionFormBinding(DataBindingComponent bindingComponent, View view,
                                   Object[] objects) {
        super(bindingComponent, view, 18
                , (TextInputEditText) objects[5]
                , (TextInputLayout) objects[4]
                , (ShellImageView) objects[1]
                , (TextInputEditText) objects[7]
                , (TextInputLayout) objects[6]
                , (DatePickerView) objects[8]
                , (MaterialButton) objects[12]
                , (TextInputEditText) objects[10]
                , (TextInputLayout) objects[16]
                , (MaterialCardView) objects[14]
                , (View) objects[17]
                , (DatePickerView) objects[9]
                , (ShellTextView) objects[2]
                , (MaterialButton) objects[11]
                , (Space) objects[15]
        );
        // Writes the edited name text back to the view model
        nameCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                final String data = TextViewBindingAdapter.getTextString(nameInput);
                DebtEditViewModel viewModel = TransactionFormBinding.this.viewModel;
                // With no view model or a null LiveData, the typed text is dropped while the field
                // keeps showing it. When an observer is registered, setting the value marks slot 8
                // and the rebind calls TextViewBindingAdapter.setText, which skips unchanged text,
                // so the write-back does not loop.
                if (viewModel != null) {
                    MutableLiveData<String> contactName = viewModel.getContactNameLive();
                    if (contactName != null) {
                        contactName.setValue(data);
                    }
                }
            }
        };
        // Writes the edited note text back to the view model
        noteCallback = new InverseBindingListener() {
            @Override
            public void onChange() {
                final String data = TextViewBindingAdapter.getTextString(noteInput);
                DebtEditViewModel viewModel = TransactionFormBinding.this.viewModel;
                // Same pattern as nameCallback, but for noteInput and the details LiveData, which
                // executeBindings observes in slot 1.
                if (viewModel != null) {
                    MutableLiveData<String> details = viewModel.getDetailsLive();
                    if (details != null) {
                        details.setValue(data);
                    }
                }
            }
        };
        // Clears the tags that mapBindings matched on to find each bound view.
        this.amountInput.setTag(null);
        this.amountLayout.setTag(null);
        this.iconImage.setTag(null);
        this.nameInput.setTag(null);
        this.nameLayout.setTag(null);
        this.datePicker.setTag(null);
        this.deleteButton.setTag(null);
        this.noteInput.setTag(null);
        this.reminderPicker.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (ShellConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.innerLayout = (ShellConstraintLayout) objects[3];
        this.innerLayout.setTag(null);
        this.modeBinding = (ChipFilterBinding) objects[13];
        // Links the included binding to this one, so a rebind it requests is routed through this
        // binding, whose executeBindings runs it at the end.
        setContainedBinding(this.modeBinding);
        this.saveButton.setTag(null);
        // Associates this binding with the root view, so DataBindingUtil can return it for that
        // view later.
        setRootTag(view);
        // Each ClickHandler keeps this callback and its id, and onClick switches on that id.
        this.clickListener2 = new ClickHandler(this, 2);
        this.clickListener3 = new ClickHandler(this, 3);
        this.clickListener4 = new ClickHandler(this, 4);
        this.clickListener1 = new ClickHandler(this, 1);
        // Sets the invalidate-all bit and schedules the first pass, which binds every slot and
        // attaches the listeners.
        invalidateAll();
    }

    /**
     * Returns true while this binding has any dirty bit or the included binding still has work.
     * The flags are read under the lock; the included binding is asked outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (modeBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns rather than ORs the flag, because 0x80000 alone already makes every block in
     * executeBindings run: each mask includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x80000L;
        }
        modeBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Forwards the owner so the included binding's LiveData observers follow the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        modeBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only BR.viewModel is accepted; any other id returns false and its value is ignored. A value
     * that is not a DebtEditViewModel throws a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        if (BR.viewModel == variableId) {
            setViewModel((DebtEditViewModel) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Receives the slot number that executeBindings gave to updateLiveDataRegistration, and each
     * case sets bit 1 << slot. Which LiveData a slot holds is fixed in executeBindings: for
     * example slot 1 is getDetailsLive, slot 8 getContactNameLive and slot 10 getAmountLive. An
     * unknown slot returns false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelId((MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelCategory((MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelType((MutableLiveData) object, fieldId);
            case 3:
                return onChangeViewModelAccount((MutableLiveData) object, fieldId);
            case 4:
                return onChangeViewModelCurrency((MutableLiveData) object, fieldId);
            case 5:
                return onChangeViewModelSign((MutableLiveData) object, fieldId);
            case 6:
                return onChangeViewModelAmount((MutableLiveData) object, fieldId);
            case 7:
                return onChangeViewModelHint((MutableLiveData) object, fieldId);
            case 8:
                return onChangeViewModelLabel((MutableLiveData) object, fieldId);
            case 9:
                return onChangeViewModelTag((MutableLiveData) object, fieldId);
            case 10:
                return onChangeViewModelNote((MutableLiveData) object, fieldId);
            case 11:
                return onChangeViewModelTitle((MutableLiveData) object, fieldId);
            case 12:
                return onChangeViewModelDate((MutableLiveData) object, fieldId);
            case 13:
                return onChangeViewModelEnabled((MutableLiveData) object, fieldId);
            case 14:
                return onChangeViewModelRepeat((MutableLiveData) object, fieldId);
            case 15:
                return onChangeViewModelVisible((MutableLiveData) object, fieldId);
            case 16:
                return onChangeViewModelError((MutableLiveData) object, fieldId);
            case 17:
                return onChangeViewModelTime((MutableLiveData) object, fieldId);
        }
        return false;
    }

    /**
     * Slot 0 is getModeIdLive, used as the primary count. A LiveData change arrives with данные
     * equal to 0; that sets bit 0x1 and returns true, so the binding schedules a rebind. Any other
     * value of данные is ignored. The seventeen handlers below follow the same pattern, each with
     * bit 1 << slot.
     */
    private boolean onChangeViewModelId(MutableLiveData ViewModelId, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCategory(MutableLiveData ViewModelCategory, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelType(MutableLiveData ViewModelType, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAccount(MutableLiveData ViewModelAccount, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelCurrency(MutableLiveData ViewModelCurrency, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSign(MutableLiveData ViewModelSign, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelAmount(MutableLiveData ViewModelAmount, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelHint(MutableLiveData ViewModelHint, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Example: a new value in getContactNameLive reaches slot 8 and sets 0x100. The next
     * executeBindings matches 0x100 against the mask 0xc0100, re-reads the name and sets it on
     * nameInput.
     */
    private boolean onChangeViewModelLabel(MutableLiveData ViewModelLabel, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTag(MutableLiveData ViewModelTag, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelNote(MutableLiveData ViewModelNote, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitle(MutableLiveData ViewModelTitle, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelDate(MutableLiveData ViewModelDate, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelEnabled(MutableLiveData ViewModelEnabled, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 14 holds the editing flag, so a change here switches both the delete button's
     * visibility and the save button's text on the next pass.
     */
    private boolean onChangeViewModelRepeat(MutableLiveData ViewModelRepeat, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelVisible(MutableLiveData ViewModelVisible, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelError(MutableLiveData ViewModelError, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 17's bit, 0x20000, is tested with the mask 0xe0000, which is that bit plus the two
     * refresh-all bits.
     */
    private boolean onChangeViewModelTime(MutableLiveData ViewModelTime, int данные) {
        if (данные == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces the view model and sets 0x40000, which every block in executeBindings tests. The
     * next pass therefore re-reads all eighteen getters from the new model and moves each observer
     * registration to it. Listeners are not reattached, since 0x80000 stays clear. Passing null
     * makes the next pass unregister every slot and push null, zero or the not-editing state to
     * the views.
     */
    @Override
    public void setViewModel(DebtEditViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Copies the dirty bits and clears them under the lock first, so any change that arrives while
     * this pass runs sets fresh bits and gets its own pass. The first half re-reads and
     * re-registers each flagged slot. The second half writes to the views only where the same mask
     * matched, and the included binding is flushed last.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DebtEditViewModel viewModel = this.viewModel;
        float amount = 0.0F;
        MutableLiveData dateData;
        MutableLiveData secondaryCountData;
        String amountHelperText;
        MutableLiveData reminderSelectionData;
        MutableLiveData dateSelectionData;
        String dateErrorText;
        MutableLiveData choicesData;
        String headerText;
        String nameText;
        String saveButtonText;
        String modeLabel;
        String nameHelperText;
        int deleteButtonVisibility;
        MutableLiveData primaryCountData;
        String noteText;
        MutableLiveData pickerManagerData;
        String reminderErrorText;
        MutableLiveData reminderDateData;
        // 0xfffff covers all twenty flag bits. When none of them is set, only the included binding
        // can have work left, and the else branch merely gives the locals values.
        if ((dirtyFlags & 0xfffffL) != 0L) {
            // Slots 0 and 7 both observe getModeIdLive. The LiveData object itself, not its value,
            // goes to the chip filter as both the primary and the secondary count.
            if ((dirtyFlags & 0xc0001L) != 0L) {
                if (viewModel != null) {
                    primaryCountData = viewModel.getModeIdLive();
                } else {
                    primaryCountData = null;
                }
                updateLiveDataRegistration(0, primaryCountData);
                if (primaryCountData != null) {
                    Integer primaryCount = (Integer) primaryCountData.getValue();
                }
            } else {
                primaryCountData = null;
            }
            if ((dirtyFlags & 0xc0002L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getDetailsLive();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(1, source);
                if (source != null) {
                    noteText = (String) source.getValue();
                } else {
                    noteText = null;
                }
            } else {
                noteText = null;
            }
            // Slots 2 and 17 both register getDateLive, so a single change sets bits 0x4 and
            // 0x20000, and both the selection binding and the date binding of datePicker run.
            if ((dirtyFlags & 0xc0004L) != 0L) {
                if (viewModel != null) {
                    dateSelectionData = viewModel.getDateLive();
                } else {
                    dateSelectionData = null;
                }
                updateLiveDataRegistration(2, dateSelectionData);
                if (dateSelectionData != null) {
                    String dateSelection = (String) dateSelectionData.getValue();
                }
            } else {
                dateSelectionData = null;
            }
            if ((dirtyFlags & 0xc0008L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getDueDateError();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(3, source);
                if (source != null) {
                    reminderErrorText = (String) source.getValue();
                } else {
                    reminderErrorText = null;
                }
            } else {
                reminderErrorText = null;
            }
            if ((dirtyFlags & 0xc0010L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getFormTitleLive();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(4, source);
                if (source != null) {
                    headerText = (String) source.getValue();
                } else {
                    headerText = null;
                }
            } else {
                headerText = null;
            }
            if ((dirtyFlags & 0xc0020L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getModeError();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(5, source);
                if (source != null) {
                    modeLabel = (String) source.getValue();
                } else {
                    modeLabel = null;
                }
            } else {
                modeLabel = null;
            }
            if ((dirtyFlags & 0xc0040L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getContactNameError();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(6, source);
                if (source != null) {
                    nameHelperText = (String) source.getValue();
                } else {
                    nameHelperText = null;
                }
            } else {
                nameHelperText = null;
            }
            if ((dirtyFlags & 0xc0080L) != 0L) {
                if (viewModel != null) {
                    secondaryCountData = viewModel.getModeIdLive();
                } else {
                    secondaryCountData = null;
                }
                updateLiveDataRegistration(7, secondaryCountData);
                if (secondaryCountData != null) {
                    Integer secondaryCount = (Integer) secondaryCountData.getValue();
                }
            } else {
                secondaryCountData = null;
            }
            if ((dirtyFlags & 0xc0100L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getContactNameLive();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(8, source);
                if (source != null) {
                    nameText = (String) source.getValue();
                } else {
                    nameText = null;
                }
            } else {
                nameText = null;
            }
            // Slots 9 and 15 both observe getDueDateLive, in the same way slots 2 and 17 serve
            // datePicker, here for reminderPicker.
            if ((dirtyFlags & 0xc0200L) != 0L) {
                if (viewModel != null) {
                    reminderDateData = viewModel.getDueDateLive();
                } else {
                    reminderDateData = null;
                }
                updateLiveDataRegistration(9, reminderDateData);
                if (reminderDateData != null) {
                    String reminderDate = (String) reminderDateData.getValue();
                }
            } else {
                reminderDateData = null;
            }
            if ((dirtyFlags & 0xc0400L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getAmountLive();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(10, source);
                // safeUnbox turns a missing value into 0.0F, so with no view model the amount
                // field is set to 0.
                amount = ViewDataBinding.safeUnbox(source != null ? (Float) source.getValue() : null);
            }
            if ((dirtyFlags & 0xc0800L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getDateError();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(11, source);
                if (source != null) {
                    dateErrorText = (String) source.getValue();
                } else {
                    dateErrorText = null;
                }
            } else {
                dateErrorText = null;
            }
            if ((dirtyFlags & 0xc1000L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getAmountError();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(12, source);
                if (source != null) {
                    amountHelperText = (String) source.getValue();
                } else {
                    amountHelperText = null;
                }
            } else {
                amountHelperText = null;
            }
            // The fragment manager LiveData is passed unchanged to both pickers in the view step
            // below.
            if ((dirtyFlags & 0xc2000L) != 0L) {
                if (viewModel != null) {
                    pickerManagerData = viewModel.getFragmentManagerLive();
                } else {
                    pickerManagerData = null;
                }
                updateLiveDataRegistration(13, pickerManagerData);
                if (pickerManagerData != null) {
                    androidx.fragment.app.FragmentManager pickerManager = (androidx.fragment.app.FragmentManager) pickerManagerData.getValue();
                }
            } else {
                pickerManagerData = null;
            }
            if ((dirtyFlags & 0xc4000L) != 0L) {
                LiveData source;
                if (viewModel != null) {
                    source = viewModel.getEditingLive();
                } else {
                    source = null;
                }
                updateLiveDataRegistration(14, source);
                // A missing value unboxes to false. The delete button then becomes GONE and the
                // save button takes the second string resource.
                boolean editing = ViewDataBinding.safeUnbox(source != null ? (Boolean) source.getValue() : null);
                if ((dirtyFlags & 0xc4000L) != 0L) {
                    if (editing) {
                        dirtyFlags |= 0xa00000L;
                    } else {
                        dirtyFlags |= 0x500000L;
                    }
                }
                saveButtonText = saveButton.getResources().getString(editing
                        ? R.string.update : R.string.transaction_creation_appbar_title);
                deleteButtonVisibility = editing ? View.VISIBLE : View.GONE;
            } else {
                saveButtonText = null;
                deleteButtonVisibility = 0;
            }
            if ((dirtyFlags & 0xc8000L) != 0L) {
                if (viewModel != null) {
                    reminderSelectionData = viewModel.getDueDateLive();
                } else {
                    reminderSelectionData = null;
                }
                updateLiveDataRegistration(15, reminderSelectionData);
                if (reminderSelectionData != null) {
                    String reminderSelection = (String) reminderSelectionData.getValue();
                }
            } else {
                reminderSelectionData = null;
            }
            // Slot 16, tested with the mask 0xd0000, carries getModesMap; its LinkedHashMap
            // LiveData goes to the chip filter unchanged.
            if ((dirtyFlags & 0xd0000L) != 0L) {
                if (viewModel != null) {
                    choicesData = viewModel.getModesMap();
                } else {
                    choicesData = null;
                }
                updateLiveDataRegistration(16, choicesData);
                if (choicesData != null) {
                    LinkedHashMap choices = (LinkedHashMap) choicesData.getValue();
                }
            } else {
                choicesData = null;
            }
            if ((dirtyFlags & 0xe0000L) != 0L) {
                if (viewModel != null) {
                    dateData = viewModel.getDateLive();
                } else {
                    dateData = null;
                }
                updateLiveDataRegistration(17, dateData);
                if (dateData != null) {
                    String date = (String) dateData.getValue();
                }
            } else {
                dateData = null;
            }
        } else {
            // Reached when no bit in 0xfffff is set. Every view step below is then skipped, and
            // these values only satisfy definite assignment.
            amount = 0.0F;
            dateData = null;
            amountHelperText = null;
            dateErrorText = null;
            saveButtonText = null;
            pickerManagerData = null;
            nameHelperText = null;
            nameText = null;
            deleteButtonVisibility = 0;
            noteText = null;
            dateSelectionData = null;
            reminderErrorText = null;
            reminderDateData = null;
            primaryCountData = null;
            choicesData = null;
            modeLabel = null;
            headerText = null;
            reminderSelectionData = null;
            secondaryCountData = null;
        }
        if ((dirtyFlags & 0xc0400L) != 0L) {
            DebtBinding.setAmountInput(amountInput, amount);
        }
        // Listeners are attached only on the first binding pass
        if ((dirtyFlags & 0x80000L) != 0L) {
            // invalidateAll sets 0x80000 again, so a later full invalidation reattaches these
            // listeners; setViewModel alone does not. setTextWatcher with null before, on and
            // after callbacks installs a watcher whose text changes call only the inverse
            // listener.
            amountInput.setOnClickListener(clickListener2);
            iconImage.setOnClickListener(clickListener1);
            TextViewBindingAdapter.setTextWatcher(nameInput, null, null, null, nameCallback);
            deleteButton.setOnClickListener(clickListener4);
            TextViewBindingAdapter.setTextWatcher(noteInput, null, null, null, noteCallback);
            saveButton.setOnClickListener(clickListener3);
        }
        if ((dirtyFlags & 0xc1000L) != 0L) {
            ViewBindings.setHelperText(amountLayout, amountHelperText);
        }
        if ((dirtyFlags & 0xc0100L) != 0L) {
            TextViewBindingAdapter.setText(nameInput, nameText);
        }
        if ((dirtyFlags & 0xc0040L) != 0L) {
            ViewBindings.setHelperText(nameLayout, nameHelperText);
        }
        // datePicker gets three independent bindings, each on its own mask: the date LiveData from
        // slot 17, the error text from slot 11 and the selection LiveData from slot 2.
        if ((dirtyFlags & 0xe0000L) != 0L) {
            ViewBindings.setDate(datePicker, dateData);
        }
        if ((dirtyFlags & 0xc0800L) != 0L) {
            ViewBindings.setErrorText(datePicker, dateErrorText);
        }
        if ((dirtyFlags & 0xc0004L) != 0L) {
            ViewBindings.bindDateSelection(datePicker, dateSelectionData);
        }
        if ((dirtyFlags & 0xc2000L) != 0L) {
            ViewBindings.setPickerManager(datePicker, pickerManagerData);
            ViewBindings.setPickerManager(reminderPicker, pickerManagerData);
        }
        // Visibility and save text change together, because both come from the editing flag in
        // slot 14.
        if ((dirtyFlags & 0xc4000L) != 0L) {
            deleteButton.setVisibility(deleteButtonVisibility);
            TextViewBindingAdapter.setText(saveButton, saveButtonText);
        }
        if ((dirtyFlags & 0xc0002L) != 0L) {
            TextViewBindingAdapter.setText(noteInput, noteText);
        }
        if ((dirtyFlags & 0xc0200L) != 0L) {
            ViewBindings.setDate(reminderPicker, reminderDateData);
        }
        if ((dirtyFlags & 0xc0008L) != 0L) {
            ViewBindings.setErrorText(reminderPicker, reminderErrorText);
        }
        if ((dirtyFlags & 0xc8000L) != 0L) {
            ViewBindings.bindDateSelection(reminderPicker, reminderSelectionData);
        }
        if ((dirtyFlags & 0xc0010L) != 0L) {
            TextViewBindingAdapter.setText(titleText, headerText);
        }
        // The chip filter gets its label from getModeError in slot 5, its choices from slot 16 and
        // both counts from the mode id LiveData.
        if ((dirtyFlags & 0xc0020L) != 0L) {
            modeBinding.setLabel(modeLabel);
        }
        if ((dirtyFlags & 0xd0000L) != 0L) {
            modeBinding.setChoices(choicesData);
        }
        if ((dirtyFlags & 0xc0080L) != 0L) {
            modeBinding.setSecondaryCount(secondaryCountData);
        }
        if ((dirtyFlags & 0xc0001L) != 0L) {
            modeBinding.setPrimaryCount(primaryCountData);
        }
        // Runs the included binding's pending work now, after its inputs were set above, so the
        // chip filter updates in the same pass as this form.
        ViewDataBinding.executeBindingsOn(modeBinding);
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Case numbers are the ids given to the ClickHandlers: 1 icon image, 2 amount input, 3
        // save button, 4 delete button. A click with no view model set does nothing.
        switch (sourceId) {
            case 1: {
                // The field is read once into a local, so the null check and the call use the same
                // view model even if setViewModel runs in between.
                DebtEditViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.triggerClose();
                }
                break;
            }
            case 2: {
                DebtEditViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.triggerAmountKeypad();
                }
                break;
            }
            case 3: {
                DebtEditViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.save();
                }
                break;
            }
            case 4: {
                DebtEditViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.triggerDeleteConfirm();
                }
                break;
            }
        }
    }
}
