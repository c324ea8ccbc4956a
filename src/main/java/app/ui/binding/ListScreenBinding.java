/*
 * Base type for the list screen binding. It holds the recycler view, title text and progress bar
 * supplied by a subclass, plus the DebtViewModel that subclasses bind from. Its bind helpers
 * resolve the concrete binding for R.layout.list_screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;

import app.debt.DebtViewModel;

public abstract class ListScreenBinding extends ViewDataBinding {

  public final ShellRecyclerView recyclerView;

  public final ShellTextView titleText;

  public final ProgressBar progressBar;

  @Nullable
  protected DebtViewModel viewModel;

  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShellRecyclerView recyclerView, ShellTextView titleText,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.progressBar = progressBar;
  }

  public abstract void setViewModel(@Nullable DebtViewModel viewModel);

  @NonNull
  public static ListScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with the list_screen layout ID, which picks the binding
    // class for that layout. The cast fails if the result is not a ListScreenBinding.
    return (ListScreenBinding)bind(component, view, R.layout.list_screen);
  }
}
