/*
 * Animates a circular mask through shader uniforms on the entity's Renderable. uRadius grows or
 * shrinks on each update, uCenter follows an optional target entity, and uHWRatio is fixed at
 * construction. The radius is measured in units of the renderable's width. expand runs the radius
 * up to 1 and then sets alpha to 0; shrink runs it down to -0.08 and then calls the
 * ShrinkListener.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Vector2;

public final class RadialMaskController extends Component {
	public static int typeId = 0;

	private Renderable shaderProgram;
	/**
	 * These are one- and two-element arrays so they can be passed straight to setUniform.
	 */
	private float[] radius = new float[1];
	private float[] center = new float[2];
	private float[] insetRatio = new float[1];
	private float[] hwRatio = new float[1];
	private boolean expanding;
	private Entity target;
	private ShrinkListener listener;
	private float innerSize, outerSize;
	private float speed;

	public RadialMaskController(float outerSize, float innerSize) {
		typeId = id;

		this.innerSize = innerSize;
		this.outerSize = outerSize;
		enabled = false;
		expanding = false;
		radius[0] = 0;
		center[0] = 0;
		center[1] = 0;
		// For example, outer size 200 and inner size 150 give hwRatio 0.75 and insetRatio 0.25.
		hwRatio[0] = innerSize / outerSize;

		speed = 5;

		insetRatio[0] = (this.outerSize - this.innerSize) / this.outerSize;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		shaderProgram = (Renderable) (entity.getComponent(Renderable.typeId));
		// Fails at attach time when no Renderable is present, because update and setCenter both
		// use it.
		if (shaderProgram == null)
			throw new MissingComponentException(Renderable.class);
	}

	public void setListener(ShrinkListener listener) {
		this.listener = listener;
	}

	public void setTarget(Entity target) {
		this.target = target;
		
		if (target != null) {
			Vector2 position = target.getPosition();
			setCenter(position.x, position.y);
		}
	}

	public void setRadius(float value) {
		radius[0] = value;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void expand() {
		enabled = true;
		expanding = true;
		shaderProgram.setAlpha(1.0f);
	}

	public void shrink() {
		enabled = true;
		expanding = false;
		shaderProgram.setAlpha(1.0f);
	}

	@Override
	public void update(float deltaTime) {
		if (!enabled)
			return;

		float width = shaderProgram.getWidth();
		
		if (expanding) {
			// Speed is divided by the width to get radius units. For example, speed 5, deltaTime
			// 0.02 and width 100 add 0.001 per update.
			radius[0] += speed * deltaTime / width;
			if (radius[0] >= 1) {
				enabled = false;
				shaderProgram.setAlpha(0);
				radius[0] = 1;
			}
		} else {
			radius[0] -= speed * deltaTime / width;
			// The radius goes past zero to -0.08 before stopping. Only the end of a shrink
			// notifies the listener, and a missing listener is skipped.
			if (radius[0] <= -0.08) {
				enabled = false;
				radius[0] = -0.08f;
				if (listener != null)
					listener.onShrinkFinished();
			}
		}
		
		if (target != null) {
			Vector2 position = target.getPosition();
			setCenter(position.x, position.y);
		}

		shaderProgram.setUniform("uRadius", radius);
		shaderProgram.setUniform("uCenter", center);
		shaderProgram.setUniform("uHWRatio", hwRatio);
	}

	public void setCenter(float x, float y) {
		// Converts to a 0–1 range: x is divided by the width, and y is divided by the height and
		// flipped. For example, (50, 25) on a 100 by 100 renderable gives (0.5, 0.75).
		center[0] = x / shaderProgram.getWidth();
		center[1] = 1.0f - y / shaderProgram.getHeight();
	}
}
