/*
 * Moves the owning entity by its velocity times the frame time on every update while enabled. For
 * example, velocity (10, 0) over 0.5 s shifts x by 5.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Vector2;

public final class DriftComponent extends Component {
	public static int typeId = 0;

	public DriftComponent() {
		typeId = id;
	}

	@Override
	public void update(float deltaTime) {
		if (enabled) {
			Vector2 entityPosition = entity.getPosition();
			float newX = entityPosition.x + entity.velocity.x * deltaTime;
			float newY = entityPosition.y + entity.velocity.y * deltaTime;

			entity.setPosition(newX, newY);
		}
	}
}
