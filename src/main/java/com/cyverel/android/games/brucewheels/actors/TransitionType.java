/*
 * Disappearance styles; Transition switches on each of them in disappear, stop and isRunning.
 */
package com.cyverel.android.games.brucewheels.actors;

public enum TransitionType {
	Hide,
	FallFade,
	Fade,
	Shrink,
	Enlarge,
	Animation
}
