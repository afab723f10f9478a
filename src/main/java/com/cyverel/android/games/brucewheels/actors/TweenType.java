package com.cyverel.android.games.brucewheels.actors;

/**
 * Selects which tween PositionTween.update drives: a Motion2D or a PathTween.
 */
enum TweenType {
	SMOOTH_TO, LINEAR_TO
}
