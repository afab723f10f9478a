/*
 * The only state an Unlock can hold, written by ordinal.
 */
package com.cyverel.android.games.brucewheels;

public enum UnlockState {
	COMPLETED;
}
