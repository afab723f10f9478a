/*
 * Each frame, blends the two colours by a cosine of the elapsed time and writes the result into
 * the entity's Renderable. It does nothing until an entity with a Renderable is attached.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Colors;

/**
 * Pulses the Renderable's red, green and blue back and forth between two colours.
 */
public final class VectorLerp extends Component {
	public static int typeId = 0;

	private final float[] first;
	private final float[] second;
	private final float[] result = new float[4];
	private float speed = 4;
	private float time = 0;
	private Renderable renderable;

	public VectorLerp(float[] first, float[] second) {
		typeId = id;
		// The arrays are kept by reference, so later changes the caller makes to them show in the
		// pulse.
		this.first = first;
		this.second = second;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		renderable = (Renderable) entity.getComponent(Renderable.typeId);
	}

	@Override
	public void update(float deltaTime) {
		if (renderable == null)
			return;
		time += deltaTime;
		// Percent starts at 0 (the first colour), reaches 1 at time π/speed and returns to 0. With
		// speed 4, one full cycle takes about 1.57 s.
		float percent = 0.5f - 0.5f * (float) Math.cos(time * speed);
		Colors.interpolate(first, second, percent, result);
		Colors.copyRgb(result, renderable.getColor());
	}
}
