/*
 * Shrink callback for the end of the tutorial: it stops the looping projector sound, then notifies
 * the screen's finish listener.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class TransitionCallback implements ShrinkListener {
		final TutorialListener outer;

		TransitionCallback(TutorialListener tutorialListener) {
			this.outer = tutorialListener;
		}

		@Override
		public final void onShrinkFinished() {
			outer.outer.audio.enqueueStop(outer.outer.projectorSoundInstance);
			outer.outer.listener.onTutorialFinished();
		}
	}
