/*
 * Lists two joint anchor modes, CenterToCenter and BottomToCenter, with no behavior of their own.
 */
package com.cyverel.android.games.brucewheels.actors;

public enum JointAnchorMode {
	CenterToCenter,
	BottomToCenter;
}
