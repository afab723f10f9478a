/*
 * Turns fling and single-tap gestures reported by a GestureDetector into pooled TouchEvent
 * objects. It scales their coordinates by the owning MultiTouchHandler's factors and appends them
 * to that handler's pending buffer, so they come out of getTouchEvents alongside ordinary touches.
 * The other gesture callbacks do nothing.
 */
package com.cyverel.android.games.framework.impl;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyverel.android.games.framework.TouchEvent;

/**
 * Handles gesture events.
 */
final class GestureListener implements GestureDetector.OnGestureListener {
	final MultiTouchHandler owner;

	GestureListener(MultiTouchHandler th) {
		owner = th;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent down, MotionEvent up, float velX, float velY) {

		// The pointer index sits in the action's pointer bits; for a single-finger gesture these
		// bits are zero, so index 0 is used.
		int pointerIndexD = (down.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) 
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerId = down.getPointerId(pointerIndexD);
		int pointerIndexU = (up.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) 
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		up.getPointerId(pointerIndexU);
		TouchEvent touchEvent = owner.gestureEventPool.obtain();
		touchEvent.type = TouchEvent.TOUCH_FLING;
		touchEvent.pointer = pointerId;
		touchEvent.x = (int) (down.getX(pointerIndexD) * owner.scaleX);
		touchEvent.y = (int) (down.getY(pointerIndexD) * owner.scaleY);
		// startX and startY receive the scaled displacement from the down position to the up
		// position; for example, down x 100, up x 160 and scaleX 0.5 give 30.
		touchEvent.startX = (int) ((up.getX(pointerIndexU)-down.getX(pointerIndexD)) * owner.scaleX);
		touchEvent.startY = (int) ((up.getY(pointerIndexU)-down.getY(pointerIndexD)) * owner.scaleY);
		// Velocities are passed through without scaling.
		touchEvent.velocityX = velX;
		touchEvent.velocityY = velY;
		touchEvent.pressure = down.getSize();
		owner.touchEventsBuffer.add(touchEvent);
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return true;				
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) 
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerId = e.getPointerId(pointerIndex);
		// Built the same way as a fling, but the displacement and velocity fields are not set.
		TouchEvent touchEvent = owner.gestureEventPool.obtain();
		touchEvent.type = TouchEvent.TOUCH_SINGLETAPUP;
		touchEvent.pointer = pointerId;
		touchEvent.x = (int) (e.getX(pointerIndex) * owner.scaleX);
		touchEvent.y = (int) (e.getY(pointerIndex) * owner.scaleY);
		touchEvent.pressure = e.getSize();
		owner.touchEventsBuffer.add(touchEvent);
		return true;
	}
}
