/*
 * Reacts to a finished menu wheel, chosen by its level. Level 0 hides the wheels, enters
 * TransitionFinish and starts the projector's closing track with a TransitionCallback. Level 1
 * steps the slides back, and level 2 steps them forward through TutorialScreen.advanceLoop. Each
 * case first refreshes the wheels and works directly on the screen's package-visible fields.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class TutorialListener implements ItemFadeListener {
		final TutorialScreen outer;

		TutorialListener(TutorialScreen tutorialScreen) {
			this.outer = tutorialScreen;
		}

		@Override
		public final void onItemComplete(ItemFadeComponent sender) {
			switch (sender.getLevel()) {
			case 0:
				outer.menuButtons.disappearWheels();
				outer.menuButtons.refreshWheels();
				outer.state = TutorialState.TransitionFinish;
				outer.backgroundScroller.playTrack(outer.projector);
				
				ShrinkListener out = new TransitionCallback(this);
				outer.backgroundScroller.setTrack(out);
				break;
			case 1:
				outer.menuButtons.refreshWheels();
				AnimationController projectorController = (AnimationController) outer.projector.getComponent(AnimationController.typeId);
				AnimationController characterController = (AnimationController) outer.character.getComponent(AnimationController.typeId);
				// As in advanceLoop, slides only change while the character is playing loop;
				// otherwise the press just refreshes the wheels.
				if(characterController.isPlaying("loop")) {
					projectorController.clearAnimations();
					projectorController.playAnimation("transition", false);
					
					// Steps back with wrap-around, then keeps stepping back past names the
					// character lacks. Example: from 0 the index becomes 4; if there is no
					// animation 4 or 3, it settles on 2.
					outer.loopIndex--;
					if (outer.loopIndex < 0)
						outer.loopIndex = outer.loopAnimations.length-1;
					while (!characterController.hasAnimation(outer.loopAnimations[outer.loopIndex])) {
						outer.loopIndex--;
					}
					characterController.clearAnimations();
					characterController.playAnimation(outer.loopAnimations[outer.loopIndex], false);
					outer.idleTimer = 4f;
				}
				break;
			case 2:
				outer.menuButtons.refreshWheels();
				outer.advanceLoop();
				break;
			}
		}
	}
