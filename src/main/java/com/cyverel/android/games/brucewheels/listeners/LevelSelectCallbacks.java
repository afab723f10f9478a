package com.cyverel.android.games.brucewheels.listeners;

/**
 * Interface between the level select screen and the rest of the app.
 * 
 */
public interface LevelSelectCallbacks {

	/**
	 * Callback to load a level.
	 * 
	 * @param packIndex Index of the realm.
	 * @param levelIndex Index of the selected stage.
	 */
	void onStartLevel(int packIndex, int levelIndex);
	
	/**
	 * Called once the back transition ends, to leave level select.
	 */
	void onExit();


}
