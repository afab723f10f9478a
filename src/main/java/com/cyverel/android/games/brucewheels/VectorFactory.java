/*
 * Object factory that the board's Vector2 pool calls to make each new vector, returning a fresh
 * Vector2 on every call.
 */
package com.cyverel.android.games.brucewheels;

import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.math.Vector2;

final class VectorFactory implements ObjectFactory<Vector2> {

	VectorFactory( WheelBoard wheelBoard) {
		board = wheelBoard;
	}

	final WheelBoard board;
	
	@Override
	public final Vector2 createObject() {
		return new Vector2();
	}

}
