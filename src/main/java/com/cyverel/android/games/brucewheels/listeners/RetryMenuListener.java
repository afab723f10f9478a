/*
 * Reacts to an end-menu entry finishing by starting the result screen's exit animations on the
 * LevelScreen it holds. Entries 0 and 1 run the same steps: header and background transitions,
 * resets of the sequenced sprites, the separator hidden and state set to TransitionFinish, so that
 * LevelScreen.update picks the listener call. Entry 2 differs only when unlock sprites exist: the
 * background keeps running, the next menu and the first unlock appear, and the state stays Running
 * until NextMenuListener takes over. Each handled entry then hides the end menu.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.layout.ItemSequencer;

final class RetryMenuListener implements ItemFadeListener {

	final LevelScreen level;
	
	RetryMenuListener(LevelScreen level){
		super();
		this.level = level;
	}
	
	@Override
	public void onItemComplete(ItemFadeComponent item) {
	    
		// Cases 0, 1 and 2 line up with the back, restart and play wheels, in the order
		// LevelScreen.enter adds them.
		switch (item.getLevel()) {
	        case 0: {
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
					trplySpawner.setEnabled(false);
					trobphy.start();
					
					Transition progress = (Transition) level.levelScoreSprite.getComponent(Transition.typeId);
					progress.start();
					if (level.emblemSprites.size() > 0){
					sequencer.refresh(level.emblemSprites);
					sequencer.refresh(level.emblemLabelSprites);
					}

					level.state = ScreenState3.TransitionFinish;
	        	break;
	        }
	        // These are the same steps as case 0; only the listener call made later in
	        // LevelScreen.update differs.
	        case 1: {
				Transition anim = (Transition) level.headerSprite.getComponent(Transition.typeId);
				anim.start();
						ItemSequencer seq = new ItemSequencer();
						seq.refreshAll(level.stageSprites);
						seq.refresh(level.labelSprites);
						seq.refresh(level.scoreValueSprites);
						seq.refresh(level.objectiveTextSprites);
						seq.refresh(level.objectiveStatusSprites);
						seq.refresh(level.objectiveSprites);
					
					Transition trobphy = (Transition) level.centerSprite.getComponent(Transition.typeId);
					Spawner trplySpawner = (Spawner) level.centerSprite.getComponent(Spawner.typeId);
					trplySpawner.setEnabled(false);
					trobphy.start();
					
					Transition progress = (Transition) level.levelScoreSprite.getComponent(Transition.typeId);
					progress.start();
					if (level.emblemSprites.size() > 0){
					seq.refresh(level.emblemSprites);
					seq.refresh(level.emblemLabelSprites);
					}
					
					level.state = ScreenState3.TransitionFinish;
					
				break;
	        }
	        case 2:
	        	
	        	// With unlocks pending, the screen stays up to show them. The state is left
	        	// unchanged and the background transition is not started here; NextMenuListener
	        	// finishes the exit later.
	        	if (level.emblemSprites.size() > 0){

					Transition anim2 = (Transition) level.headerSprite.getComponent(Transition.typeId);
					anim2.start();
							ItemSequencer seq2 = new ItemSequencer();
							seq2.refreshAll(level.stageSprites);
							seq2.refresh(level.labelSprites);
							seq2.refresh(level.scoreValueSprites);
							seq2.refresh(level.objectiveTextSprites);
							seq2.refresh(level.objectiveStatusSprites);
							seq2.refresh(level.objectiveSprites);
						
						Transition trobphy2 = (Transition) level.centerSprite.getComponent(Transition.typeId);
						Spawner trplySpawner2 = (Spawner) level.centerSprite.getComponent(Spawner.typeId);
						trplySpawner2.setEnabled(false);
						trobphy2.start();
						
						// show the unlocked item together with the "next" menu
						level.nextMenu.spawnWheels(2000, 200);
						// Only index 0 is revealed, since every unlock sprite shares one position;
						// the sprite and its label both start after a delay of 200.
						Spawner e1s = (Spawner) level.emblemSprites.get(0).getComponent(Spawner.typeId);
						Spawner e2s = (Spawner) level.emblemLabelSprites.get(0).getComponent(Spawner.typeId);
						
						e1s.setDelay(200);
						e1s.showInPlace();
						e2s.setDelay(200);
						e2s.showInPlace();
						
						} else {
							// Without unlocks, this branch repeats cases 0 and 1 and also reseeds
							// the activity's random source, as NextMenuListener does.
							level.activity.seedRandom();
							Transition anim3 = (Transition) level.headerSprite.getComponent(Transition.typeId);
							anim3.start();
								ItemSequencer seq = new ItemSequencer();
								seq.refreshAll(level.stageSprites);
								seq.refresh(level.labelSprites);
								seq.refresh(level.scoreValueSprites);
								seq.refresh(level.objectiveTextSprites);
								seq.refresh(level.objectiveStatusSprites);
								seq.refresh(level.objectiveSprites);
							
							Transition trobphy2 = (Transition) level.centerSprite.getComponent(Transition.typeId);
							Spawner trplySpawner2 = (Spawner) level.centerSprite.getComponent(Spawner.typeId);
							trplySpawner2.setEnabled(false);
							trobphy2.start();
							
							Transition progress2 = (Transition) level.levelScoreSprite.getComponent(Transition.typeId);
							progress2.start();
							if (level.emblemSprites.size() > 0){
							seq.refresh(level.emblemSprites);
							seq.refresh(level.emblemLabelSprites);
							}

							level.state = ScreenState3.TransitionFinish;
						}
	        	
				break;
	        default:
	        	// Returning here leaves the end menu visible for any unhandled index.
	        	return;
	        }
		
	        // Reached from cases 0 and 1 and from both branches of case 2, hiding the end menu's
	        // wheels in each.
	        level.endMenu.disappearWheels();
	}
	

}
