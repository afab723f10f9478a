/*
 * Turns the owning entity over several updates and disables itself when done. start selects
 * ROTATE_SMOOTH_TO_CLOSEST and starts the SineTween from the current rotation. update then copies
 * the tween value to the entity until the tween finishes, while ROTATE_SMOOTH_TO instead adds
 * turnAmount steps toward endAngle.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.MathUtils;
import com.cyverel.android.games.framework.math.SineTween;

public final class Rotator extends Component {

	public static int typeId;
	
	private SineTween timer;

	private int tickCount;
	private float speed;
	private float startAngle;
	private float endAngle;

	private RotationMode mode;
	
	public Rotator() {
		Rotator.typeId = id;
		tickCount = 1;
		timer = new SineTween();
		enabled = false;
	}

	public final void start() {
		mode = RotationMode.ROTATE_SMOOTH_TO_CLOSEST;
		timer.start(entity.getRotation());
		setEnabled(true);
	}
	
	@Override
	public final void update(float delta) {
		float currentAngle = entity.getRotation();

		// mode is null until start runs, and a switch on null throws, so start must come before
		// any update.
		switch (mode) {
		case ROTATE_SMOOTH_TO:
			float m = MathUtils.turnAmount(currentAngle, endAngle, speed, 1);
			
			currentAngle += m;
			entity.setRotation(currentAngle);
		
			// Stops once turnAmount reports no remaining step (within 1 degree of endAngle).
			if (m == 0) {
				setEnabled(false);
			}
			break;
		case ROTATE_SMOOTH_TO_CLOSEST:
			timer.update(delta);
			entity.setRotation(timer.getValue());
			if (timer.isFinished()) {
				setEnabled(false);
			}
			break;
		}

	}

}
