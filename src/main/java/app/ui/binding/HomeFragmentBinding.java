/*
 * Finds 28 required descendants of an already inflated root by resource id and keeps them in
 * public final fields. bind is the only way to build an instance. It runs the lookups one after
 * another, casts each hit to its widget type, and calls the constructor only when every lookup
 * found a view. A local variable tracks the id being searched. The first null therefore stops the
 * chain, and that id becomes the resource name in the thrown exception. All references are final,
 * so a binding never points at different views later.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veldebex.daily.expense.widget.ChipChoiceGroup;
import com.veldebex.daily.expense.widget.CustomPeriodSelectionView;
import com.veldebex.daily.expense.widget.PeriodFilterView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellNestedScrollView;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;

import androidx.viewbinding.ViewBindings;

/**
 * The class is final and its constructor private, so instances come only from bind.
 */
public final class HomeFragmentBinding {
    /**
     * The view that bind searched, kept private. It is never matched itself, because the lookup
     * covers only its children and their descendants.
     */
    @NonNull
    private final View rootView;

    /**
     * The first lookup in bind. A root that is not a ViewGroup has no children to search, so it
     * fails here and the message names this id.
     */
    @NonNull
    public final FloatingActionButton addFab;

    /**
     * Holds the view found under R.id.saveButton. The constructor calls that argument editButton,
     * but this field is where it is stored.
     */
    @NonNull
    public final MaterialButton saveButton;

    /**
     * The cast requires ShellNestedScrollView or a subclass. A different view type under this id
     * throws ClassCastException instead of the missing-view exception.
     */
    @NonNull
    public final ShellNestedScrollView scrollContainer;

    /**
     * Accepts HorizontalScrollView or any subclass under R.id.filterScroll.
     */
    @NonNull
    public final HorizontalScrollView filterScroll;

    /**
     * One of three ChipChoiceGroup fields. Each is found under its own id: categoryGroup,
     * periodGroup and tagGroup.
     */
    @NonNull
    public final ChipChoiceGroup categoryGroup;

    /**
     * Looked up without a cast, so a view of any class under this id satisfies bind. Only its
     * presence is checked.
     */
    @NonNull
    public final View categoryDivider;

    /**
     * The seventh lookup. A layout missing it reports R.id.categoryTitle even if later views are
     * also absent.
     */
    @NonNull
    public final ShellTextView categoryTitle;

    /**
     * Receives the periodButton argument, which bind found under R.id.filterButton. The field
     * name, not the parameter name, matches the id.
     */
    @NonNull
    public final MaterialButton filterButton;

    /**
     * The ninth lookup; it must be a ShellTextView or bind throws ClassCastException.
     */
    @NonNull
    public final ShellTextView filterTitle;

    /**
     * The tenth lookup, typed as CustomPeriodSelectionView.
     */
    @NonNull
    public final CustomPeriodSelectionView periodSelection;

    /**
     * Refers to the ViewStub itself. Once inflated, a stub removes itself from its parent, so this
     * field keeps pointing at the detached stub.
     */
    @NonNull
    public final ViewStub emptyStub;

    /**
     * The second ChipChoiceGroup, found under R.id.periodGroup.
     */
    @NonNull
    public final ChipChoiceGroup periodGroup;

    /**
     * A view under this id that is not an AppCompatImageButton fails the cast.
     */
    @NonNull
    public final AppCompatImageButton backButton;

    /**
     * A ShellConstraintLayout found among the root's descendants. It is separate from rootView,
     * which is never matched.
     */
    @NonNull
    public final ShellConstraintLayout contentLayout;

    /**
     * Found under R.id.recyclerView and cast to ShellRecyclerView.
     */
    @NonNull
    public final ShellRecyclerView recyclerView;

    /**
     * The second HorizontalScrollView, independent of filterScroll.
     */
    @NonNull
    public final HorizontalScrollView summaryScroll;

    /**
     * A plain View, so only its existence is required.
     */
    @NonNull
    public final View summaryDivider;

    /**
     * A ShellTextView, the eighteenth lookup.
     */
    @NonNull
    public final ShellTextView summaryTitle;

    /**
     * The third HorizontalScrollView, found under R.id.tagScroll.
     */
    @NonNull
    public final HorizontalScrollView tagScroll;

    /**
     * The third ChipChoiceGroup, found under R.id.tagGroup.
     */
    @NonNull
    public final ChipChoiceGroup tagGroup;

    /**
     * An uncast View, like the other dividers.
     */
    @NonNull
    public final View tagDivider;

    /**
     * Found under R.id.periodFilter and cast to PeriodFilterView, a type separate from
     * periodSelection's.
     */
    @NonNull
    public final PeriodFilterView periodFilter;

