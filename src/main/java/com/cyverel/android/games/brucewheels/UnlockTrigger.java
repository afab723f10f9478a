/*
 * Events an unlock can react to; matchesTrigger accepts only ENDLEVEL.
 */
package com.cyverel.android.games.brucewheels;

public enum UnlockTrigger {
	ENDLEVEL, BOUNCE
}
