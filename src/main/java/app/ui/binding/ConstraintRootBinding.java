/*
 * Wraps a layout whose root is the only view it exposes; the private rootView and the public root
 * field refer to the same ShellConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;

public final class ConstraintRootBinding {
  @NonNull
  private final ShellConstraintLayout rootView;

  @NonNull
  public final ShellConstraintLayout root;

  private ConstraintRootBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull ShellConstraintLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the layout root and not
    // the parent. It is then added by hand, which requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.constraint_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the inflated root is not a ShellConstraintLayout.
    ShellConstraintLayout root = (ShellConstraintLayout) rootView;

    return new ConstraintRootBinding((ShellConstraintLayout) rootView, root);
  }
}
