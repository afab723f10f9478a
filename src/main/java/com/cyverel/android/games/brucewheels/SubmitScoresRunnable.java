/*
 * Submits all scores from the save data store and then saves it. It reaches the activity through
 * CloudLoadedRunnable and its parent CloudLoadRunnable, and CloudLoadedRunnable posts it with a
 * 1000 ms delay.
 */
package com.cyverel.android.games.brucewheels;

final class SubmitScoresRunnable implements Runnable {

	final CloudLoadedRunnable cloudLoadedRunnable;

	SubmitScoresRunnable (CloudLoadedRunnable cloudLoadedRunnable) {
		this.cloudLoadedRunnable = cloudLoadedRunnable;
	}
	
	@Override
	public final void run() {
		
		cloudLoadedRunnable.parentRunnable.activity.getSaveDataStore().submitAllScores();
		cloudLoadedRunnable.parentRunnable.activity.getSaveDataStore().save();
	}
}
