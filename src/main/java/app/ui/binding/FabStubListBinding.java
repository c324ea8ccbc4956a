/*
 * Binds a list screen layout with a floating action button, a ViewStub, a period filter, a divider
 * and a recycler view inside a content layout. inflate builds the tree and hands its root to bind.
 * bind looks up six children in a fixed order and either returns the holder or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.PeriodFilterView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellRecyclerView;

public final class FabStubListBinding {
  @NonNull
  private final ShellConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Holds the ViewStub as found at bind time; once the stub is inflated it is removed from the
   * hierarchy, and this reference no longer points at a view in the tree.
   */
  @NonNull
  public final ViewStub emptyStub;

  @NonNull
  public final ShellConstraintLayout contentLayout;

  @NonNull
  public final PeriodFilterView periodFilter;

  @NonNull
  public final View divider;

  @NonNull
  public final ShellRecyclerView recyclerView;

  private FabStubListBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull ViewStub emptyStub,
      @NonNull ShellConstraintLayout contentLayout, @NonNull PeriodFilterView periodFilter,
      @NonNull View divider, @NonNull ShellRecyclerView recyclerView) {
    this.rootView = rootView;
    this.fab = fab;
    this.emptyStub = emptyStub;
    this.contentLayout = contentLayout;
    this.periodFilter = periodFilter;
    this.divider = divider;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabStubListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout root; attaching afterward with addView needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fab_stub_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabStubListBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so it names the view that broke the chain when the block exits
    // early.
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.fab);
      if (fab == null) {
        break missingId;
      }

      id = R.id.emptyStub;
      // findChildViewById searches the root's children and their descendants, so nested views such
      // as those inside the content layout are found, but the root itself is never matched.
      ViewStub emptyStub = ViewBindings.findChildViewById(rootView, R.id.emptyStub);
      if (emptyStub == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ShellConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.contentLayout);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.periodFilter;
      PeriodFilterView periodFilter = ViewBindings.findChildViewById(rootView, R.id.periodFilter);
      if (periodFilter == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ShellRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is a different type.
      return new FabStubListBinding((ShellConstraintLayout) rootView, fab, emptyStub,
          contentLayout, periodFilter, divider, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
