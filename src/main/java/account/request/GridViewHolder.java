package account.request;

/**
 * Final and empty; all behavior comes from TransactionManager.
 */
public final class GridViewHolder extends TransactionManager {

}
