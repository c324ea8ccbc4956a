/*
 * Holds typed references to the dashboard layout's views so callers can reach them without
 * repeated lookups. inflate turns R.layout.dashboard into a view tree and passes its root to bind.
 * bind resolves every child ID in a fixed order and only then calls the private constructor, so an
 * instance exists only when all 33 child views were found. The fields are final and set once, and
 * bind only reads the hierarchy. A layout that lacks one of the IDs makes bind throw instead of
 * returning a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.CircleIndicator;
import com.veldebex.daily.expense.widget.floatingactionbutton.FloatingActionButton;
import com.veldebex.daily.expense.widget.floatingactionbutton.FloatingActionMenu;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellNestedScrollView;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;
import com.cynovia.view.widgets.ShellViewPager;

/**
 * The constructor is private, so instances come only from bind, and every public view field refers
 * to a view inside the same root.
 */
public final class DashboardBinding {

  /**
   * The layout's outermost view, kept private and exposed through getRoot; bind casts the passed
   * root to this type, so a layout whose root is another type fails there with ClassCastException.
   */
  @NonNull
  private final ShellConstraintLayout rootView;

  /**
   * Field names do not follow the layout IDs they are read from, and bind holds the mapping: this
   * one comes from R.id.fabSave and secondaryFab from R.id.fabEdit.
   */
  @NonNull
  public final FloatingActionButton primaryFab;

  @NonNull
  public final FloatingActionButton secondaryFab;

  @NonNull
  public final MaterialCardView summaryCard;

  @NonNull
  public final ShellTextView summaryTitle;

  @NonNull
  public final ShellTextView summaryValue;

  @NonNull
  public final ShellTextView summaryLabel;

  @NonNull
  public final ShellTextView summaryDetail;

  @NonNull
  public final CircleIndicator pageIndicator;

  @NonNull
  public final View divider;

  /**
   * Filled from R.id.radioButtonIncome; endOption is its counterpart from R.id.radioButtonExpense.
   */
  @NonNull
  public final RadioButton startOption;

  @NonNull
  public final FloatingActionMenu actionMenu;

  /**
   * Read from R.id.contentLayout, so renaming that ID in the layout breaks bind even though the
   * field name does not mention it.
   */
  @NonNull
  public final ShellNestedScrollView scrollView;

  @NonNull
  public final RadioButton endOption;

  @NonNull
  public final ShellTextView headerText;

  @NonNull
  public final MaterialCardView listCard;

  @NonNull
  public final ShellTextView listTitle;

  @NonNull
  public final ShellRecyclerView listRecycler;

  @NonNull
  public final ShellTextView listFooter;

  @NonNull
  public final ShellTextView sectionTitle;

  /**
   * The three stat texts come from R.id.labelNote, R.id.labelDate and R.id.labelAmount, in that
   * start, center, end order.
   */
  @NonNull
  public final ShellTextView statTextStart;

  @NonNull
  public final ShellTextView statTextCenter;

  @NonNull
  public final ShellTextView statTextEnd;

  @NonNull
  public final View separatorTop;

  @NonNull
  public final View separatorBottom;

  @NonNull
  public final ShellTextView optionLabel;

  @NonNull
  public final RadioGroup optionGroup;

  @NonNull
  public final FloatingActionButton tertiaryFab;

