/*
 * Enumerates three states, UNINITIALIZED, RUNNING and QUIT, carrying no data.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum AppState {
	UNINITIALIZED, RUNNING, QUIT;
	
	private AppState() {
		
	}
}
