/*
 * Holds typed references to the twenty required views of the summary_cards layout. These are two
 * cards, a scroll view, and text views for income, expense, balance, savings, budget, spent and
 * remaining, each with a paired label, plus title, date and note. inflate creates the layout, adds
 * it to a parent only when asked, and passes the root to bind. bind looks each view up by id in a
 * fixed order and either builds the binding or throws a NullPointerException naming the first id
 * that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellNestedScrollView;
import com.cynovia.view.widgets.ShellTextView;

import androidx.viewbinding.ViewBindings;

public final class SummaryCardsBinding {
  /**
   * The root of the layout, returned by getRoot(); bind requires it to be a ShellConstraintLayout.
   */
  private final ShellConstraintLayout rootView;

  public final MaterialCardView incomeCard;

  public final ShellNestedScrollView scrollView;

  public final ShellTextView titleText;

  public final MaterialCardView expenseCard;

  public final ShellTextView incomeText;

  public final ShellTextView incomeLabel;

  public final ShellTextView expenseText;

  public final ShellTextView expenseLabel;

  public final ShellTextView balanceText;

  public final ShellTextView balanceLabel;

  public final ShellTextView savingsText;

  public final ShellTextView savingsLabel;

  public final ShellTextView budgetText;

  public final ShellTextView budgetLabel;

  public final ShellTextView spentText;

  public final ShellTextView spentLabel;

  public final ShellTextView remainingText;

  public final ShellTextView remainingLabel;

  public final ShellTextView dateText;

  public final ShellTextView noteText;

  /**
   * Private, so instances come only from bind, which has checked every argument for null.
   */
  private SummaryCardsBinding(ShellConstraintLayout rootView, MaterialCardView incomeCard,
      ShellNestedScrollView scrollView, ShellTextView titleText, MaterialCardView expenseCard,
      ShellTextView incomeText, ShellTextView incomeLabel, ShellTextView expenseText,
      ShellTextView expenseLabel, ShellTextView balanceText, ShellTextView balanceLabel,
      ShellTextView savingsText, ShellTextView savingsLabel, ShellTextView budgetText,
      ShellTextView budgetLabel, ShellTextView spentText, ShellTextView spentLabel,
      ShellTextView remainingText, ShellTextView remainingLabel, ShellTextView dateText,
      ShellTextView noteText) {
    this.rootView = rootView;
    this.incomeCard = incomeCard;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.expenseCard = expenseCard;
    this.incomeText = incomeText;
    this.incomeLabel = incomeLabel;
    this.expenseText = expenseText;
    this.expenseLabel = expenseLabel;
    this.balanceText = balanceText;
    this.balanceLabel = balanceLabel;
    this.savingsText = savingsText;
    this.savingsLabel = savingsLabel;
    this.budgetText = budgetText;
    this.budgetLabel = budgetLabel;
    this.spentText = spentText;
    this.spentLabel = spentLabel;
    this.remainingText = remainingText;
    this.remainingLabel = remainingLabel;
    this.dateText = dateText;
    this.noteText = noteText;
  }

  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  public static SummaryCardsBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  public static SummaryCardsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps this layout's root as the binding's root;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.summary_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Because each lookup stops at the first miss, a layout missing both incomeCard and noteText
   * reports only incomeCard.
   */
  public static SummaryCardsBinding bind(View rootView) {
    // Looks up each required child in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The cast assumes the view under this id is a MaterialCardView; another type fails with
      // ClassCastException rather than the missing-view error.
      id = R.id.incomeCard;
      MaterialCardView incomeCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (incomeCard == null) {
        break missingId;
      }

      // The scroll view is a lookup like any other, so the cards and text views are found by id
      // wherever they sit under the root.
      id = R.id.scrollView;
      ShellNestedScrollView scrollView = (ShellNestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleText;
      ShellTextView titleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.expenseCard;
      MaterialCardView expenseCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (expenseCard == null) {
        break missingId;
      }

      // From here each value text is looked up right before its label, pair by pair; the order
      // only decides which id is named when several are missing.
      id = R.id.incomeText;
      ShellTextView incomeText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (incomeText == null) {
        break missingId;
      }

      id = R.id.incomeLabel;
      ShellTextView incomeLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (incomeLabel == null) {
        break missingId;
      }

      id = R.id.expenseText;
      ShellTextView expenseText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (expenseText == null) {
        break missingId;
      }

      id = R.id.expenseLabel;
      ShellTextView expenseLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (expenseLabel == null) {
        break missingId;
      }

      id = R.id.balanceText;
      ShellTextView balanceText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.balanceLabel;
      ShellTextView balanceLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.savingsText;
      ShellTextView savingsText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (savingsText == null) {
        break missingId;
      }

      id = R.id.savingsLabel;
      ShellTextView savingsLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (savingsLabel == null) {
        break missingId;
      }

      id = R.id.budgetText;
      ShellTextView budgetText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (budgetText == null) {
        break missingId;
      }

      id = R.id.budgetLabel;
      ShellTextView budgetLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (budgetLabel == null) {
        break missingId;
      }

      id = R.id.spentText;
      ShellTextView spentText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (spentText == null) {
        break missingId;
      }

      id = R.id.spentLabel;
      ShellTextView spentLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (spentLabel == null) {
        break missingId;
      }

      id = R.id.remainingText;
      ShellTextView remainingText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
        break missingId;
      }

      id = R.id.remainingLabel;
      ShellTextView remainingLabel = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (remainingLabel == null) {
        break missingId;
      }

      // dateText and noteText have no paired label.
      id = R.id.dateText;
      ShellTextView dateText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.noteText;
      ShellTextView noteText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameters; seventeen of them are
      // ShellTextView, so a swapped pair would compile and show text in the wrong view.
      return new SummaryCardsBinding((ShellConstraintLayout) rootView, incomeCard, scrollView,
          titleText, expenseCard, incomeText, incomeLabel, expenseText, expenseLabel, balanceText,
          balanceLabel, savingsText, savingsLabel, budgetText, budgetLabel, spentText, spentLabel,
          remainingText, remainingLabel, dateText, noteText);
    }
    // id still holds the lookup that failed, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
