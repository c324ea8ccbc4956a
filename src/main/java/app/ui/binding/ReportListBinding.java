/*
 * Binds a report list layout. inflate builds the tree, and bind looks up eight required children
 * in a fixed order, including a recycler view, a period filter and a constraint Group with
 * empty-state texts. The returned holder exposes them as fields; a missing child ends binding with
 * a NullPointerException that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.PeriodFilterView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;

public final class ReportListBinding {
  @NonNull
  private final ShellConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ShellRecyclerView recyclerView;

  /**
   * A ConstraintLayout Group; setting its visibility changes every view it references.
   */
  @NonNull
  public final Group emptyGroup;

  /**
   * Found under R.id.emptyTitleText, not R.id.titleText.
   */
  @NonNull
  public final ShellTextView titleText;

  @NonNull
  public final ShellTextView subtitleText;

  @NonNull
  public final ShellConstraintLayout contentLayout;

  @NonNull
  public final PeriodFilterView periodFilter;

  @NonNull
  public final View divider;

  private ReportListBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull ShellRecyclerView recyclerView,
      @NonNull Group emptyGroup, @NonNull ShellTextView titleText,
      @NonNull ShellTextView subtitleText, @NonNull ShellConstraintLayout contentLayout,
      @NonNull PeriodFilterView periodFilter, @NonNull View divider) {
    this.rootView = rootView;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.emptyGroup = emptyGroup;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentLayout = contentLayout;
    this.periodFilter = periodFilter;
    this.divider = divider;
  }

  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportListBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached binding with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to inflate, so the returned view is always the layout root.
    // When it is true, addView is called separately and parent must not be null.
    View root = inflater.inflate(R.layout.report_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListBinding bind(@NonNull View rootView) {
    // Set to each id before its lookup. After an early break it still names the view that was
    // missing, and the check order decides which id is reported when several are absent.
    int id;
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.fab);
      if (fab == null) {
        break missingId;
      }

      id = R.id.reportRecyclerView;
      // The recycler view is looked up by R.id.reportRecyclerView, not R.id.recyclerView.
      ShellRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.reportRecyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyGroup;
      Group emptyGroup = ViewBindings.findChildViewById(rootView, R.id.emptyGroup);
      if (emptyGroup == null) {
        break missingId;
      }

      id = R.id.emptyTitleText;
      ShellTextView titleText = ViewBindings.findChildViewById(rootView, R.id.emptyTitleText);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      ShellTextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitleText);
      if (subtitleText == null) {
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

      // Casting the root throws ClassCastException if the layout's top view is not a
      // ShellConstraintLayout.
      return new ReportListBinding((ShellConstraintLayout) rootView, fab, recyclerView, emptyGroup,
          titleText, subtitleText, contentLayout, periodFilter, divider);
    }
    // getResourceName gives the full package:type/name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
