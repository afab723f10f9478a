/*
 * Saves the save data first, then signs in silently and starts the intent returned by c.h.a for
 * the API client. It uses request code 12345, the same code ShowAchievementsRunnable uses.
 */
package com.cyverel.android.games.brucewheels;

import android.content.Intent;

import com.google.android.gms.games.c;

final class ShowLeaderboardsRunnable implements Runnable {

	final BruceWheelsActivity activity;
	
	ShowLeaderboardsRunnable (BruceWheelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
    	
		activity.getSaveDataStore().save();
		activity.signInSilently();
		Intent intent = c.h.a(activity.getApiClient());
		activity.startActivityForResult(intent, 12345);		    	  
	}
}
