/*
 * Makes the gravity wizard tie the ball to its respawn controller while it is placed. On spawn the
 * ball is added as a body whenever the entry is already consumed or the director's spawn attempt
 * returns non-null. The registration is cleared when any disappear transition starts, when a
 * collection succeeds, and when a chance-based collection in the logic step succeeds. Sounds are
 * hooked to the "spawn", "spawnTutorial" and "disappearHit" animations.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.RespawnController;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class WizardGravityItemBehaviour extends ItemBehaviour {
	GameWorld gameWorld;
	ResourceManager assetsStore;
	AndroidSound wizardGravitySpawn;
	AndroidSound wizardDisappearHit;
	
	@Override
	public void initialize(ItemObject itemObject){
		
		// These components are captured as finals so the transition listener can clear the respawn
		// controller later.
		final Transition transition = (Transition)itemObject.getEntity().getComponent(Transition.typeId);
		final RespawnController respawnController = (RespawnController) itemObject.getEntity().getComponent(RespawnController.typeId);
		
		// Clearing at the start of any disappearance also covers removals that do not go through
		// onCollect or onLogicApply.
		transition.addListener(new TransitionListener(){

			@Override
			public void onDisappearStart(Entity entity, Transition transition) {
				respawnController.clear();
			}

			@Override
			public void onDisappearFinish(Entity entity, Transition transition) {
			}
		});
		
		// Base setup runs after the listener is attached and before the sound events are
		// registered.
		super.initialize(itemObject);
		
		ResourceManager assetsStore = ResourceManager.getInstance();
		wizardGravitySpawn = assetsStore.getTyped("wizardGravitySpawn", AndroidSound.class);
		wizardDisappearHit = assetsStore.getTyped("wizardDisappearHit", AndroidSound.class);

		AnimationController animationController = (AnimationController) itemObject.getEntity().getComponent(AnimationController.typeId);
		
		animationController.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState sate) {
				if(!wizardGravitySpawn.isPlaying()){
					wizardGravitySpawn.play();
				}
			}

			@Override
			public void onAnimationEnd(AnimationState sate) {
				
			}});
		// The tutorial spawn variant plays the same spawn sound as "spawn".
		animationController.addEvent(new AnimationEvent("spawnTutorial", 0){
			@Override
			public void onTimeReached(AnimationState sate) {
				if(!wizardGravitySpawn.isPlaying()){
					wizardGravitySpawn.play();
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
		Transition transition = (Transition)itemEntry.item.getComponent(Transition.typeId);
		transition.setName("disappear");
		// A consumed entry skips trySpawn through short-circuiting and still registers the ball.
		// An unconsumed entry registers the ball only if trySpawn returns non-null.
		if(itemEntry.isConsumed() || director.trySpawn(itemEntry) != null){
			((RespawnController) itemEntry.item.getComponent(RespawnController.typeId)).addBody(gameWorld.ball);
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity itemEntity) {
		Transition transition = (Transition)itemEntity.getComponent(Transition.typeId);
		transition.setName("disappearHit");
		// The respawn registration is cleared only when the base collection succeeds. Otherwise
		// false is returned and the ball stays registered.
		if(super.onCollect(director, itemEntity)){
			RespawnController respawnController = (RespawnController) itemEntity.getComponent(RespawnController.typeId);
			respawnController.clear();
			return true;
		}
		return false;
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
		Entity itemEntity = itemEntry.item; 
		Transition transition = (Transition)itemEntity.getComponent(Transition.typeId); 
		// Resets the name every step so a chance-based disappearance uses plain "disappear" rather
		// than the hit variant.
		transition.setName("disappear"); 
		// A successful chance collection also removes the ball from the respawn controller.
		if (director.tryCollectChance(itemEntry)) {
			RespawnController respawnController = (RespawnController) itemEntity.getComponent(RespawnController.typeId);
			respawnController.clear();
		}
	}
}
