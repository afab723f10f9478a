package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;

/**
 * Hold-and-tap controller of the carnivorous plants. startHit holds the ball for a 3000 ms
 * window in which each accepted release (at most one per 64 ms) uses one of 4 taps, alternating
 * the tap and tap0 animations. The last tap starts the "disappearHit" transition and frees the
 * target; running out of time plays tapMiss and then parks the target at (-1, -1). getScene
 * returns the held target and getIndex the taps left.
 */
public final class ItemController extends Component implements Scene {
	public static int typeId = 0;

	private FeedbackController soundController;
	private AnimationController animator;
	private Entity hitTarget = null;
	private Transition hitState;
	private int loopTimer = 0, maxHits = 4, hitsLeft = 0;
	private boolean missed = false;
	private String currentTap = "tap0";
	private float tapCooldown = 0;

	public ItemController() {
		typeId = id;
	}

	@Override
	public void update(float deltaTime) {
		if (!isEnabled())
			return;

		if (hitTarget != null && !missed) {
			// Converts seconds to milliseconds to match loopTimer.
			loopTimer -= 1000 * deltaTime;
			if (loopTimer <= 0) {
				animator.stopAnimation("loopHit");
				animator.stopAnimation("tap");
				animator.stopAnimation("tap0");
				animator.playAnimation("tapMiss", false);
				missed = true;
			}
		}

		// Once tapMiss has finished, the target is parked at (-1, -1) and dropped.
		if (hitTarget != null && missed && !animator.isPlaying("tapMiss")) {
			hitTarget.setPosition(-1, -1);
			hitTarget = null;
			soundController.setSoundName("loop");
		}

		// The cooldown is in seconds and keeps counting down even with no target.
		if (tapCooldown > 0)
			tapCooldown -= deltaTime;
	}

	@Override
	public Entity getScene() {
		return hitTarget;
	}

	@Override
	public int getIndex() {
		return hitsLeft;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		soundController = (FeedbackController) (entity
				.getComponent(FeedbackController.typeId));
		animator = (AnimationController) (entity
				.getComponent(AnimationController.typeId));
		hitState = (Transition) (entity
				.getComponent(Transition.typeId));
	}

	public void startHit(Entity itemEntity) {
		if (!hitState.isRunning()) {
			hitTarget = itemEntity;
			missed = false;
			animator.stopAnimation("loop");
			soundController.setSoundName("loopHit");
			animator.playAnimation("hit", false);
			currentTap = "tap0";
			// Each hold gets a 3000 ms window before it counts as a miss.
			loopTimer = 3000;
			hitsLeft = maxHits;
		}
	}

	/**
	 * Aborts a hold in progress: the target is dropped and the hold animations stop.
	 */
	public void fail() {
		hitTarget = null;
		missed = false;
		hitsLeft = 0;
		animator.stopAnimation("hit");
		animator.stopAnimation("loopHit");
		animator.stopAnimation("tap");
		animator.stopAnimation("tap0");
		animator.stopAnimation("tapMiss");
		soundController.setSoundName("loop");
	}

	@Override
	public void release() {
		if (hitTarget == null || missed || hitState.isRunning() || tapCooldown > 0)
			return;

		hitsLeft--;
		// A short cooldown keeps one touch from using several taps.
		tapCooldown = 0.064f;
		// The last accepted tap ends the hold and starts the "disappearHit" transition.
		if (hitsLeft == 0) {
			animator.stopAnimation("loopHit");
			soundController.setSoundName("loop");
			hitState.setName("disappearHit");
			hitTarget = null;
		} else if (currentTap.equals("tap")) {
			animator.stopAnimation("tap");
			animator.playAnimation("tap0", false);
			currentTap = "tap0";
		} else {
			animator.stopAnimation("tap0");
			animator.playAnimation("tap", false);
			currentTap = "tap";
		}
	}
}
