/*
 * Starts a cloud load of save data. It passes the store's cloudLoad a CloudLoadedRunnable that
 * keeps this object as its route back to the activity.
 */
package com.cyverel.android.games.brucewheels;

final class CloudLoadRunnable implements Runnable {
	
    final BruceWheelsActivity activity;
    
	CloudLoadRunnable(BruceWheelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		CloudLoadedRunnable cloudLoadedRunnable = new CloudLoadedRunnable(this);
		activity.getSaveDataStore().cloudLoad(cloudLoadedRunnable);
	}		
	
}
