/*
 * Parameterless action with a single run method.
 */
package com.cyverel.android.games.brucewheels.actors;

public interface Callback {
	public void run();
}
