package com.cyverel.android.games.brucewheels.billing;

/**
 * Test-only: the inventory a billing service hands back when premium is owned. The billing
 * stand-in itself always answers unpaid; only tests build this.
 */
public final class PaidInventory {

	private PaidInventory() {
	}

	public static Inventory withPremium() {
		Purchase purchase = new Purchase();
		purchase.itemType = "inapp";
		purchase.sku = "premium";
		Inventory inventory = new Inventory();
		inventory.purchases.put(purchase.sku, purchase);
		return inventory;
	}

	public static BillingResult ok() {
		return new BillingResult(0, "Inventory refresh successful.");
	}
}
