/*
 * Starts an in-app purchase when run by calling launchPurchaseFlow on the billing helper of
 * activity. It passes purchaseActivity, the literals "premium" and "inapp", the stored listener
 * and an empty string. The two activity references are kept separately, so the helper's owner and
 * the purchasing activity need not be the same object.
 */
package com.cyverel.android.games.brucewheels;

import com.cyverel.android.games.brucewheels.billing.PurchaseListener;

final class PurchaseRunnable implements Runnable {

	final BruceWheelsActivity activity;
    private final BruceWheelsActivity purchaseActivity;
    private final PurchaseListener listener;
 
    PurchaseRunnable(BruceWheelsActivity activity,
    		         BruceWheelsActivity purchaseActivity,
                     PurchaseListener listener) {
        this.activity = activity;
        this.purchaseActivity = purchaseActivity;
        this.listener = listener;
    }
 
    @Override
    public final void run() {
        activity.billingHelper.launchPurchaseFlow(purchaseActivity,"premium",
                               "inapp",
                               listener,"");
    }
    
}