    /**
     * A ShellTextView; the twenty-third lookup.
     */
    @NonNull
    public final ShellTextView totalText;

    /**
     * An uncast View; bind only requires that it exists.
     */
    @NonNull
    public final View totalDivider;

    /**
     * An uncast View found under R.id.footerDivider.
     */
    @NonNull
    public final View footerDivider;

    /**
     * One of two footer text views; both must be present.
     */
    @NonNull
    public final ShellTextView footerTitle;

    /**
     * A ShellTextView found under R.id.footerAmount.
     */
    @NonNull
    public final ShellTextView footerAmount;

    /**
     * The last lookup in bind. This ConstraintLayout Group is found like any other child view.
     */
    @NonNull
    public final Group footerGroup;

    /**
     * Only bind calls this constructor, after every argument has passed its null check. Arguments
     * come in the same order as bind passes them.
     */
    private HomeFragmentBinding(@NonNull View rootView,
                          @NonNull FloatingActionButton addFab,
                          @NonNull MaterialButton editButton,
                          @NonNull ShellNestedScrollView scrollContainer,
                          @NonNull HorizontalScrollView filterScroll,
                          @NonNull ChipChoiceGroup categoryGroup,
                          @NonNull View categoryDivider,
                          @NonNull ShellTextView categoryTitle,
                          @NonNull MaterialButton periodButton,
                          @NonNull ShellTextView filterTitle,
                          @NonNull CustomPeriodSelectionView periodSelection,
                          @NonNull ViewStub emptyStub,
                          @NonNull ChipChoiceGroup periodGroup,
                          @NonNull AppCompatImageButton backButton,
                          @NonNull ShellConstraintLayout contentLayout,
                          @NonNull ShellRecyclerView recyclerView,
                          @NonNull HorizontalScrollView summaryScroll,
                          @NonNull View summaryDivider,
                          @NonNull ShellTextView summaryTitle,
                          @NonNull HorizontalScrollView tagScroll,
                          @NonNull ChipChoiceGroup tagGroup,
                          @NonNull View tagDivider,
                          @NonNull PeriodFilterView periodFilter,
                          @NonNull ShellTextView totalText,
                          @NonNull View totalDivider,
                          @NonNull View footerDivider,
                          @NonNull ShellTextView footerTitle,
                          @NonNull ShellTextView footerAmount,
                          @NonNull Group footerGroup) {
        // Kept only in the private field; no public field of this class exposes it.
        this.rootView = rootView;
        this.addFab = addFab;
        // Stores the argument named editButton, which is the R.id.saveButton view, in saveButton.
        this.saveButton = editButton;
        this.scrollContainer = scrollContainer;
        this.filterScroll = filterScroll;
        this.categoryGroup = categoryGroup;
        this.categoryDivider = categoryDivider;
        this.categoryTitle = categoryTitle;
        // Stores the argument named periodButton, which is the R.id.filterButton view, in
        // filterButton.
        this.filterButton = periodButton;
        this.filterTitle = filterTitle;
        this.periodSelection = periodSelection;
        this.emptyStub = emptyStub;
        this.periodGroup = periodGroup;
        this.backButton = backButton;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.summaryScroll = summaryScroll;
        this.summaryDivider = summaryDivider;
        this.summaryTitle = summaryTitle;
        this.tagScroll = tagScroll;
        this.tagGroup = tagGroup;
        this.tagDivider = tagDivider;
        this.periodFilter = periodFilter;
        this.totalText = totalText;
        this.totalDivider = totalDivider;
        this.footerDivider = footerDivider;
        this.footerTitle = footerTitle;
        this.footerAmount = footerAmount;
        this.footerGroup = footerGroup;
    }

