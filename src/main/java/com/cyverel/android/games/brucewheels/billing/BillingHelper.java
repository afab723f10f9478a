package com.cyverel.android.games.brucewheels.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app billing helper. There is no billing service behind it: setup succeeds,
 * the inventory holds no purchase, and every purchase flow ends with "billing unavailable".
 */
public final class BillingHelper {

	static final int BILLING_UNAVAILABLE = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public BillingHelper(Context context) {
	}

	public final void startSetup(ConsumeListener listener) {
		listener.onConsumeFinished(new BillingResult(0, "Setup successful."));
	}

	/**
	 * The result is delivered later on the main thread.
	 */
	public final void queryInventoryAsync(InventoryListener listener) {
		handler.post(new ListenerDispatch(this, listener,
				new BillingResult(0, "Inventory refresh successful."), new Inventory()));
	}

	public final void launchPurchaseFlow(Activity activity, String sku, String itemType,
			PurchaseListener listener, String extraData) {
		listener.onPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE, "No billing service"), null);
	}
}
