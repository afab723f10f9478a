/*
 * When the next menu's entry 0 completes, starts the exit animations on the LevelScreen it was
 * built with, sets that screen's state to TransitionFinish, hides the next menu and drops the
 * first pending unlock. Any other index does nothing. LevelScreen.update then waits for the
 * sprites to stop drawing and dispatches on the end menu's index, not this menu's.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.layout.ItemSequencer;

final class NextMenuListener implements ItemFadeListener {

	final LevelScreen level;
	
	NextMenuListener(LevelScreen level){
		super();
		this.level = level;
	}
	
	@Override
	public void onItemComplete(ItemFadeComponent item) {
	    
		switch (item.getLevel()) {
	        case 0:
					level.activity.seedRandom();
					Transition tlabel = (Transition) level.headerSprite.getComponent(Transition.typeId);
					tlabel.start();
						ItemSequencer sequencer = new ItemSequencer();
						sequencer.refreshAll(level.stageSprites);
						sequencer.refresh(level.labelSprites);
						sequencer.refresh(level.scoreValueSprites);
						sequencer.refresh(level.objectiveTextSprites);
						sequencer.refresh(level.objectiveStatusSprites);
						sequencer.refresh(level.objectiveSprites);
						
						Transition trobphy = (Transition) level.centerSprite.getComponent(Transition.typeId);
						Spawner trplySpawner = (Spawner) level.centerSprite.getComponent(Spawner.typeId);
						// The separator's spawner is disabled before its exit transition starts,
						// the same order every branch of RetryMenuListener uses.
						trplySpawner.setEnabled(false);
						trobphy.start();
						
						Transition progress = (Transition) level.levelScoreSprite.getComponent(Transition.typeId);
						progress.start();
						if (level.emblemSprites.size() > 0){
							sequencer.refresh(level.emblemSprites);
							sequencer.refresh(level.emblemLabelSprites);
						}

						// Hands control back to LevelScreen.update, which now waits for every
						// sprite to stop drawing.
						level.state = ScreenState3.TransitionFinish;
						
						level.nextMenu.disappearWheels();
						// the shown unlock is no longer pending
						if (level.context.getPendingItems().size() > 0) {
							 level.context.getPendingItems().remove(0);
						}
	        	break;
		}
	}
	

}
