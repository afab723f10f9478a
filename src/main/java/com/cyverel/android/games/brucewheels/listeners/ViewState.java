/*
 * The same three lifecycle states as MenuState: not started, running and quit.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum ViewState {
	UNINITIALIZED, RUNNING, QUIT,
}
