/*
 * Makes the black wizard spread to other wheel items. It hooks sounds to its "spawn" and
 * "disappearHit" animations and records the level on spawn. Each logic step it first tries a
 * chance-based collection. If that fails and its transition is idle, it finds the next matching
 * wheel item, attaches a pooled entity to it, collects that entity at once and starts the match's
 * transition. onLogicApply reads the level recorded by onSpawn, so spawn must come first.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class WizardBlackItemBehaviour extends ItemBehaviour {
	/**
	 * Set in onSpawn even for consumed entries. onLogicApply dereferences it, so it is null until
	 * onSpawn has run on this instance.
	 */
	GameWorld gameWorld;
	ResourceManager assetsStore;
	AndroidSound wizardBlackSpawn;
	AndroidSound wizardDisappearHit;
	
	@Override
	public void initialize(ItemObject itemObject){
		// Base setup runs before the sound events are added to the animation controller.
		super.initialize(itemObject);
		ResourceManager assetsStore = ResourceManager.getInstance();
		wizardBlackSpawn = assetsStore.getTyped("wizardBlackSpawn", AndroidSound.class);
		wizardDisappearHit = assetsStore.getTyped("wizardDisappearHit", AndroidSound.class);

		AnimationController animationController = (AnimationController) itemObject.getEntity().getComponent(AnimationController.typeId);
		
		animationController.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState sate) {
				if(!wizardBlackSpawn.isPlaying()){
					wizardBlackSpawn.play();
				}
			}

			@Override
			public void onAnimationEnd(AnimationState sate) {
				
			}});
		
		animationController.addEvent(new AnimationEvent("disappearHit", 0){

			@Override
			public void onTimeReached(AnimationState sate) {
				if(!wizardDisappearHit.isPlaying()){
					wizardDisappearHit.play();
				}
			}

			@Override
			public void onAnimationEnd(AnimationState sate) {
				
			}});
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
		gameWorld = director.getLevel();
		// The level is recorded whether or not the entry is consumed. Only an unconsumed entry
		// goes through base placement.
		if(!itemEntry.isConsumed()){
			super.onSpawn(director, itemEntry);
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity itemEntity) {
		
		Transition transition = (Transition) itemEntity.getComponent(Transition.typeId);
		// Switches to the "disappearHit" variant, whose animation carries the hit sound event,
		// then returns the base collection's result.
		transition.setName("disappearHit");

		return super.onCollect(director, itemEntity);
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
		Entity itemEntity = itemEntry.item;
		Wheel wheel = gameWorld.wheel;

		Transition transition = (Transition)itemEntity.getComponent(Transition.typeId); 
		

		// Resets the name every step, so any disappearance not started by onCollect uses plain
		// "disappear".
		transition.setName("disappear"); 
		// Because of short-circuiting, tryCollectChance is attempted on every step. Spreading
		// happens only when it fails and no transition is running.
		if (!director.tryCollectChance(itemEntry) && !transition.isRunning()) {
			
			// The bone follower's parent is the wheel item the wizard is attached to. It is the
			// starting point for the match search.
			Entity itemObject = ((BoneFollower)itemEntity.getComponent(BoneFollower.typeId)).getParent();
			
			Entity nextItem = wheel.findNextMatch(itemObject);


			// findNextMatch returning the same item means there is no other match, so nothing is
			// taken from the pool or attached.
			if (nextItem != itemObject) {
				// The pooled entity is attached and collected in the same step. The matched item's
				// transition is then started.
				Entity spawnedItem = gameWorld.blackMagicPool.obtain();
				director.tryAttach(spawnedItem, nextItem);
				director.tryCollect(spawnedItem);
				((Transition)nextItem.getComponent(Transition.typeId)).start();
			}
		}
	}
}
