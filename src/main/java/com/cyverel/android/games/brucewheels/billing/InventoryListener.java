/*
 * Callback interface receiving a BillingResult together with the loaded Inventory.
 */
package com.cyverel.android.games.brucewheels.billing;

public interface InventoryListener {
	public void onInventoryReady(BillingResult result, Inventory inv);
}
