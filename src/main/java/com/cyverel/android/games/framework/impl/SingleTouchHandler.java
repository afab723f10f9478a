/*
 * Single-pointer version of the touch handler: each MotionEvent becomes one pooled TouchEvent with
 * scaled coordinates. onTouch buffers these on the UI thread and getTouchEvents hands them over,
 * both synchronized on the handler.
 */
package com.cyverel.android.games.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public final class SingleTouchHandler implements TouchHandler {

	boolean touched;
	int touchX;
	int touchY;
	List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
	Pool<TouchEvent> touchPool;
	float scaleX;
	float scaleY;

	/**
	 * Constructs a touchhandler for single-touch screens
	 * 
	 * @param view
	 *            the view whose touch events are to be handled
	 * @param scaleX
	 *            scale factor applied to x coordinates
	 * @param scaleY
	 *            scale factor applied to y coordinates
	 */
	public SingleTouchHandler(View view, float scaleX, float scaleY) {
		SingleTouchEventFactory factory = new SingleTouchEventFactory(this);
		touchPool = new Pool<TouchEvent>(factory, 100);
		view.setOnTouchListener(this);

		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		synchronized (this) {
			// One event is taken from the pool per MotionEvent, whatever its action.
			TouchEvent touchEvent = touchPool.obtain();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchEvent.type = TouchEvent.TOUCH_DOWN;
				touched = true;
				break;
			case MotionEvent.ACTION_MOVE:
				touchEvent.type = TouchEvent.TOUCH_DRAGGED;
				touched = true;
				break;
			case MotionEvent.ACTION_UP:
			// A cancel is reported as a release.
			case MotionEvent.ACTION_CANCEL:
				touchEvent.type = TouchEvent.TOUCH_UP;
				touched = false;
				break;
			}

			// Position comes from the first pointer, scaled and truncated; for example, y 480 with
			// scaleY 0.5 gives 240.
			touchEvent.x = touchX = (int) (event.getX() * scaleX);
			touchEvent.y = touchY = (int) (event.getY() * scaleY);
			touchEvent.pressure = event.getSize();
			touchEventsBuffer.add(touchEvent);
		}
		return true;
	}

	@Override
	public final boolean isTouched(int pointer) {
		synchronized (this) {
			// Only pointer 0 exists here; any other id reads as not touched.
			if (pointer == 0) {
				return touched;
			} else {
				return false;
			}
		}
	}

	@Override
	public final List<TouchEvent> getTouchEvents() {
		synchronized (this) {
			// Frees the previously returned batch back to the pool, then moves the buffered events
			// in; the returned list is reused on the next call.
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
