package com.cyverel.android.games.brucewheels.actors;

import java.util.ArrayList;
import java.util.List;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Colors;

/**
 * Moves the Renderable's red, green and blue along a colour path: from the start colour to each
 * point in turn over its seconds, then holding it for its hold seconds. A looping path starts
 * over; otherwise the mover disables itself at the end. The start colour is copied, never written.
 */
public final class PathMover extends Component {
	public static int typeId = 0;

	private final float[] startColor = new float[4];
	private final boolean loop;
	private final List<float[]> colors = new ArrayList<float[]>();
	private final List<float[]> times = new ArrayList<float[]>();
	private final float[] from = new float[4];
	private final float[] result = new float[4];
	private int index = 0;
	private float time = 0;
	private Renderable renderable;

	public PathMover(float[] startColor, boolean loop) {
		typeId = id;
		Colors.copy(startColor, this.startColor);
		Colors.copy(startColor, from);
		this.loop = loop;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		renderable = (Renderable) entity.getComponent(Renderable.typeId);
	}

	public void addPoint(float[] color, float seconds, float holdSeconds) {
		colors.add(color);
		times.add(new float[] { seconds, holdSeconds });
	}

	/**
	 * Starting restarts the path from the start colour.
	 */
	public void setMoving(boolean moving) {
		index = 0;
		time = 0;
		Colors.copy(startColor, from);
		setEnabled(moving);
	}

	@Override
	public void update(float deltaTime) {
		if (colors.isEmpty() || renderable == null)
			return;
		time += deltaTime;
		float seconds = times.get(index)[0];
		float hold = times.get(index)[1];
		float[] to = colors.get(index);
		float percent = seconds > 0 ? Math.min(1, time / seconds) : 1;
		Colors.interpolate(from, to, percent, result);
		Colors.copyRgb(result, renderable.getColor());
		if (time >= seconds + hold) {
			Colors.copy(to, from);
			time = 0;
			index++;
			if (index == colors.size()) {
				index = 0;
				if (!loop) {
					Colors.copy(startColor, from);
					enabled = false;
				}
			}
		}
	}
}