  /**
   * Typed as MaterialButton although its ID is R.id.fabCancel, so the cast in bind requires a
   * MaterialButton or subclass under that ID.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ShellViewPager viewPager;

  @NonNull
  public final ShellTextView pagerTitle;

  @NonNull
  public final ShellTextView pagerSubtitle;

  @NonNull
  public final MaterialCardView pagerCardStart;

  @NonNull
  public final MaterialCardView pagerCardEnd;

  /**
   * Only assigns. All lookups and null checks happen in bind before this runs, which is why the
   * parameters carry non-null annotations without checks here.
   */
  private DashboardBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull FloatingActionButton primaryFab, @NonNull FloatingActionButton secondaryFab,
      @NonNull MaterialCardView summaryCard, @NonNull ShellTextView summaryTitle,
      @NonNull ShellTextView summaryValue, @NonNull ShellTextView summaryLabel,
      @NonNull ShellTextView summaryDetail, @NonNull CircleIndicator pageIndicator,
      @NonNull View divider, @NonNull RadioButton startOption,
      @NonNull FloatingActionMenu actionMenu, @NonNull ShellNestedScrollView scrollView,
      @NonNull RadioButton endOption, @NonNull ShellTextView headerText,
      @NonNull MaterialCardView listCard, @NonNull ShellTextView listTitle,
      @NonNull ShellRecyclerView listRecycler, @NonNull ShellTextView listFooter,
      @NonNull ShellTextView sectionTitle, @NonNull ShellTextView statTextStart,
      @NonNull ShellTextView statTextCenter, @NonNull ShellTextView statTextEnd,
      @NonNull View separatorTop, @NonNull View separatorBottom,
      @NonNull ShellTextView optionLabel, @NonNull RadioGroup optionGroup,
      @NonNull FloatingActionButton tertiaryFab, @NonNull MaterialButton actionButton,
      @NonNull ShellViewPager viewPager, @NonNull ShellTextView pagerTitle,
      @NonNull ShellTextView pagerSubtitle, @NonNull MaterialCardView pagerCardStart,
      @NonNull MaterialCardView pagerCardEnd) {
    this.rootView = rootView;
    this.primaryFab = primaryFab;
    this.secondaryFab = secondaryFab;
    this.summaryCard = summaryCard;
    this.summaryTitle = summaryTitle;
    this.summaryValue = summaryValue;
    this.summaryLabel = summaryLabel;
    this.summaryDetail = summaryDetail;
    this.pageIndicator = pageIndicator;
    this.divider = divider;
    this.startOption = startOption;
    this.actionMenu = actionMenu;
    this.scrollView = scrollView;
    this.endOption = endOption;
    this.headerText = headerText;
    this.listCard = listCard;
    this.listTitle = listTitle;
    this.listRecycler = listRecycler;
    this.listFooter = listFooter;
    this.sectionTitle = sectionTitle;
    this.statTextStart = statTextStart;
    this.statTextCenter = statTextCenter;
    this.statTextEnd = statTextEnd;
    this.separatorTop = separatorTop;
    this.separatorBottom = separatorBottom;
    this.optionLabel = optionLabel;
    this.optionGroup = optionGroup;
    this.tertiaryFab = tertiaryFab;
    this.actionButton = actionButton;
    this.viewPager = viewPager;
    this.pagerTitle = pagerTitle;
    this.pagerSubtitle = pagerSubtitle;
    this.pagerCardStart = pagerCardStart;
    this.pagerCardEnd = pagerCardEnd;
  }

  /**
   * Returns the root that was passed to bind; for inflate this is the freshly inflated layout and
   * not the parent.
   */
  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout's own root; with true it
    // would return parent, and bind would then start its ID lookups from the wrong view.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    // Attaching here gives the same end result as attaching during inflation; parent is
    // dereferenced, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional addView, so the lookups search the inflated tree in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static DashboardBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup jumps to the same error path after this block, and only reaching the
    // return inside it avoids that path.
    missingId: {
      id = R.id.fabSave;
      // findChildViewById searches below rootView. A view with the right ID but the wrong class
      // makes the cast throw ClassCastException instead of taking the missing-ID path.
      FloatingActionButton primaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (primaryFab == null) {
        break missingId;
      }

      id = R.id.fabEdit;
      FloatingActionButton secondaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryFab == null) {
        break missingId;
      }

      id = R.id.summaryCard;
      MaterialCardView summaryCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = R.id.balanceTitle;
      ShellTextView summaryTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.balanceValue;
      ShellTextView summaryValue = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryValue == null) {
        break missingId;
      }

      id = R.id.summaryLabel;
      ShellTextView summaryLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryLabel == null) {
        break missingId;
      }

      id = R.id.summaryDetail;
      ShellTextView summaryDetail = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryDetail == null) {
        break missingId;
      }

      id = R.id.pageIndicator;
      CircleIndicator pageIndicator = (CircleIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.divider;
      // Plain View lookups need no cast, so any view type under R.id.divider is accepted; the same
      // holds for the two separators.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.radioButtonIncome;
      RadioButton startOption = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (startOption == null) {
        break missingId;
      }

      id = R.id.fabMenu;
      FloatingActionMenu actionMenu = (FloatingActionMenu) ViewBindings.findChildViewById(rootView, id);
      if (actionMenu == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ShellNestedScrollView scrollView = (ShellNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.radioButtonExpense;
      RadioButton endOption = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (endOption == null) {
        break missingId;
      }

      id = R.id.textHeader;
      ShellTextView headerText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.listCard;
      MaterialCardView listCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (listCard == null) {
        break missingId;
      }

      id = R.id.listTitle;
      ShellTextView listTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // listRecycler is read from R.id.listItems and listFooter from R.id.textTotal; the list
      // card, its title, the recycler and the footer are all required.
      id = R.id.listItems;
      ShellRecyclerView listRecycler = (ShellRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.textTotal;
      ShellTextView listFooter = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (listFooter == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      ShellTextView sectionTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.labelNote;
      ShellTextView statTextStart = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (statTextStart == null) {
        break missingId;
      }

      id = R.id.labelDate;
      ShellTextView statTextCenter = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (statTextCenter == null) {
        break missingId;
      }

      id = R.id.labelAmount;
      ShellTextView statTextEnd = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (statTextEnd == null) {
        break missingId;
      }

      id = R.id.separatorTop;
      View separatorTop = ViewBindings.findChildViewById(rootView, id);
      if (separatorTop == null) {
        break missingId;
      }

      id = R.id.separatorBottom;
      View separatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = R.id.optionLabel;
      ShellTextView optionLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (optionLabel == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup optionGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.fabAdd;
      FloatingActionButton tertiaryFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryFab == null) {
        break missingId;
      }

      id = R.id.fabCancel;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ShellViewPager viewPager = (ShellViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.pagerTitle;
      ShellTextView pagerTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (pagerTitle == null) {
        break missingId;
      }

      id = R.id.pagerSubtitle;
      ShellTextView pagerSubtitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (pagerSubtitle == null) {
        break missingId;
      }

      id = R.id.pagerCardStart;
      MaterialCardView pagerCardStart = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (pagerCardStart == null) {
        break missingId;
      }

      id = R.id.pagerCardEnd;
      MaterialCardView pagerCardEnd = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (pagerCardEnd == null) {
        break missingId;
      }

      // Reached only when all 33 lookups returned non-null; the root is cast last, after all
      // children were found.
      return new DashboardBinding((ShellConstraintLayout) rootView, primaryFab, secondaryFab,
          summaryCard, summaryTitle, summaryValue, summaryLabel, summaryDetail, pageIndicator,
          divider, startOption, actionMenu, scrollView, endOption, headerText, listCard,
          listTitle, listRecycler, listFooter, sectionTitle, statTextStart, statTextCenter,
          statTextEnd, separatorTop, separatorBottom, optionLabel, optionGroup, tertiaryFab,
          actionButton, viewPager, pagerTitle, pagerSubtitle, pagerCardStart, pagerCardEnd);
    }
    // getResourceName turns the saved numeric ID into a readable resource name, so the message
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the absent view as a NullPointerException, so callers never receive a binding with
    // null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
