package com.cyverel.android.games.brucewheels.listeners;

/**
 * LevelScreen phases: Running after enter, Uninitialized after exit, TransitionFinish once a menu
 * choice starts the exit animations.
 */
public enum ScreenState3 {
	Uninitialized,
    Running,
    TransitionFinish;
	
	private ScreenState3() {
		
	}

}
