/*
 * Binds an expense card layout. inflate creates the view tree and bind looks up seven required
 * children by id, returning a holder whose fields give direct access to the title, value, summary
 * and footer texts, the two cards and the chart container. A missing child stops binding with a
 * NullPointerException that names its resource id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;

public final class ExpenseCardBinding {
  @NonNull
  private final ShellConstraintLayout rootView;

  @NonNull
  public final ShellTextView titleText;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final ShellTextView valueText;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final FrameLayout chartContainer;

  @NonNull
  public final ShellTextView footerText;

  @NonNull
  public final ShellTextView summaryText;

  private ExpenseCardBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull ShellTextView titleText, @NonNull MaterialCardView firstCard,
      @NonNull ShellTextView valueText, @NonNull MaterialCardView secondCard,
      @NonNull FrameLayout chartContainer, @NonNull ShellTextView footerText,
      @NonNull ShellTextView summaryText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstCard = firstCard;
    this.valueText = valueText;
    this.secondCard = secondCard;
    this.chartContainer = chartContainer;
    this.footerText = footerText;
    this.summaryText = summaryText;
  }

  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached binding: with no parent, the root is not attached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so inflate returns the layout root itself. When
    // attaching, addView is called separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.expense_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseCardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after an early break the error reports the
    // first missing view in the order checked below.
    int id;
    missingId: {
      // Field names differ from some ids: titleText comes from R.id.title and valueText from
      // R.id.value.
      id = R.id.title;
      ShellTextView titleText = ViewBindings.findChildViewById(rootView, R.id.title);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.firstCard;
      MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, R.id.firstCard);
      if (firstCard == null) {
        break missingId;
      }

      id = R.id.value;
      ShellTextView valueText = ViewBindings.findChildViewById(rootView, R.id.value);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.secondCard;
      MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, R.id.secondCard);
      if (secondCard == null) {
        break missingId;
      }

      id = R.id.chartContainer;
      FrameLayout chartContainer = ViewBindings.findChildViewById(rootView, R.id.chartContainer);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.footerText;
      ShellTextView footerText = ViewBindings.findChildViewById(rootView, R.id.footerText);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.summaryText;
      ShellTextView summaryText = ViewBindings.findChildViewById(rootView, R.id.summaryText);
      if (summaryText == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root of another type throws ClassCastException.
      return new ExpenseCardBinding((ShellConstraintLayout) rootView, titleText, firstCard, valueText,
          secondCard, chartContainer, footerText, summaryText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
