/*
 * Converts a view's raw multi-pointer MotionEvents into pooled TouchEvent objects with scaled
 * coordinates, and keeps each pointer's touched state and last position. onTouch, on the UI
 * thread, appends to touchEventsBuffer and then feeds the same event to a GestureDetector, whose
 * listener adds fling and tap events to that buffer. getTouchEvents moves the buffer into
 * touchEvents for the caller. Both sides synchronize on the handler.
 */
package com.cyverel.android.games.framework.impl;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles touch events for multi-pointer screens.
 */
public final class MultiTouchHandler implements TouchHandler {

	/**
	 * Per-pointer state indexed directly by pointer id, so ids 0 to 19 fit.
	 */
	boolean[] touched = new boolean[20];
	int[] touchX = new int[20];
	int[] touchY = new int[20];
	List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	/**
	 * Events collected since the last getTouchEvents call; touchEvents holds the batch handed out
	 * last time.
	 */
	List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
	float scaleX;
	float scaleY;
	Pool<TouchEvent> touchPool;
	Pool<TouchEvent> gestureEventPool;
	float scrollOffset = 0;

	/**
	 * Constructs a touchhandler for multitouch screens
	 * 
	 * @param view
	 *            the view whose touch events are to be handled
	 * @param scaleX
	 *            scale factor applied to x coordinates
	 * @param scaleY
	 *            scale factor applied to y coordinates
	 */
	public MultiTouchHandler(View view, float scaleX, float scaleY) {
		TouchEventFactory factory = new TouchEventFactory(this);
		touchPool = new Pool<TouchEvent>(factory, 100);
		// Gesture events draw on their own pool of 50, but it uses the same factory as ordinary
		// touches.
		gestureEventPool = new Pool<TouchEvent>(factory, 50);
		view.setOnTouchListener(this);

		this.scaleX = scaleX;
		this.scaleY = scaleY;

		GestureListener gListener = new GestureListener(this);
		gestureDetector = new GestureDetector(view.getContext(), gListener);
	}

	private GestureDetector gestureDetector;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			// Decodes which pointer changed; for example, a second finger going down yields
			// ACTION_POINTER_DOWN with index 1. Moves and cancels use per-pointer indices in their
			// loops instead.
			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pointerId = event.getPointerId(pointerIndex);
			TouchEvent touchEvent;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				touchEvent = touchPool.obtain();
				touchEvent.type = TouchEvent.TOUCH_DOWN;
				touchEvent.pointer = pointerId;
				// Coordinates are scaled and truncated to int; for example, x 300 with scaleX 0.5
				// stores 150 in both the event and touchX.
				touchEvent.x = touchX[pointerId] = (int) (event
						.getX(pointerIndex) * scaleX);
				touchEvent.y = touchY[pointerId] = (int) (event
						.getY(pointerIndex) * scaleY);
				touchEvent.pressure = event.getSize();
				touched[pointerId] = true;
				touchEventsBuffer.add(touchEvent);
				break;

			// A cancel emits a TOUCH_UP for every pointer still in the event.
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < event.getPointerCount(); i++) {
					pointerId = event.getPointerId(i);
					touchEvent = touchPool.obtain();
					touchEvent.type = TouchEvent.TOUCH_UP;
					touchEvent.pointer = pointerId;
					touchEvent.x = touchX[pointerId] = (int) (event.getX(i) * scaleX);
					touchEvent.y = touchY[pointerId] = (int) (event.getY(i) * scaleY);
					touchEvent.pressure = event.getSize();
					touched[pointerId] = false;
					touchEventsBuffer.add(touchEvent);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchEvent = touchPool.obtain();
				touchEvent.type = TouchEvent.TOUCH_UP;
				touchEvent.pointer = pointerId;
				touchEvent.x = touchX[pointerId] = (int) (event
						.getX(pointerIndex) * scaleX);
				touchEvent.y = touchY[pointerId] = (int) (event
						.getY(pointerIndex) * scaleY);
				touchEvent.pressure = event.getSize();
				touched[pointerId] = false;
				touchEventsBuffer.add(touchEvent);
				break;

			// One TOUCH_DRAGGED is emitted per pointer, and touched is left unchanged.
			case MotionEvent.ACTION_MOVE:
				int pointerCount = event.getPointerCount();
				for (int i = 0; i < pointerCount; i++) {
					pointerId = event.getPointerId(i);
					touchEvent = touchPool.obtain();
					touchEvent.type = TouchEvent.TOUCH_DRAGGED;
					touchEvent.pointer = pointerId;
					touchEvent.x = touchX[pointerId] = (int) (event.getX(i) * scaleX);
					touchEvent.y = touchY[pointerId] = (int) (event.getY(i) * scaleY);
					touchEvent.pressure = event.getSize();
					touchEventsBuffer.add(touchEvent);
				}
				break;
			}
			// Called after this handler's own events are buffered, so a gesture event lands after
			// the touch that completed it.
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public final boolean isTouched(int pointer) {
		synchronized (this) {
			// Pointers outside 0 to 19 read as not touched.
			if (pointer >= 0 && pointer < 20) {
				return touched[pointer];
			} else {
				return false;
			}
		}
	}

	@Override
	public final List<TouchEvent> getTouchEvents() {
		synchronized (this) {
			// The previous batch goes back to touchPool first, so the returned list and its events
			// stay valid only until the next call.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++)
				touchPool.free(touchEvents.get(i));
			touchEvents.clear();
			touchEvents.addAll(touchEventsBuffer);
			touchEventsBuffer.clear();
			return touchEvents;
		}
	}
}
