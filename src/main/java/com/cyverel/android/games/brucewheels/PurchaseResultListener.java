/*
 * Handles a finished purchase flow. A failed result is logged, a successful "premium" SKU calls
 * markToggled on the activity, and any other SKU is only logged. The error check comes first, so
 * purchase is read only when the result succeeded.
 */
package com.cyverel.android.games.brucewheels;

import android.util.Log;

import com.cyverel.android.games.brucewheels.billing.BillingResult;
import com.cyverel.android.games.brucewheels.billing.Purchase;
import com.cyverel.android.games.brucewheels.billing.PurchaseListener;

final class PurchaseResultListener implements PurchaseListener {

	final BruceWheelsActivity activity;
	
	PurchaseResultListener(BruceWheelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		boolean error = !result.isSuccess();

		if (error) {
			Log.d("HanjectActivity","Error purchasing: " + result);
		} else if (purchase.getSku().equals("premium")) {
			Log.d("HanjectActivity","Purchased premium");
			activity.markToggled();
		} else {
			Log.d("HanjectActivity", "purchased "+purchase.getSku());
		}

	}

}
