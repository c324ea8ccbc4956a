package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.v_2;

import com.veldebex.daily.expense.widget.ChipChoiceGroup;
import com.cynovia.view.widgets.ShellTextView;

/**
 * Abstract data-binding base for the chip filter. The subclass stores the four variables below and
 * applies them to chipGroup and the text views.
 */
public abstract class ChipFilterBinding extends ViewDataBinding {
  @NonNull
  public final ChipChoiceGroup chipGroup;

  @NonNull
  public final ShellTextView primaryText;

  @NonNull
  public final ShellTextView secondaryText;

  protected String mLabel;

  /**
   * choices and both counts are held as v_2. Each subclass setter also registers the value so
   * changes to it mark the binding dirty.
   */
  protected v_2 mChoices;

  protected v_2 mSecondaryCount;

  protected v_2 mPrimaryCount;

  protected ChipFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChipChoiceGroup chipGroup, ShellTextView primaryText, ShellTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipGroup = chipGroup;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setLabel(@Nullable String label);

  public abstract void setChoices(@Nullable v_2 choices);

  public abstract void setSecondaryCount(@Nullable v_2 secondaryCount);

  public abstract void setPrimaryCount(@Nullable v_2 primaryCount);
}
