/*
 * Binds a row view that holds a divider, an image button and a text label. Each child is looked up
 * by id, and binding fails fast with the name of the first id that is not found. It has no inflate
 * method, so callers pass in a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBindings;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellTextView;

public final class ButtonRowBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageButton actionButton;

  @NonNull
  public final ShellTextView labelText;

  private ButtonRowBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull AppCompatImageButton actionButton, @NonNull ShellTextView labelText) {
    this.rootView = rootView;
    this.divider = divider;
    this.actionButton = actionButton;
    this.labelText = labelText;
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup, so after an early break it still holds the id that failed
    // and the exception names that view. The order of the checks decides which id is reported when
    // several are absent.
    missingId: {
      id = R.id.rowDivider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.rowDivider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.actionButton;
      AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, R.id.actionButton);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      ShellTextView labelText = ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (labelText == null) {
        break missingId;
      }

      return new ButtonRowBinding(rootView, divider, actionButton, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
