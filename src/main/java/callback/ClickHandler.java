package callback;

import android.view.View;

/**
 * A click listener that tells its callback which of the binding's listeners fired.
 */
public final class ClickHandler implements View.OnClickListener {

    private final ClickCallback callback;
    private final int sourceId;

    public ClickHandler(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(sourceId, view);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }
}
