/*
 * Makes the wizard open a linked pair of portals. It spawns only when the wheel has more than two
 * unlockable items. If it ends up attached to a parent and the pool holds at least two portals, it
 * takes two portals and targets each at the other. One portal goes by an adjacent wheel item when
 * one exists, and the rest are placed anywhere in 0 to 360. Both portals are collected and dropped
 * when the wizard is collected or wins a chance collection.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.TargetHolder;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class WizardItemBehaviour extends ItemBehaviour {
	GameWorld gameWorld;
	ResourceManager assetsStore;
	/**
	 * A portal pair held between onSpawn and collection. Each is nulled after being collected so
	 * later collection paths skip it.
	 */
	private Entity portal0;
	private Entity portal1;
	private AnimationEvent portalRemoveDelayedListener;
	AndroidSound spawn;
	AndroidSound disappear;
	AndroidSound disappearHit;
	AndroidSound hammer1;
	AndroidSound hammer2;
	AndroidSound hammer3;
	
	AndroidSound wizardSpawn;
	AndroidSound wizardDisappearHit;
	private LevelDirector director;
	AndroidAudio audio;
	
	@Override
	public void initialize(ItemObject itemObject){
		super.initialize(itemObject);
		ResourceManager assetsStore = ResourceManager.getInstance();
		wizardSpawn = assetsStore.getTyped("wizardSpawn", AndroidSound.class);
		wizardDisappearHit = assetsStore.getTyped("wizardDisappearHit", AndroidSound.class);

		AnimationController animationController = (AnimationController) itemObject.getEntity().getComponent(AnimationController.typeId);
		
		animationController.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState sate) {
				if(!wizardSpawn.isPlaying()){
					wizardSpawn.play();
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
	public void onSpawn(LevelDirector director, final ItemEntry itemEntry) {
		this.director = director;
		gameWorld = director.getLevel();
		final Wheel wheel = gameWorld.wheel;
		Entity itemEntity = itemEntry.item;

		// For example, a count of 2 places no wizard and no portals, while a count of 3 continues.
		if(wheel.countUnlockable()>2){
			if(!itemEntry.isConsumed()){
				super.onSpawn(director, itemEntry);
			}
			// Portals are only created when the wizard is attached to a parent. The size check
			// guarantees the pool holds two portals before both obtain calls.
			if(((BoneFollower)itemEntity.getComponent(BoneFollower.typeId)).getParent() != null && gameWorld.portalPool.size()>=2){

				portal0 = gameWorld.portalPool.obtain();
				portal1 = gameWorld.portalPool.obtain();
				 
				((TargetHolder)portal0.getComponent(TargetHolder.typeId)).setTarget(portal1);
				((TargetHolder)portal1.getComponent(TargetHolder.typeId)).setTarget(portal0);
				// With an adjacent candidate, portal1 is attached to it and portal0 is given a
				// spawn point over the full 0 to 360 range. Without one, both portals get spawn
				// points over that range.
				Entity nextMatch = wheel.findAdjacentCandidate();
				if(nextMatch != null){
					director.tryAttach(portal1, nextMatch);
					director.findSpawnPoint(portal0, 0.0f, 360.0f);
				} else {
					director.findSpawnPoint(portal1, 0.0f, 360.0f);
					director.findSpawnPoint(portal0, 0.0f, 360.0f);
				}
			}
		}
		
		if(itemEntry.isConsumed()){
		}
	}
	
	@Override
	public boolean onCollect(final LevelDirector director, final Entity itemEntity) {
		GameWorld gameWorld = director.getLevel();
		
		Transition transition = (Transition)itemEntity.getComponent(Transition.typeId);
		transition.setName("disappearHit");
		// Each portal still held is collected along with the wizard, and the reference is cleared
		// so it is not collected again.
		if(portal0 != null){
			director.tryCollect(portal0);
			portal0 = null;
		}
		if(portal1 != null) {
			director.tryCollect(portal1);
			portal1 = null;
		}
		return super.onCollect(director, itemEntity);
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
		Transition transition = (Transition)itemEntry.item.getComponent(Transition.typeId);
		// The animation phase is started and the name reset to "disappear" on every logic step.
		transition.startAnimationPhase();
		transition.setName("disappear");
		// On a successful chance collection, each portal has its animations cleared before it is
		// collected. Its target link is then removed so neither portal still points at the other.
		if(director.tryCollectChance(itemEntry)){
			if(portal0 != null){
				((AnimationController) portal0.getComponent(AnimationController.typeId)).clearAnimations();
				director.tryCollect(portal0);
				
				((TargetHolder)portal0.getComponent(TargetHolder.typeId)).setTarget(null);
				portal0 = null;
			}
			if(portal1 != null){
				((AnimationController) portal1.getComponent(AnimationController.typeId)).clearAnimations();
				director.tryCollect(portal1);
				((TargetHolder)portal1.getComponent(TargetHolder.typeId)).setTarget(null);
				portal1 = null;
			}
		}
	}
}
