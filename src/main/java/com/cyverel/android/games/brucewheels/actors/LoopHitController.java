/*
 * Runs a timed drag challenge on an item. startHit arms it for 3000 ms with maxHits hits.
 * releaseDrag turns a drag aligned with the entity's facing into accumulated progress, and
 * registerHit spends that progress on one hit. If the timer runs out first, dragMiss plays, and
 * once it ends the target is moved to (-1, -1) and dropped. The stored drag input is cleared on
 * every update unless releaseDrag ran since the previous one.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.math.MathUtils;
import com.cyverel.android.games.framework.math.Vector2;

public final class LoopHitController extends Component {
	public static int typeId = 0;

	private int index = 0;
	private String[] labels = {
			"0", "1", "2"
	};
	private final int labelCount = labels.length;
	private String loopName = "", dragName = "";
	private FeedbackController soundController;
	private AnimationController animator;
	private Entity hitTarget = null;
	private Transition hitState;
	private int loopTimer = 0, maxHits = 2, hitsLeft = 0;
	private boolean loopEnded = false;
	private TouchEvent dragInput = new TouchEvent();
	private Vector2 dragVector = new Vector2();
	private float accumulatedAngle = 0.0f;
	private boolean skipReset = false;

	public LoopHitController() {
		typeId = id;
	}

	public TouchEvent getDragInput() {
		return dragInput;
	}
	
	public Vector2 getDragVector() {
		return dragVector;
	}

	public void setDragInput(TouchEvent event) {
		dragInput.set(event);
	}
	
	public void resetDragInput() {
		dragInput.pointer = -1;
	}

	/**
	 * Sets skipReset so the next update keeps the drag input. The facing is the up vector (0, 1)
	 * rotated by the entity's rotation. Both angles are folded into the range 0 to 360, so -30
	 * becomes 330 and 400 becomes 40.
	 */
	public void releaseDrag() {
		skipReset = true;

		float orientation = entity.getRotation();
		Vector2 orientationVector = new Vector2(0, 1);
		orientationVector.rotate(entity.getRotation());
		
		float orientationAngle = orientationVector.angle();
		float inputAngle = dragVector.angle();
		
		if (orientationAngle > 0)
			orientationAngle = orientationAngle % 360;
		if (orientationAngle < 0)
			orientationAngle += 360;
		if (inputAngle > 0)
			inputAngle = inputAngle % 360;
		if (inputAngle < 0)
			inputAngle += 360;

		float difference = MathUtils.angleDifference(inputAngle, orientationAngle);

		float alignmentWidth = 30.0f;
		// A drag counts only when the difference is under 30 degrees either way, so 20 counts and
		// 40 does not. A counted drag adds its length to accumulatedAngle, and the vector is
		// zeroed so it is not counted twice.
		if (Math.abs(difference) < alignmentWidth) {
			accumulatedAngle += dragVector.length();
			
			dragVector.x = 0;
			dragVector.y = 0;
		} 
	}

	@Override
	public void update(float deltaTime) {
		// This runs before the enabled check, so the drag input is cleared even while the
		// component is disabled.
		if (skipReset) {
			skipReset = false;
		} else {
			resetDragInput();
		}
		
		if (!isEnabled())
			return;
		
		if (hitTarget != null && !loopEnded) {
			// The timer is in milliseconds and deltaTime is in seconds. The compound assignment
			// truncates to int, so 3000 minus 16.7 leaves 2983.
			loopTimer -= 1000 * deltaTime;
			if (loopTimer <= 0) {
				animator.clearAnimations();
				soundController.setSoundName("loop");
				soundController.setEnabled(false);
				animator.playAnimation("dragMiss", false);
				loopEnded = true;
			}
		}

		// Waits for dragMiss to finish before moving the target to (-1, -1) and releasing it.
		if (hitTarget != null && loopEnded && !animator.isPlaying("dragMiss")) {
			hitTarget.setPosition(-1, -1);
			hitTarget = null;
		}
	}

	public Entity getHitTarget() {
		return hitTarget;
	}

	public int getHitsLeft() {
		return hitsLeft;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		soundController = (FeedbackController) (entity
				.getComponent(FeedbackController.typeId));
		animator = (AnimationController) (entity
				.getComponent(AnimationController.typeId));
		hitState = (Transition) (entity.getComponent(Transition.typeId));
	}

	/**
	 * Ignored while the Transition runs. Otherwise it resets progress, the timer and the hit
	 * count, and switches the feedback animation to loopHit with feedback enabled.
	 */
	public void startHit(Entity itemEntity) {
		if (!hitState.isRunning()) {
			hitTarget = itemEntity;
			dragVector.x = 0;
			dragVector.y = 0;
			accumulatedAngle = 0;
			animator.stopAnimation("loop");
			soundController.setSoundName("loopHit");
			animator.playAnimation("hit", false);
			loopTimer = 3000;
			hitsLeft = maxHits;
			loopEnded = false;
			soundController.setEnabled(true);
		}
	}

	public void registerHit() {
		if (!hitState.isRunning() && hitTarget != null && !loopEnded) {
			// A hit needs more than 0.4 of accumulated drag length, and it is refused while a drag
			// animation is still playing. Each hit lowers hitsLeft, and at zero the target is
			// released, so with maxHits 2 two hits end the challenge.
			if (accumulatedAngle > 0.4f && !animator.isPlaying("drag")) {
				accumulatedAngle = 0;
				animator.stopAnimation("loopHit");
				soundController.setSoundName("loop");
				hitState.setName("disappearHit");
				if (!animator.isPlaying("drag")) {
					animator.clearAnimations();
					animator.playAnimation("drag", false);
				}
				hitsLeft--;
				if (hitsLeft <= 0)
					hitTarget = null;
			}
		}
	}

}
