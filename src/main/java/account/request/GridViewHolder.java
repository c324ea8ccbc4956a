package account.request;

/**
 * Final and empty; all behavior comes from ViewHolderBase.
 */
public final class GridViewHolder extends ViewHolderBase {

}
