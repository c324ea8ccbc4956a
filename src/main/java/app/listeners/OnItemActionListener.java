package app.listeners;

import account.model.AccountModel;

/**
 * A single abstract method, so a lambda can implement it.
 */
public interface OnItemActionListener {
	/**
	 * Handles the specific item action.
	 */
	void onItemAction(int actionType, AccountModel item);
}
