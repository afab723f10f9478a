/*
 * Kinds of unlock; matchesTrigger matches only the LEVEL type.
 */
package com.cyverel.android.games.brucewheels;

public enum UnlockType {
	LEVEL;
}
