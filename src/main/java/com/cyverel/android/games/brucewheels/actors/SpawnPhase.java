package com.cyverel.android.games.brucewheels.actors;

/**
 * An enumeration classification of a spawning phase.
 */
public enum SpawnPhase {
	/** Appear suddenly. */
	Appear,
	/** A fade-in transition. */
	Fade,
	/** Play animation. */
	Animation,
	/** Scale up. */
	Enlarge
}
