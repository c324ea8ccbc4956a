/*
 * Declares the abstract data-binding holder for a list screen with a title, a divider, a recycler
 * view and a floating action button. Its static inflate methods let the data binding library
 * create the concrete binding for R.layout.fab_list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;

public abstract class FabListBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ShellTextView titleText;

  @NonNull
  public final ShellRecyclerView recyclerView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * The local field count passed here sets how many observable slots the base class tracks; the
   * shown implementation passes 0.
   */
  protected FabListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ShellTextView titleText, ShellRecyclerView recyclerView,
      FloatingActionButton fab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.fab = fab;
  }

  @NonNull
  public static FabListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FabListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with a null parent and attachToParent false, so callers add the
    // root themselves.
    return ViewDataBinding.inflateInternal(inflater,
        R.layout.fab_list, null, false, component);
  }
}
