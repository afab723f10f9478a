/*
 * Lifecycle of the tutorial screen: before enter, running, and finishing.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum TutorialState {
	Uninitialized, Running, TransitionFinish

}
