/*
 * Handles the result of a billing step for the activity. A failed BillingResult is logged under
 * the tag "HanjectActivity" and ends the step, while a successful one makes the activity query its
 * inventory.
 */
package com.cyverel.android.games.brucewheels;

import android.util.Log;

import com.cyverel.android.games.brucewheels.billing.BillingResult;
import com.cyverel.android.games.brucewheels.billing.ConsumeListener;

final class BillingSetupListener implements ConsumeListener {

    final BruceWheelsActivity activity;
 
    BillingSetupListener(BruceWheelsActivity activity) {
        this.activity = activity;
    }
 
    @Override
    public final void onConsumeFinished(BillingResult result) {
        if (!result.isSuccess()) {
           Log.d("HanjectActivity", 
                        "Problem setting up In-app Billing: " + result);
            // Oh noes, there was a problem.
            return;
        }
        activity.queryInventory();
        // Hooray, IAB is fully set up!
    }
    
}
