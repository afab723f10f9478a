/*
 * When run, posts a SubmitScoresRunnable on the activity's handler with a 1000 ms delay. It
 * reaches the activity through the CloudLoadRunnable that created it.
 */
package com.cyverel.android.games.brucewheels;

final class CloudLoadedRunnable implements Runnable {
	
	final CloudLoadRunnable parentRunnable;
	
	CloudLoadedRunnable (CloudLoadRunnable parentRunnable) {
		this.parentRunnable = parentRunnable;
	}
	
	@Override
	public final void run() {
		parentRunnable.activity.handler.postDelayed(new SubmitScoresRunnable(this), 1000);
	}
}
