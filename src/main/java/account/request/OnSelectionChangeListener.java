package account.request;

/**
 * Told how a repository's background task went. The position is the request code the caller
 * started the task with.
 */
public interface OnSelectionChangeListener {

    /**
     * All four callbacks take only a position and have no defaults. This one comes when the task
     * has ended, before onTaskSucceeded or onTaskFailed.
     */
    void onTaskFinished(int position);

    void onTaskFailed(int position);

    /** Sent from the worker thread once the database is open. */
    void onTaskStarted(int position);

    void onTaskSucceeded(int position);

}
