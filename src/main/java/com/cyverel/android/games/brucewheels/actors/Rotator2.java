package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Vector2;

/**
 * Mount frame of an entity. The hand is (0, 1) and the direction (1, 0), both turned by the
 * entity rotation; on a wheel platform the hand points toward the wheel centre.
 */
public final class Rotator2 extends Component {
	public static int typeId = 0;

	private final Vector2 hand = new Vector2();
	private final Vector2 direction = new Vector2();

	public Rotator2() {
		typeId = id;
	}

	/**
	 * Computed from the current rotation on each call, so it is valid before the first update.
	 * Returns a live vector that the next call overwrites.
	 */
	public Vector2 getHand() {
		return hand.set(0, 1).rotate(entity.getRotation());
	}

	public Vector2 getDirection() {
		return direction.set(1, 0).rotate(entity.getRotation());
	}

	@Override
	public void update(float deltaTime) {
	}
}
