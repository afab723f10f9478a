/*
 * Phases the wheel board steps through between idle, spawning, touch handling and removal.
 */
package com.cyverel.android.games.brucewheels;

enum BoardState {
	
	NONE,
	SPAWNING,
	LISTENING,
	CLICKING,
	DRAGGING,
	SNAPPING,
	FLINGING,
	WAITING,
	DISAPPEARING;
	
}
