/*
 * Handles the end of a pause-menu item's fade. It refreshes the objective displays if the stage
 * has objectives, starts the stage label's transition, then acts on the item's level. Level 0
 * reseeds the random source and starts the finish transition with QUIT. Level 1 resets the mode
 * manager, reseeds, starts the finish transition with RESTART and clears pending items. Level 2
 * sets the state to PAUSE_END. Each of these three levels also makes the pause menu's wheels
 * disappear and refreshes them.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.levels.GameMode;

final class GameMenuListener implements ItemFadeListener
{
	final GameWorld outer;
	GameMenuListener(final GameWorld outer) { this.outer = outer; }
		@Override
		public final void onItemComplete(final ItemFadeComponent caller) {
			
			// The score counter redraws words, targets and marks only for stages that have
			// objectives.
			if (outer.stage.hasObjectives())
			{
				outer.scoreCounter.refresh(outer.objectiveWords);		
				outer.scoreCounter.refresh(outer.objectiveTargets);		
				outer.scoreCounter.refresh(outer.objectiveMarks);					
			}

			// transition title	
			((Transition)outer.stageLabel.getComponent(Transition.typeId)).start();
			// Any level other than 0, 1 or 2 matches no case, so only the objective refresh and
			// the title transition run.
			switch (caller.getLevel())
			{
				case 0: // Quit
					BruceWheelsActivity.seedRandom();
					GameWorld.startFinishTransition(outer, caller, GameState.QUIT);
					
					outer.pauseMenu.disappearWheels();
					outer.pauseMenu.refreshWheels();
					
					break; 
				case 1: // Restart
					outer.activity.getModeManager().reset();
					final GameMode survivalMode = GameMode.SURVIVAL;

					BruceWheelsActivity.seedRandom();
					GameWorld.startFinishTransition(outer, caller, GameState.RESTART);

					outer.pauseMenu.disappearWheels();
					outer.pauseMenu.refreshWheels();

					// Only the restart path clears pending items, and it does so after the wheels
					// are refreshed.
					outer.clearPendingItems();
					break;
				case 2: // Resume
					// Resume only changes the game state; quit and restart go through startFinishTransition
					// instead.
					outer.gameState = GameState.PAUSE_END;
					outer.pauseMenu.disappearWheels();
					outer.pauseMenu.refreshWheels();
					break;
			}
		}

		}
