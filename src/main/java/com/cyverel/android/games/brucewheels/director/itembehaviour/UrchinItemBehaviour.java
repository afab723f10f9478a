/*
 * Defines how the urchin item behaves over its life. Setup hooks two sounds to its "spawn"
 * animation. On spawn it tries to attach itself to a wheel item the wheel picks. Each logic step
 * it tries to collect itself unless a hit animation is still playing. Collecting it triggers
 * feedback, plays hit animations on the item and the ball, and asks the director to remove nuts
 * and an objective count.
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

public class UrchinItemBehaviour extends ItemBehaviour {

	/**
	 * Both sounds are fetched once in initialize and are only played from the animation events
	 * registered there.
	 */
	AndroidSound spawnSplat;
	AndroidSound spawnSpikes;
	
	@Override
	public void initialize(ItemObject itemObject) {
		
		ResourceManager assetManager = ResourceManager.getInstance();
		spawnSplat = assetManager.getTyped("urchinSpawnSplat", AndroidSound.class);
		spawnSpikes = assetManager.getTyped("urchinSpawnSpikes", AndroidSound.class);
		
		final AnimationController animationController = (AnimationController) itemObject.getEntity().getComponent(com.cyverel.android.games.brucewheels.actors.AnimationController.typeId);
		
		// Fires at time 0 of "spawn". The isPlaying check skips the play while the splat is still
		// sounding, so a repeated trigger does not restart it.
		animationController.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState sate) {
				if(!spawnSplat.isPlaying()){
					spawnSplat.play();
				}
			}

			@Override
			public void onAnimationEnd(AnimationState sate) {
				
			}});
		
		// A second event on the same "spawn" animation at time 35 plays the spikes sound, after
		// the splat from time 0.
		animationController.addEvent(new AnimationEvent("spawn", 35){

			@Override
			public void onTimeReached(AnimationState sate) {
				if(!spawnSpikes.isPlaying()){
					spawnSpikes.play();
				}
			}

			@Override
			public void onAnimationEnd(AnimationState sate) {
				
			}
		
		});
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
		Wheel wheel = director.getLevel().wheel;
		// Only an item that is currently drawable gets its transition named "disappear".
		if(itemEntry.item.getRenderable().isDrawable()){
			((Transition)itemEntry.item.getComponent(Transition.typeId)).setName("disappear");
		}
		// A consumed entry is not placed at all.
		if(!itemEntry.isConsumed()){
			Entity[] items = wheel.items;
			// When the wheel offers an adjacent candidate, the urchin is attached to that item
			// through the director. A null result falls back to the base class placement.
			Entity nextItem = wheel.findAdjacentCandidate();
			if(nextItem!=null){
				director.tryAttach(itemEntry.item, nextItem);
			} else {
				super.onSpawn(director, itemEntry);
			}
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity itemEntity) {
		GameWorld gameWorld = director.getLevel();
		Counter scoreCounter = (Counter)gameWorld.scoreLabel.getComponent(Counter.typeId);
		
		AnimationController itemAnimationController = (AnimationController)itemEntity.getComponent(AnimationController.typeId);
		AnimationController ballAnimationController = (AnimationController) gameWorld.ball.getComponent(AnimationController.typeId);
		FeedbackController feedbackController = (FeedbackController)itemEntity.getComponent(FeedbackController.typeId);

		feedbackController.triggerFeedback();
		
		// The "hit" variant needs both a score of at least 1 and a COLLECTNUTS main objective. For
		// example, a score of 0 gives "hitNoNuts", and a score of 3 under another objective also
		// gives "hitNoNuts".
		if (scoreCounter.getValue() >= 1 && gameWorld.getStage().getMainObjective().getObjective() == ObjectiveType.COLLECTNUTS) {
			itemAnimationController.playAnimation("hit", false);
		} else {
			itemAnimationController.playAnimation("hitNoNuts", false);
		}
		
		// Clears whatever the ball was animating before it starts the "urchin" animation.
		ballAnimationController.clearAnimations();
		ballAnimationController.playAnimation("urchin", false);
		
		director.removeNuts();
		director.removeObjectiveCount();
		
		AnimationController objectiveAnimationController = (AnimationController)gameWorld.objectiveLabel.getComponent(AnimationController.typeId);
		// The objective label plays "miss" only if it defines that animation, so labels without it
		// are left alone.
		if (objectiveAnimationController.hasAnimation("miss")) {
			objectiveAnimationController.playAnimation("miss", false);
		}
		
		// Always reports the urchin as collected.
		return true;
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
		Entity itemEntity = itemEntry.item;
		AnimationController itemAnimationController = (AnimationController) itemEntity.getComponent(AnimationController.typeId);
		// While either hit animation is running, no collection is attempted, so an urchin that was
		// just hit is not collected again in the middle of its animation.
		if(itemAnimationController.isPlaying("hit") || itemAnimationController.isPlaying("hitNoNuts")){
			
		} else {
			director.tryCollect(itemEntity, itemEntry.getWeight());
		}
	}
}
