/*
 * Moves its entity from a source to a target over a duration. Each update copies the tween's
 * position to the entity, and the component disables itself once the tween reports finished. It
 * starts disabled, and startTween sets the mode, initialises the motion and then enables it.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Motion2D;
import com.cyverel.android.games.framework.math.PathTween;
import com.cyverel.android.games.framework.math.Vector2;

public final class PositionTween extends Component {
	public static int typeId = 0;
	
	private TweenType mode;
	private Motion2D smoothTween = new Motion2D();
	private PathTween linearTween = new PathTween();
	
	public PositionTween() {
		typeId = id;
		enabled = false;
	}

	public void startTween(Vector2 source, Vector2 target, float duration) {
		mode = TweenType.SMOOTH_TO;
		smoothTween.init(source, target, duration);
		setEnabled(true);
	}
	
	@Override
	public void update(float deltaTime) {
		switch (mode) {
		case SMOOTH_TO:
			smoothTween.update(deltaTime);
			Vector2 smoothTweenPosition = smoothTween.getPosition();
			entity.setPosition(smoothTweenPosition.x, smoothTweenPosition.y);
			
			// Checked after the position is written, so the final update still places the entity
			// at the tween's last position.
			if (smoothTween.isFinished())
				setEnabled(false);
			
			break;
		case LINEAR_TO:
			linearTween.update(deltaTime);
			Vector2 linearTweenPosition = linearTween.getPosition();
			entity.setPosition(linearTweenPosition.x, linearTweenPosition.y);
			
			if (linearTween.isFinished())
				setEnabled(false);
			
			break;
		default:
			// Do nothing
			break;
		}
		
	}

}
