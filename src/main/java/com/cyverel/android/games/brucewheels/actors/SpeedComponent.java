/*
 * Turns the entity's rotation toward the gravity sensor's tilt offset on each update while
 * enabled. The rate comes from MathUtils.turnAmount and is scaled by deltaTime.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.math.MathUtils;

public final class SpeedComponent extends Component {
	public static int typeId = 0;

	private float speed = 5.0f;
	
	private GravitySensor gravitySensor;

	public SpeedComponent(Input input) {
		typeId = id;
		gravitySensor = input.getGravitySensor();
	}
	
	/**
	 * The byte and char constructors differ only by parameter type, and neither reads its value.
	 * The byte one starts disabled, while the char one uses speed 20 instead of 5.
	 */
	public SpeedComponent(Input input, byte useClock) {
		this(input);
		enabled = false;
	}

	public SpeedComponent(Input input, char isPlayerControlled) {
		this(input);
		speed = 20.0f;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public void update(float deltaTime) {
		if (enabled) {
			float currentAngle = entity.getRotation();
			float deltaAngle = MathUtils.turnAmount(currentAngle,
					gravitySensor.tiltOffset, speed, 1);
			entity.setRotation(currentAngle + deltaTime * deltaAngle);
		}
	}
}
