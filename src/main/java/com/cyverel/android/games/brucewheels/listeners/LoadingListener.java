/*
 * Callback that LoadingScreen calls once loading and its closing transition have finished.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface LoadingListener {
	public void onFinished();
}
