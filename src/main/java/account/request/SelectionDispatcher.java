package account.request;

import app.budget.data.ResultCallback;

/**
 * Dispatches task callbacks to the configured listener.
 */
public abstract class SelectionDispatcher implements ResultCallback {

    /** Current position. */
    private int position;

    /** Optional task listener. */
    private OnSelectionChangeListener listener;

    /**
     * A null listener makes this a no-op. The argument is forwarded, not the stored position
     * field.
     */
    @Override
    public void onResult(int position) {
        if (listener != null) {
            listener.onTaskFinished(position);
        }
        if (listener != null) {
            listener.onTaskFailed(position);
        }
    }

    public final OnSelectionChangeListener getListener() {
        return listener;
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Null is accepted and turns task callbacks off.
     */
    public final void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

}
