/*
 * Creates a fresh KeyEvent2 whenever KeyHandler's pool has no free one to reuse; the stored owner
 * is not read by this code.
 */
package com.cyverel.android.games.framework.impl;

import com.cyverel.android.games.framework.Factory;
import com.cyverel.android.games.framework.KeyEvent2;

/**
 * Factory for making key events.
 */
final class KeyEventFactory implements Factory {
	final KeyHandler owner;

	KeyEventFactory(KeyHandler k) {
		owner = k;
	}

	@Override
	public final Object createObject() {
		return new KeyEvent2();
	}
}
