/*
 * Loading screen phases: before enter, animating while loading, and finishing.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum LoadingState {
	Uninitialized,
	
	Running,
	
	TransitionFinish
}
