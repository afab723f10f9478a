package com.cyverel.android.games.framework.impl;

import android.view.View;

import com.cyverel.android.games.framework.TouchEvent;

import java.util.List;

/**
 * Abstract touchhandler before discerning between multi-touch and single-touch.
 */
public interface TouchHandler extends View.OnTouchListener {
	/**
	 * Reports whether the given pointer is currently down. Unknown pointers report false.
	 */
	public boolean isTouched(int pointer);

	/**
	 * Returns the events queued since the last call. Events from the previous call may be reused
	 * after this.
	 */
	public List<TouchEvent> getTouchEvents();
}
