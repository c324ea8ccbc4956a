package account.request;

/**
 * Listener interface used to communicate selection updates.
 */
public interface OnSelectionChangeListener {

    /**
     * All four callbacks take only a position and have no defaults.
     */
    void onSelected(int position);

    void onDeselected(int position);

    void onHovered(int position);

    void onLongPressed(int position);

}
