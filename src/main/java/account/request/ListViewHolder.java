package account.request;

/**
 * Final and empty; all behavior comes from TransactionManager.
 */
public final class ListViewHolder extends TransactionManager {

}
