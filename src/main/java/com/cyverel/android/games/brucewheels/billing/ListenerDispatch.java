/*
 * Runnable that holds an inventory listener with a result and an inventory, and passes both to
 * onInventoryReady in one call whenever it is run, so the whole delivery can be handed off as a
 * single task.
 */
package com.cyverel.android.games.brucewheels.billing;

final class ListenerDispatch implements Runnable {
	final BillingHelper owner;
	
	private final InventoryListener listener;
	private final BillingResult result;
	private final Inventory inventory;

	ListenerDispatch(BillingHelper owner, InventoryListener listener, BillingResult result, Inventory inventory) {
		this.owner = owner;
		
		this.listener = listener;
		this.result = result;
		this.inventory = inventory;
	}
	@Override
	public final void run() {
		listener.onInventoryReady(result, inventory);
	}
}
