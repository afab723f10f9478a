/*
 * A single-method interface for a no-argument action with no result.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface Callback {
	public void invoke();
}
