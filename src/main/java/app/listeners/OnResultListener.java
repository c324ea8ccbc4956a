package app.listeners;

/**
 * Listener contract used to notify the caller about the outcome of a request.
 */
public interface OnResultListener {

    /**
     * Notifies the caller that the request finished.
     *
     * @param requestId id of the request
     * @param status    completion status
     * @param message   additional information
     */
    void onResult(int requestId, int status, String message);

    /**
     * Notifies the caller that the request was cancelled.
     */
    void onCancel();
}
