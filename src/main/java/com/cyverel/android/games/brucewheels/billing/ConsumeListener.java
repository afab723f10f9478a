/*
 * Callback interface receiving the BillingResult of a finished consume operation.
 */
package com.cyverel.android.games.brucewheels.billing;

public interface ConsumeListener {
	public void onConsumeFinished(BillingResult result);
}
