/*
 * Declares the abstract data-binding base for a chip filter layout. It holds a chip group and two
 * text views plus the current values of four variables, and a generated subclass implements the
 * setters that store each value and schedule a rebind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.veldebex.daily.expense.widget.ChipChoiceGroup;
import com.cynovia.view.widgets.ShellTextView;

public abstract class ChipFilterBinding extends ViewDataBinding {
  @NonNull
  public final ChipChoiceGroup chipGroup;

  @NonNull
  public final ShellTextView primaryText;

  @NonNull
  public final ShellTextView secondaryText;

  /**
   * A plain String rather than LiveData, so it changes only through setLabel and is never
   * observed.
   */
  protected String mLabel;

  /**
   * choices and both counts are held as MutableLiveData. Each subclass setter also registers the value so
   * changes to it mark the binding dirty.
   */
  protected MutableLiveData mChoices;

  protected MutableLiveData mSecondaryCount;

  protected MutableLiveData mPrimaryCount;

  /**
   * _localFieldCount is the number of observable slots the base class tracks; the shown subclass
   * passes 3, one per LiveData field.
   */
  protected ChipFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChipChoiceGroup chipGroup, ShellTextView primaryText, ShellTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setLabel(@Nullable String label);

  public abstract void setChoices(@Nullable MutableLiveData choices);

  public abstract void setSecondaryCount(@Nullable MutableLiveData secondaryCount);

  public abstract void setPrimaryCount(@Nullable MutableLiveData primaryCount);
}
