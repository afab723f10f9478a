/*
 * Lifecycle states of a menu screen; ModeSelectScreen advances its boards only while RUNNING.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum MenuState {
	UNINITIALIZED, RUNNING, QUIT,
}
