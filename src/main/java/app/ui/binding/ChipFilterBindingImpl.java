/*
 * Generated implementation that pushes the chip filter variables into the views. Setters and
 * LiveData change callbacks set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears the flags under the lock and updates only the views whose bits are set. The
 * three LiveData variables use observation slots 0 to 2: setPrimaryCount, setSecondaryCount and
 * setChoices register them, and onFieldChange maps them back, so the slot numbers in both places
 * must stay in step.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import app.binding.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.LinkedHashMap;
import com.veldebex.daily.expense.BR;

public class ChipFilterBindingImpl extends ChipFilterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // bits: 0x1 primaryCount, 0x2 secondaryCount, 0x4 choices, 0x8 label, 0x10 everything
  private long mDirtyFlags = -1L;

  public ChipFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
    // mapBindings fills a three-element array from the root views. The private constructor reads
    // index 0 as the primary text, 1 as the chip group and 2 as the secondary text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ChipFilterBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    super(bindingComponent, root[0], 3
        , (com.veldebex.daily.expense.widget.ChipChoiceGroup) bindings[1]
        , (com.cynovia.view.widgets.ShellTextView) bindings[0]
        , (com.cynovia.view.widgets.ShellTextView) bindings[2]
        );
    this.chipGroup.setTag(null);
    this.primaryText.setTag(null);
    this.secondaryText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is included in every mask used by executeBindings (0x11, 0x16, 0x18), so a full
        // invalidation reruns all three view updates.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Dispatches a generic variable by its BR id to the typed setter. The casts throw
    // ClassCastException for a value of the wrong type, and an unknown id returns false.
    boolean variableSet = true;
      if (BR.primaryCount == variableId) {
        setPrimaryCount((MutableLiveData) variable);
      }
      else if (BR.secondaryCount == variableId) {
        setSecondaryCount((MutableLiveData) variable);
      }
      else if (BR.choices == variableId) {
        setChoices((MutableLiveData) variable);
      }
      else if (BR.label == variableId) {
        setLabel((String) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setLabel(@Nullable String Label) {
    // Only bit 0x8 is set, and only the label mask 0x18 in executeBindings picks it up, so a label
    // change touches only the secondary text.
    this.mLabel = Label;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.label);
    super.requestRebind();
  }
  @Override
  public void setChoices(@Nullable MutableLiveData Choices) {
    // Slot 2 here must match case 2 in onFieldChange. The call moves observation from any previous
    // LiveData to the new one, or drops it when null is passed.
    updateLiveDataRegistration(2, Choices);
    this.mChoices = Choices;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.choices);
    super.requestRebind();
  }
  @Override
  public void setSecondaryCount(@Nullable MutableLiveData SecondaryCount) {
    updateLiveDataRegistration(1, SecondaryCount);
    this.mSecondaryCount = SecondaryCount;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.secondaryCount);
    super.requestRebind();
  }
  @Override
  public void setPrimaryCount(@Nullable MutableLiveData PrimaryCount) {
    updateLiveDataRegistration(0, PrimaryCount);
    this.mPrimaryCount = PrimaryCount;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.primaryCount);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangePrimaryCount((MutableLiveData) object, fieldId);
      case 1 :
        return onChangeSecondaryCount((MutableLiveData) object, fieldId);
      case 2 :
        return onChangeChoices((MutableLiveData) object, fieldId);
    }
    return false;
  }
  private boolean onChangePrimaryCount(MutableLiveData PrimaryCount, int fieldId) {
    // Only the whole-object change id counts; the bit is set and true is returned so that a rebind
    // follows.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeSecondaryCount(MutableLiveData SecondaryCount, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeChoices(MutableLiveData Choices, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the flags inside the lock means that a change landing while views are
      // being updated sets fresh bits for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MutableLiveData primaryCount = mPrimaryCount;
    MutableLiveData secondaryCount = mSecondaryCount;
    MutableLiveData choices = mChoices;
    String label = mLabel;

    // Example: after setSecondaryCount alone the flags are 0x2, so 0x2 & 0x11 is 0, 0x2 & 0x16 is
    // 0x2 and 0x2 & 0x18 is 0. Only setModeChips runs.
    long primaryDirty = dirtyFlags & 0x11L;
    if (primaryDirty != 0L && primaryCount != null) {
        Integer primaryCountValue = (Integer) primaryCount.getValue();
    }
    long chipsDirty = dirtyFlags & 0x16L;
    if (chipsDirty != 0L) {
        if ((dirtyFlags & 0x12L) != 0L && secondaryCount != null) {
            Integer secondaryCountValue = (Integer) secondaryCount.getValue();
        }
        if ((dirtyFlags & 0x14L) != 0L && choices != null) {
            LinkedHashMap choicesValue = (LinkedHashMap) choices.getValue();
        }
    }
    long labelDirty = dirtyFlags & 0x18L;

    if (primaryDirty != 0L) {
        // The LiveData object itself is passed, not its current value, and it may be null.
        ViewBindings.bindModeListener(this.chipGroup, primaryCount);
    }
    if (chipsDirty != 0L) {
        ViewBindings.setModeChips(this.chipGroup, secondaryCount, choices);
    }
    if (labelDirty != 0L) {
        TextViewBindingAdapter.setText(this.secondaryText, label);
    }
  }
}
