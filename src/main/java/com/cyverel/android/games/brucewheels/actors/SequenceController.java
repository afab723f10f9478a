/*
 * Steps through the animations labelled 0, 1 and 2, one per advanceStep call, and after the last
 * one starts the Transition and notifies a SequenceListener. Each accepted call first disables the
 * FeedbackController and stops a playing loop animation. A step advances only once the previous
 * label has stopped playing. Calls made while the Transition runs do nothing.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;

public final class SequenceController extends Component {
	public static int typeId = 0;

	private int step = 0;
	private String[] labels = {
			"0", "1", "2"
	};
	private final int labelCount = labels.length;
	private FeedbackController soundController;
	private SequenceListener listener;
	private String currentLabel = "";
	private String previousLabel = "";
	private AnimationController animator;
	private Transition hitState;

	public SequenceController() {
		typeId = id;
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		soundController = (FeedbackController) (entity
				.getComponent(FeedbackController.typeId));
		animator = (AnimationController) (entity
				.getComponent(AnimationController.typeId));
		hitState = (Transition) entity.getComponent(Transition.typeId);
	}

	public void advanceStep() {
		if (!hitState.isRunning()) {
			soundController.setEnabled(false);
			
			// Stop the looping animation, if it's playing
			if (animator.isPlaying("loop")) {
				animator.stopAnimation("loop");
				animator.setupPose();
			}

			// Clamps the label indices: at step 3 both the current and previous labels are 2, and
			// at step 0 the previous label is 0.
			if (step >= labelCount)
				currentLabel = labels[labelCount - 1];
			else
				currentLabel = labels[step];

			if (step - 1 < 0)
				previousLabel = labels[0];
			else
				previousLabel = labels[step - 1];

			if (!animator.isPlaying(previousLabel)) {
				// A step equal to labelCount means every label has played. This call then resets
				// to 0 and re-enables feedback instead of playing an animation.
				if (step >= labelCount) {
					// At the end, reset the step and start the transition
					step = 0;
					hitState.start();
					soundController.setEnabled(true);
					if (listener != null)
						listener.onSequenceEnd();
				} else {
					animator.playAnimation(currentLabel, false);
					step++;
				}
			}
		}
	}

	public void setListener(SequenceListener listener) {
		this.listener = listener;
	}
}
