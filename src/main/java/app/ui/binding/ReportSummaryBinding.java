/*
 * Binds a report summary layout with four report cards inside a nested scroll view, plus a period
 * filter, a divider and a content container. inflate creates the tree and passes its root to bind.
 * bind checks eight children in a fixed order and either returns the holder or throws a
 * NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.PeriodFilterView;
import com.veldebex.daily.expense.widget.ReportCardView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellNestedScrollView;

public final class ReportSummaryBinding {
  @NonNull
  private final ShellConstraintLayout rootView;

  @NonNull
  public final ReportCardView reportCardOne;

  @NonNull
  public final ReportCardView reportCardTwo;

  @NonNull
  public final ShellNestedScrollView scrollView;

  @NonNull
  public final ReportCardView reportCardThree;

  @NonNull
  public final ReportCardView reportCardFour;

  /**
   * Found under R.id.contentLayout, though the field is named container.
   */
  @NonNull
  public final ShellConstraintLayout container;

  @NonNull
  public final PeriodFilterView periodFilter;

  @NonNull
  public final View divider;

  private ReportSummaryBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull ReportCardView reportCardOne, @NonNull ReportCardView reportCardTwo,
      @NonNull ShellNestedScrollView scrollView, @NonNull ReportCardView reportCardThree,
      @NonNull ReportCardView reportCardFour, @NonNull ShellConstraintLayout container,
      @NonNull PeriodFilterView periodFilter, @NonNull View divider) {
    this.rootView = rootView;
    this.reportCardOne = reportCardOne;
    this.reportCardTwo = reportCardTwo;
    this.scrollView = scrollView;
    this.reportCardThree = reportCardThree;
    this.reportCardFour = reportCardFour;
    this.container = container;
    this.periodFilter = periodFilter;
    this.divider = divider;
  }

  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the result is the layout root. attachToParent then triggers a
    // separate addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.report_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportSummaryBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so that the exception after an early break names the view
    // that failed.
    int id;
    missingId: {
      id = R.id.report_card_one;
      // The card ids use snake_case, unlike the camelCase ids of the other children.
      ReportCardView reportCardOne = ViewBindings.findChildViewById(rootView, R.id.report_card_one);
      if (reportCardOne == null) {
        break missingId;
      }

      id = R.id.report_card_two;
      ReportCardView reportCardTwo = ViewBindings.findChildViewById(rootView, R.id.report_card_two);
      if (reportCardTwo == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The scroll view is checked after the first two cards. Because findChildViewById searches
      // descendants of the root's children, cards nested inside the scroll view are found
      // regardless of that order.
      ShellNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.report_card_three;
      ReportCardView reportCardThree = ViewBindings.findChildViewById(rootView, R.id.report_card_three);
      if (reportCardThree == null) {
        break missingId;
      }

      id = R.id.report_card_four;
      ReportCardView reportCardFour = ViewBindings.findChildViewById(rootView, R.id.report_card_four);
      if (reportCardFour == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ShellConstraintLayout container = ViewBindings.findChildViewById(rootView, R.id.contentLayout);
      if (container == null) {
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

      // The root is cast, not looked up; a root of another type throws ClassCastException.
      return new ReportSummaryBinding((ShellConstraintLayout) rootView, reportCardOne,
          reportCardTwo, scrollView, reportCardThree, reportCardFour, container, periodFilter,
          divider);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
