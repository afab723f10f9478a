/*
 * Callback a tutorial screen invokes once its tutorial has finished.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface FinishListener {
	public void onTutorialFinished();
}
