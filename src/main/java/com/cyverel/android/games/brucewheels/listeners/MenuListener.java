/*
 * Callbacks through which the mode-select screen reports the chosen mode level or a back request.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface MenuListener {
	public void onModeSelected(int level);
	public void onBack();
}
