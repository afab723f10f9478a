/*
 * Records key presses and releases from a view as pooled KeyEvent2 objects and in a per-key
 * pressed table. onKey runs on the UI thread and appends to a pending list. flushEvents recycles
 * the previous batch and hands over the pending one. Both work under the handler's lock.
 */
package com.cyverel.android.games.framework.impl;

import android.view.KeyEvent;
import android.view.View;

import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.Pool;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Handles keyboard events.
 * 
 */
public final class KeyHandler implements View.OnKeyListener{
	/**
	 * Indexed by key code; only codes 1 to 126 are recorded here, and other codes are still queued
	 * as events.
	 */
	boolean[] pressed = new boolean[128];
	List<KeyEvent2> pendingEvents = new ArrayList<KeyEvent2>();
	List<KeyEvent2> keyEvents = new ArrayList<KeyEvent2>();
	Pool<KeyEvent2> keyPool;

	/**
	 * Constructs a KeyHandler
	 * 
	 * @param view
	 *            the view whose keyboard events are to be handled
	 */
	public KeyHandler(View view) {
		KeyEventFactory factory = new KeyEventFactory(this);
		keyPool = new Pool<KeyEvent2>(factory, 100);
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Repeated-key batches are ignored entirely.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return false;

		synchronized (this) {
			KeyEvent2 keyEvent = keyPool.obtain();
			keyEvent.keyCode = keyCode;
			keyEvent.keyChar = (char) event.getUnicodeChar();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				keyEvent.type = KeyEvent.ACTION_DOWN;
				if (keyCode > 0 && keyCode < 127)
					pressed[keyCode] = true;
			}
			if (event.getAction() == KeyEvent.ACTION_UP) {
				keyEvent.type = KeyEvent.ACTION_UP;
				if (keyCode > 0 && keyCode < 127)
					pressed[keyCode] = false;
			}
			pendingEvents.add(keyEvent);
		}

		// Returning false leaves the event unconsumed, so the view's normal key handling still
		// runs.
		return false;
	}
	/**
	 * Gets latest key events to process
	 * @return list of key events
	 */
	public final List<KeyEvent2> flushEvents() {
		// The returned list is reused and refilled on the next call, so callers must finish with
		// it before then.
		synchronized (this) {
			int len = keyEvents.size();
			for (int i = 0; i < len; i++)
				keyPool.free(keyEvents.get(i));
			keyEvents.clear();
			
			len = pendingEvents.size();
			for(int i=0;i<len;i++)
				keyEvents.add(pendingEvents.get(i));
			pendingEvents.clear();
			return keyEvents;
		}
	}
}
