/*
 * Binds an already inflated view that holds an image and a title text. Both are checked in order,
 * and a NullPointerException names the first missing id; there is no inflate method.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;

public final class ImageTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShellImageView imageView;

  @NonNull
  public final ShellTextView titleText;

  private ImageTextBinding(@NonNull View rootView, @NonNull ShellImageView imageView,
      @NonNull ShellTextView titleText) {
    // The root is stored as a plain View, so no cast is done and any view type is accepted.
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleText = titleText;
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ShellImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.titleText;
      ShellTextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
      if (titleText == null) {
        break missingId;
      }

      return new ImageTextBinding(rootView, imageView, titleText);
    }
    // Reached only after a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
