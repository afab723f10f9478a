/*
 * Handles a flame item. On collect it plays a hit reaction on the item and the flame animation on
 * the ball, then has the director remove nuts and an objective count. Spawning goes through the
 * director's trySpawn and always starts the flame loop. Per-tick logic waits until neither hit
 * animation is playing, then tries to collect the item by the entry's weight, and it updates the
 * flame loop only when that succeeds.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.ObjectiveType;
import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.FeedbackController;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class FlameItemBehaviour extends ItemBehaviour {

	private AndroidSound flameLoop;
	private ResourceManager assetsStore;
	AndroidSound flameSpawn;
	
	@Override
	public void initialize(final ItemObject item) {
		
		super.initialize(item);
		
		final Entity entity = item.getEntity();

		final AnimationController itemAnimations = (AnimationController)entity.getComponent(AnimationController.typeId);
		
		assetsStore = ResourceManager.getInstance();
		flameSpawn = assetsStore.getTyped("flameSpawn", AndroidSound.class);
		flameLoop = assetsStore.getTyped("flameLoop", AndroidSound.class);
		
		// The spawn sound is cued 20 into the spawn animation and skipped if the sound is already
		// playing.
		itemAnimations.addEvent(new AnimationEvent("spawn",20) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				if(!flameSpawn.isPlaying()) flameSpawn.play(1.0f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		

	}	
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry entry) {
	
		GameWorld level = director.getLevel();

		Wheel w = level.wheel;
		
		Entity target = director.trySpawn(entry);
		
		// Only a spawn that found a target renames the transition to disappear.
		if(target != null) {
			Entity item = entry.item;
			
			Transition itemT = (Transition)item.getComponent(Transition.typeId);
			itemT.setName("disappear");
		}
		
		// The flame loop starts whether or not trySpawn found a target, and before the consumed
		// check.
		director.playFlameLoop();
		
		if(!entry.isConsumed()) super.onSpawn(director, entry);
		
	}
	
	@Override
	public boolean onCollect(LevelDirector director, final Entity item) {

		GameWorld level = director.getLevel();
		Entity ball = level.ball;
		AnimationController ballAnimations = (AnimationController)ball.getComponent(AnimationController.typeId);

		AnimationController itemAnimations = (AnimationController)item.getComponent(AnimationController.typeId);
		FeedbackController fbC = (FeedbackController)item.getComponent(FeedbackController.typeId);
		
		// The plain hit animation needs three things: stage objectives, a score of at least one
		// and a COLLECTNUTS main objective. For example, a score of 0, any other objective type or
		// a stage without objectives plays hitNoNuts.
		if(level.getStage().hasObjectives()) {
			
			Counter scoreC = (Counter)level.scoreLabel.getComponent(Counter.typeId);
			
			fbC.triggerFeedback();
			itemAnimations.clearAnimations();
			
			// Read before removeNuts below, so the animation choice reflects the score as it stood
			// before this collect.
			long nuts = scoreC.getValue();
			
			if(nuts >= 1L && level.getStage().getMainObjective().getObjective() == ObjectiveType.COLLECTNUTS) {
				itemAnimations.playAnimation("hit",false);
			}
			else {
				itemAnimations.playAnimation("hitNoNuts",false);
			}
			
		}
		else {
			
			fbC.triggerFeedback();						
			itemAnimations.clearAnimations();
			itemAnimations.playAnimation("hitNoNuts",false);

		}
		
		ballAnimations.clearAnimations();
		ballAnimations.playAnimation("flame",false);
		
		// These removals run on every collect, whichever animation branch was taken.
		director.removeNuts();
		director.removeObjectiveCount();
		
		return true;
	}	
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		
		final Entity item = entry.item;

		AnimationController itemAnimations = (AnimationController)item.getComponent(AnimationController.typeId);
		
		// Only once neither reaction is playing is the item renamed disappear and offered to
		// tryCollect with the entry's weight.
		if(!itemAnimations.isPlaying("hit") && !itemAnimations.isPlaying("hitNoNuts")) {
			Transition itemT = (Transition)item.getComponent(Transition.typeId);
			
			itemT.setName("disappear");		
			
			if(director.tryCollect(item, entry.getWeight())) {
				director.updateFlameLoop();
			}					
		}
				
		
	}		
	
}
