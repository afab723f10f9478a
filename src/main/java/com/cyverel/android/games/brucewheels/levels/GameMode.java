/*
 * The three play modes that GameFlowController chooses its routing by.
 */
package com.cyverel.android.games.brucewheels.levels;

public enum GameMode {
	ADVENTURE,
	SHUFFLE,
	SURVIVAL
}
