package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Renderable;

/**
 * The lights dimmer. Eases a brightness factor toward its target and scales the Renderable's
 * red, green and blue by it (1 is full light, 0.1 is dark).
 */
public final class ScaleFader extends Component {
	public static int typeId = 0;

	private float current = 1;
	private float target = 1;
	// The factor already multiplied into the colour, so each change is applied once.
	private float applied = 1;
	private float speed = 2;
	private Renderable renderable;

	public ScaleFader() {
		typeId = id;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		renderable = (Renderable) entity.getComponent(Renderable.typeId);
	}

	public void setTarget(float target) {
		this.target = target;
	}

	public float getCurrent() {
		return current;
	}

	@Override
	public void update(float deltaTime) {
		if (current < target) {
			current = Math.min(target, current + speed * deltaTime);
		} else if (current > target) {
			current = Math.max(target, current - speed * deltaTime);
		}
		if (current != applied && renderable != null && applied > 0) {
			float[] color = renderable.getColor();
			float ratio = current / applied;
			color[0] *= ratio;
			color[1] *= ratio;
			color[2] *= ratio;
			applied = current;
		}
	}
}
