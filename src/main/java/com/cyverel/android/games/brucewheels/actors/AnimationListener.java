/*
 * Callback a BrightnessAnimator calls on the update where a fade reaches its target.
 */
package com.cyverel.android.games.brucewheels.actors;

public interface AnimationListener {
	public void onChangeFinished(BrightnessAnimator animator);
}
