package com.cyverel.android.games.brucewheels;

/**
 * What a stage objective counts. The lower-cased name builds plural and emblem names. The NO*
 * objectives are met while the count stays below the target.
 */
public enum ObjectiveType {
	BOUNCES,
	CLEANINK,
	COLLECT,
	COLLECTNUTS,
	COMBO,
	MULTIPLIER,
	NOCLEANINK,
	NOCOLLECT,
	NOSWITCHON,
	NOTURNOFFFLAME,
	PLANTSTOFLOWERS,
	SCORE,
	TURNOFFFLAME
}
