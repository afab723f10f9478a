/*
 * Creates a new TouchEvent whenever one of MultiTouchHandler's pools has no free one; the owner is
 * not read here.
 */
package com.cyverel.android.games.framework.impl;

import com.cyverel.android.games.framework.Factory;
import com.cyverel.android.games.framework.TouchEvent;

final class TouchEventFactory implements Factory {
	final MultiTouchHandler owner;

	TouchEventFactory(MultiTouchHandler th) {
		owner = th;
	}

	@Override
	public final Object createObject() {
		return new TouchEvent();
	}

}
