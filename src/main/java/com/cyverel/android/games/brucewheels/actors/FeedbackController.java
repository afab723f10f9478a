/*
 * Keeps two looping animations alive on its entity: one picked by index on the AnimationSwitcher,
 * and one picked by name on the AnimationController. Each update restarts either one when its
 * player is idle, the renderable is drawable, the Spawner is not spawning and the Transition is
 * not running. A running Transition stops blocking once allowPlayback was called, and a missing
 * Transition or Spawner counts as idle. triggerFeedback stops both animations. Sibling components
 * are looked up in onEntityChanged, so that must run before update or triggerFeedback.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Renderable;

public final class FeedbackController extends Component {
	public static int typeId = 0;

	private String soundName;
	private AnimationSwitcher vibrator;
	private AnimationController animator;
	private Transition hitState;
	/**
	 * A value of -1 turns off the index-based animation in both update and triggerFeedback.
	 */
	private int vibrationIndex = -1;
	private Spawner scoreKeeper;
	private boolean ignoreBlockers = false;

	public FeedbackController() {
		typeId = id;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		hitState = (Transition) (entity.getComponent(Transition.typeId));
		scoreKeeper = (Spawner) (entity.getComponent(Spawner.typeId));
		vibrator = (AnimationSwitcher) (entity
				.getComponent(AnimationSwitcher.baseId));
		animator = (AnimationController) (entity
				.getComponent(AnimationController.typeId));
	}

	public void setSoundName(String newSoundName) {
		soundName = newSoundName;
	}

	public void setVibrationIndex(int index) {
		vibrationIndex = index;
	}

	public String getSoundName() {
		return soundName;
	}

	public void triggerFeedback() {
		if (vibrationIndex != -1) {
			vibrator.stopAt(vibrationIndex);
		}
		if (soundName != null) {
			animator.stopAnimation(soundName);
		}
	}

	public void allowPlayback() {
		// This flag is never cleared here, so from now on a running Transition no longer blocks
		// playback.
		ignoreBlockers = true;
	}

	@Override
	public void update(float deltaTime) {
		if (!enabled)
			return;

		if (vibrationIndex != -1
				&& entity.getRenderable().isDrawable() && !vibrator.isPlaying()
				&& ((hitState == null || !hitState.isRunning()) || ignoreBlockers)
				&& (scoreKeeper == null || !scoreKeeper.isSpawning()))
			vibrator.playAnimation(vibrationIndex);

		if (soundName != null) {
			Renderable renderable = entity.getRenderable();
			if (!animator.hasAnimations()
					&& renderable.isDrawable()
					&& ((hitState == null || !hitState.isRunning()) || ignoreBlockers)
					&& (scoreKeeper == null || !scoreKeeper.isSpawning()))
				animator.playAnimation(soundName, true);
		}
	}
}
