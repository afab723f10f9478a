/*
 * Callback interface receiving a BillingResult and the Purchase it concerns.
 */
package com.cyverel.android.games.brucewheels.billing;

public interface PurchaseListener {
	public void onPurchaseFinished(BillingResult result, Purchase purchase);
}
