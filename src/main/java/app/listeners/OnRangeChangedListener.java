package app.listeners;

/**
 * Callback interface used to expose range changed values.
 */
public interface OnRangeChangedListener {
    /**
     * Invoked when the range changes.
     *
     * @param start start boundary
     * @param end   end boundary
     */
    void onRangeChanged(int start, int end);
}
