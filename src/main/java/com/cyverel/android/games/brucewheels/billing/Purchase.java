package com.cyverel.android.games.brucewheels.billing;

/**
 * One owned item: its type ("inapp") and sku.
 */
public final class Purchase {
	String itemType;
	String sku;

	public final String getSku() {
		return this.sku;
	}
}
