/*
 * Adds the gravity sensor's reading, scaled by speedScale and the frame time, to the owning
 * entity's velocity on every update while enabled. A positive maxDistance caps the length of that
 * velocity. After freeze, the velocity is pinned to savedPosition, which holds the last velocity
 * accepted before the freeze.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.math.Vector2;

public class CameraFollower extends Component {
	public static int typeId = 0;

	private Vector2 savedPosition = new Vector2();
	private float speedScale = 1;
	private GravitySensor gravitySensor;
	private float maxDistance = 0;
	private Vector2 targetPosition = new Vector2();
	private boolean frozen;

	public CameraFollower(Input input) {
		typeId = id;
		gravitySensor = input.getGravitySensor();
		frozen = false;
	}
	
	/**
	 * Does the same setup as the one-argument constructor, but the component starts disabled. The
	 * byte value is not read.
	 */
	public CameraFollower(Input input, byte unused) {
		this(input);
		enabled = false;
	}

	public void slowDown() {
		speedScale = 0.4f;
	}

	public void setMaxDistance(float max) {
		maxDistance = max;
	}
	
	public void freeze() {
		frozen = true;
	}

	@Override
	public void update(float deltaTime) {
		if (enabled) {
			Vector2 currentPosition = entity.velocity;
			float newX = currentPosition.x + speedScale * gravitySensor.gravity.x * deltaTime;
			float newY = currentPosition.y + speedScale * gravitySensor.gravity.y * deltaTime;
			targetPosition.x = newX;
			targetPosition.y = newY;
			
			// A maxDistance of zero turns the cap off. Example: a new velocity of (3, 4) has
			// length 5, so with maxDistance 5 the step is rejected and the old velocity stays.
			boolean exceededLimit = maxDistance > 0 && targetPosition.length() >= maxDistance; 
			
			if (frozen) {
				currentPosition.x = savedPosition.x;
				currentPosition.y = savedPosition.y;
			} else if (!exceededLimit) {
				currentPosition.x = newX;
				currentPosition.y = newY;
				savedPosition.x = currentPosition.x;
				savedPosition.y = currentPosition.y;
			}
		}
	}
}
