/*
 * Signs in silently, then starts the intent returned by c.g.a for the activity's API client,
 * waiting for a result under request code 12345.
 */
package com.cyverel.android.games.brucewheels;

import android.content.Intent;

import com.google.android.gms.games.c;

final class ShowAchievementsRunnable implements Runnable {

	final BruceWheelsActivity activity;
	
	ShowAchievementsRunnable(BruceWheelsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.signInSilently();
		Intent intent = c.g.a(activity.getApiClient());
		activity.startActivityForResult(intent, 12345);		    	  
	}
}
