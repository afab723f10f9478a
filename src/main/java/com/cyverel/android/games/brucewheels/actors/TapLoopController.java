/*
 * Runs a timed tap challenge on an item and exposes it through Scene. startHit arms it with 4 taps
 * and 3000 ms. Each release while loopHit plays uses one tap and alternates the tapA and tapB
 * animations. When the taps run out, the target is released and the Transition is renamed
 * disappearHit. If the timer runs out first, tapMiss plays, the feedback switches to loopFailure,
 * and once tapMiss ends the target is moved to (-1, -1).
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;

public final class TapLoopController extends Component implements Scene {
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
	private ItemObject itemObject;
	private int loopTimer = 0, maxHits = 4, hitsLeft = 0;
	private boolean missed = false;
	private String currentTap = "tapB";
	private float tapCooldown = 0;

	public TapLoopController() {
		typeId = id;
	}

	@Override
	public void update(float deltaTime) {
		if (!isEnabled())
			return;

		if (hitTarget != null && !missed) {
			// loopTimer is in milliseconds, so the seconds in deltaTime are scaled by 1000 and
			// truncated to int.
			loopTimer -= 1000 * deltaTime;
			if (loopTimer <= 0) {
				if (animator.isPlaying("loopHit")) {
					animator.stopAnimation("loopHit");
				}
				animator.stopAnimation("tapA");
				animator.stopAnimation("tapB");
				animator.playAnimation("tapMiss", false);
				soundController.setSoundName("loopFailure");
				missed = true;
			}
		}

		if (hitTarget != null && missed && !animator.isPlaying("tapMiss")) {
			hitTarget.setPosition(-1, -1);
			hitTarget = null;
		}

		if (tapCooldown > 0)
			tapCooldown -= deltaTime;
	}

	@Override
	public Entity getScene() {
		return hitTarget;
	}

	/**
	 * Reports the number of taps left.
	 */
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
		itemObject = (ItemObject) (entity
				.getComponent(ItemObject.typeId));
	}

	public void startHit(Entity itemEntity) {
		if (!hitState.isRunning()) {
			hitTarget = itemEntity;
			animator.stopAnimation("loop");
			soundController.setSoundName("loopHit");
			animator.playAnimation("hit", false);
			currentTap = "tapB";
			loopTimer = 3000;
			hitsLeft = maxHits;
			missed = false;
		}
	}

	@Override
	public void release() {
		if (!hitState.isRunning() && animator.isPlaying("loopHit")) {
			// After each counted tap a 0.064 s cooldown, counted down in update, drops taps that
			// arrive too soon.
			if (tapCooldown > 0)
				return;
			
			hitsLeft--;
			// Uses == 0, so exactly maxHits counted taps finish the hit. With 4, the first three
			// alternate animations and the fourth ends it.
			if (hitsLeft == 0) {
				animator.stopAnimation("loopHit");
				soundController.setSoundName("loop");
				hitState.setName("disappearHit");
				hitTarget = null;
			} else {
				// Only switch taps after some time
				tapCooldown = 0.064f;
				
				if (currentTap.equals("tapA")) {
					animator.stopAnimation("tapA");
					animator.playAnimation("tapB", false);
					currentTap =  "tapB";
				} else {
					animator.stopAnimation("tapB");
					animator.playAnimation("tapA", false);
					currentTap =  "tapA";
				}
			}
		}
	}
}
