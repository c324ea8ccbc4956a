/*
 * Binds the feedback e-mail layout to an ExpenseViewModel. The note field shows the model's
 * feedbackNote and writes each edit back to it. The back and send images go through ClickHandler
 * ids 1 and 2 to onBackClick and onSendClick. Every change only sets bits in dirtyFlags and asks
 * for a rebind; executeBindings later takes and clears those bits under the object's lock and does
 * only the work they call for.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.BR;

import app.viewmodel.ExpenseViewModel;
import callback.ClickHandler;

/**
 * The feedback e-mail form: the note is bound both ways to the view model's feedback text, the
 * back image dismisses and the send icon sends.
 */
public class TransactionBaseBindingImpl extends TransactionBaseBinding implements ClickHandler.ClickCallback {

    /**
     * Both listeners forward to onClick below, and the id each carries picks the model action.
     */
    private final View.OnClickListener backListener;
    private final View.OnClickListener sendListener;
    private final InverseBindingListener noteChanged;
    // 0x1: feedback text changed, 0x2: view model changed, 0x4: full rebind
    private long dirtyFlags = -1L;

    /**
     * mapBindings collects the layout's views into an array of 7 indexed by binding position, and
     * the private constructor hands them to the superclass.
     */
    public TransactionBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, (SparseIntArray) null));
    }

    private TransactionBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 1, (ShellImageView) views[1], (TextInputEditText) views[6],
                (ShellConstraintLayout) views[0], (ShellImageView) views[2], (ShellTextView) views[3],
                (ShellTextView) views[4], (TextInputLayout) views[5]);
        for (Object view : views) {
            ((View) view).setTag(null);
        }
        setRootTag(root);
        backListener = new ClickHandler(this, 1);
        sendListener = new ClickHandler(this, 2);
        // This is the inverse side of the two-way binding: each text change copies the field's
        // text into feedbackNote, and nothing is written while no view model is set.
        noteChanged = () -> {
            ExpenseViewModel model = viewModel;
            if (model != null) {
                model.getFeedbackNote().setValue(TextViewBindingAdapter.getTextString(noteInput));
            }
        };
        // The first pass installs the listeners and the text watcher because invalidateAll sets
        // the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so it replaces the starting value of -1 and only the
            // full-rebind bit remains.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((ExpenseViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ExpenseViewModel viewModel) {
        // The field is set before the flag so the next pass reads the new model; bit 0x2 rebinds
        // the text but leaves the listeners alone.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change of the registered feedbackNote, local field 0, marks the text dirty; any
        // other field or id is ignored.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Taking and clearing the flags together means a change that arrives during this pass
            // sets fresh bits for another pass instead of being lost.
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        ExpenseViewModel model = viewModel;
        MutableLiveData<String> text = model != null ? model.getFeedbackNote() : null;
        // Any bit rebinds the text. For example, dirty 0x2 gives 0x2 & 0x7 = 2, so the LiveData
        // registration moves to the new model's feedbackNote and its value is shown; a null model
        // shows null text.
        if ((dirty & 0x7L) != 0) {
            updateLiveDataRegistration(0, text);
            TextViewBindingAdapter.setText(noteInput, text != null ? text.getValue() : null);
        }
        // Listeners do not depend on the model, so they are installed only on a full rebind: 0x2 &
        // 0x4 is 0.
        if ((dirty & 0x4L) != 0) {
            backImage.setOnClickListener(backListener);
            iconImage.setOnClickListener(sendListener);
            TextViewBindingAdapter.setTextWatcher(noteInput, null, null, null, noteChanged);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        ExpenseViewModel model = viewModel;
        if (model == null) {
            return;
        }
        // Only ids 1 and 2 are created here, so any id other than 1 sends.
        if (sourceId == 1) {
            model.onBackClick();
        } else {
            model.onSendClick();
        }
    }
}