    /**
     * Returns a binding with every field non-null, or throws; it never returns null.
     */
    @NonNull
    public static HomeFragmentBinding bind(@NonNull View rootView) {
        // id is set before each lookup. When a lookup returns null and the nesting unwinds, id
        // still names the view that was missing.
        int id = R.id.addFab;
        // findChildViewById searches each child subtree in order and returns the first match, or
        // null. With duplicate ids, the earliest child subtree wins.
        FloatingActionButton addFab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        // Each test guards the next lookup. A null skips everything below and falls through to the
        // exception.
        if (addFab != null) {
            id = R.id.saveButton;
            MaterialButton editButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (editButton != null) {
                id = R.id.scrollContainer;
                ShellNestedScrollView scrollContainer = (ShellNestedScrollView) ViewBindings.findChildViewById(rootView, id);
                if (scrollContainer != null) {
                    id = R.id.filterScroll;
                    HorizontalScrollView filterScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                    if (filterScroll != null) {
                        id = R.id.categoryGroup;
                        ChipChoiceGroup categoryGroup = (ChipChoiceGroup) ViewBindings.findChildViewById(rootView, id);
                        if (categoryGroup != null) {
                            id = R.id.categoryDivider;
                            // No cast here: divider views only need to exist.
                            View categoryDivider = ViewBindings.findChildViewById(rootView, id);
                            if (categoryDivider != null) {
                                id = R.id.categoryTitle;
                                ShellTextView categoryTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
                                if (categoryTitle != null) {
                                    id = R.id.filterButton;
                                    MaterialButton periodButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                    if (periodButton != null) {
                                        id = R.id.filterTitle;
                                        ShellTextView filterTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (filterTitle != null) {
                                            id = R.id.periodSelection;
                                            CustomPeriodSelectionView periodSelection = (CustomPeriodSelectionView) ViewBindings.findChildViewById(rootView, id);
                                            if (periodSelection != null) {
                                                id = R.id.emptyStub;
                                                // The stub must still be in the tree at bind time. A
                                                // stub that was already inflated has left its parent
                                                // and is not found.
                                                ViewStub emptyStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
                                                if (emptyStub != null) {
                                                    id = R.id.periodGroup;
                                                    ChipChoiceGroup periodGroup = (ChipChoiceGroup) ViewBindings.findChildViewById(rootView, id);
                                                    if (periodGroup != null) {
                                                        id = R.id.backButton;
                                                        AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
                                                        if (backButton != null) {
                                                            id = R.id.contentLayout;
                                                            ShellConstraintLayout contentLayout = (ShellConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (contentLayout != null) {
                                                                id = R.id.recyclerView;
                                                                // Lookups run in ascending id order, from R.id.addFab
                                                                // first to R.id.footerGroup last. That order only decides
                                                                // which missing view is reported.
                                                                ShellRecyclerView recyclerView = (ShellRecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                if (recyclerView != null) {
                                                                    id = R.id.summaryScroll;
                                                                    HorizontalScrollView summaryScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (summaryScroll != null) {
                                                                        id = R.id.summaryDivider;
                                                                        View summaryDivider = ViewBindings.findChildViewById(rootView, id);
                                                                        if (summaryDivider != null) {
                                                                            id = R.id.summaryTitle;
                                                                            ShellTextView summaryTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (summaryTitle != null) {
                                                                                id = R.id.tagScroll;
                                                                                HorizontalScrollView tagScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (tagScroll != null) {
                                                                                    id = R.id.tagGroup;
                                                                                    ChipChoiceGroup tagGroup = (ChipChoiceGroup) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tagGroup != null) {
                                                                                        id = R.id.tagDivider;
                                                                                        View tagDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tagDivider != null) {
                                                                                            id = R.id.periodFilter;
                                                                                            PeriodFilterView periodFilter = (PeriodFilterView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (periodFilter != null) {
                                                                                                id = R.id.totalText;
                                                                                                ShellTextView totalText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (totalText != null) {
                                                                                                    id = R.id.totalDivider;
                                                                                                    View totalDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (totalDivider != null) {
                                                                                                        id = R.id.footerDivider;
                                                                                                        View footerDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (footerDivider != null) {
                                                                                                            id = R.id.footerTitle;
                                                                                                            ShellTextView footerTitle = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (footerTitle != null) {
                                                                                                                id = R.id.footerAmount;
                                                                                                                ShellTextView footerAmount = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (footerAmount != null) {
                                                                                                                    id = R.id.footerGroup;
                                                                                                                    // Group is a ConstraintLayout helper, but it is
                                                                                                                    // found by id like any other view.
                                                                                                                    Group footerGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (footerGroup != null) {
                                                                                                                        // Reached only after all 28 lookups succeed.
                                                                                                                        // editButton and periodButton feed the saveButton
                                                                                                                        // and filterButton fields.
                                                                                                                        return new HomeFragmentBinding(rootView, addFab, editButton, scrollContainer,
                                                                                                                                filterScroll, categoryGroup, categoryDivider, categoryTitle, periodButton,
                                                                                                                                filterTitle, periodSelection, emptyStub, periodGroup, backButton,
                                                                                                                                contentLayout, recyclerView, summaryScroll, summaryDivider, summaryTitle,
                                                                                                                                tagScroll, tagGroup, tagDivider, periodFilter, totalText, totalDivider,
                                                                                                                                footerDivider, footerTitle, footerAmount, footerGroup);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. Example: a layout lacking R.id.emptyStub passes ten
        // lookups and fails the eleventh, leaving id equal to R.id.emptyStub. getResourceName then
        // returns its full name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName throws Resources.NotFoundException for an unknown id rather than
        // returning null, so concat always gets a name here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
