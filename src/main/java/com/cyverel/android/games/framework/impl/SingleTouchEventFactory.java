/*
 * Creates a new TouchEvent whenever SingleTouchHandler's pool has no free one; the stored owner is
 * not read here.
 */
package com.cyverel.android.games.framework.impl;

import com.cyverel.android.games.framework.Factory;
import com.cyverel.android.games.framework.TouchEvent;

final class SingleTouchEventFactory implements Factory {
	final SingleTouchHandler owner;

	SingleTouchEventFactory(SingleTouchHandler th) {
		owner = th;
	}

	@Override
	public final Object createObject() {
		return new TouchEvent();
	}

}
