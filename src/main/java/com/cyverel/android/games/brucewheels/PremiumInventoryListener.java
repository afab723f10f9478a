/*
 * Reacts to the result of a billing inventory query. When the query succeeds and the inventory
 * holds the "premium" purchase, it calls markToggled on the activity. A missing purchase or a
 * failed query is only logged, along with the failure message.
 */
package com.cyverel.android.games.brucewheels;

import android.util.Log;

import com.cyverel.android.games.brucewheels.billing.BillingResult;
import com.cyverel.android.games.brucewheels.billing.Inventory;
import com.cyverel.android.games.brucewheels.billing.InventoryListener;

final class PremiumInventoryListener implements InventoryListener {
	final BruceWheelsActivity activity;

	PremiumInventoryListener(BruceWheelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInventoryReady(BillingResult result, Inventory inventory) {
		if (result.isSuccess()) {
			boolean hasPremium = inventory.hasPurchase("premium");
			if (hasPremium) {
				// This is the only path here that changes the activity's state.
				activity.markToggled();
				Log.d("HanjectActivity","HAS PREMIUM");
			} else {
				Log.d("HanjectActivity","NO PREMIUM");
			}
		} else {
			Log.e("HanjectActivity", "Query inventory failed. "+result.getMessage());
		}

	}
}
