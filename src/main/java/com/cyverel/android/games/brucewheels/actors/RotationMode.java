/*
 * Chooses how Rotator.update turns the entity: stepping toward an end angle, or following a sine
 * tween.
 */
package com.cyverel.android.games.brucewheels.actors;

enum RotationMode {
	ROTATE_SMOOTH_TO,
	ROTATE_SMOOTH_TO_CLOSEST
}
