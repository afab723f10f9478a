/*
 * Gives a pyro item its sounds and its reactions to spawn, collect and logic ticks. initialize
 * loads three sounds through the shared ResourceManager and registers animation events that play
 * them at set points of the "loop", "spawn", "disappear" and "disappearHit" clips. onSpawn,
 * onCollect and onLogicApply each name the item's Transition before acting. When the collect
 * chance succeeds, onLogicApply attaches a pooled flame to the entity the item follows by bone.
 * The spawn and hit sounds are linked: a hit stops the spawn sound, and the spawn sound is skipped
 * while the hit sound plays.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.AndroidAudio;

public class PyroItemBehaviour extends ItemBehaviour{
	AndroidSound match;
	AndroidSound disappearHit;
	ResourceManager assetsStore;
	AndroidAudio audio;
	AndroidSound spawn;
	
	/* (non-Javadoc)
	 * @see com.cyverel.android.games.brucewheels.director.itembehaviour.ItemBehaviour#initialize(com.cyverel.android.games.brucewheels.actors.ItemObject)
	 */
	@Override
	public void initialize(ItemObject item) {
		super.initialize(item);
		Entity e = item.getEntity();
		final AnimationController animations = (AnimationController)e.getComponent(AnimationController.typeId);
		// The play methods below read the fields set from here on, so initialize must run before
		// any animation event can fire.
		assetsStore = ResourceManager.getInstance();
		//initialize sounds
		match = assetsStore.getTyped("match",AndroidSound.class);
		spawn = assetsStore.getTyped("pyroSpawn",AndroidSound.class);
		disappearHit = assetsStore.getTyped("breakerDisappearHit", AndroidSound.class);
		audio = (AndroidAudio)assetsStore.getGame().getAudio();
		
		// The "loop" clip has two match cues, at 16 and 59, so the match sound plays twice per
		// pass through it.
		animations.addEvent(new AnimationEvent("loop",16) {
			@Override
			public void onTimeReached(AnimationState state) {
				playMatchSound();
				
			}
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
			}
		});
		
		animations.addEvent(new AnimationEvent("loop",59) {
			@Override
			public void onTimeReached(AnimationState state) {
				playMatchSound();
				
			}
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
			}
		});
		
		animations.addEvent(new AnimationEvent("spawn",62) {
			@Override
			public void onTimeReached(AnimationState state) {
				playMatchSound();
				
			}
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
			}
		});
		
		animations.addEvent(new AnimationEvent("disappear",10
				) {
			@Override
			public void onTimeReached(AnimationState state) {
				playMatchSound();
			}
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
			}
		});
		
		// The "spawn" clip starts with the spawn sound at 0 and adds a match cue later, at 62.
		animations.addEvent(new AnimationEvent("spawn",0) {
			
			@Override
			public void onTimeReached(AnimationState state) {
				playSpawnSound();
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
			}
		});
		
		animations.addEvent(new AnimationEvent("disappearHit", 0) {
			
			@Override
			public void onTimeReached(AnimationState state) {
					playDisapperHitSound();				
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
				
			}
		});
	}
	
	
	
	final void playMatchSound(){
		match.playRandomRate(1f, 0.2f);
	}
	
	/**
	 * nextFloat gives [0,1), scaled to [0,0.5). On a coin flip it becomes -(rate/2) in (-0.25,0],
	 * so the final rate lies in (0.75,1.5). For example, 0.4 becomes 0.2, giving 1.2 or 0.9.
	 */
	final void playDisapperHitSound(){
		float rate = ResourceManager.random.nextFloat()*0.5f;
		if(ResourceManager.random.nextInt(2) == 0 ){
			rate = (rate/2)*-1f;
		}
		// Stopping the spawn sound first keeps the two sounds from overlapping.
		audio.stopSound(spawn);
		audio.playSound(disappearHit, 1f+rate);
	}
	
	/**
	 * Uses the same rate range as playDisapperHitSound, but does nothing while the hit sound is
	 * still playing.
	 */
	final void playSpawnSound(){
		if(!audio.isPlaying(disappearHit)){
			float rate = ResourceManager.random.nextFloat()*0.5f;
			if(ResourceManager.random.nextInt(2) == 0 ){
				rate = (rate/2)*-1f;
			}
			audio.playSound(spawn, 1f+rate);
		}
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry ie) {
		Transition trans = (Transition)ie.item.getComponent(Transition.typeId);
		// The transition is named "disappear" even for consumed entries; only unconsumed ones
		// reach the base spawn.
		trans.setName("disappear");
		
		if(!ie.isConsumed()){
			super.onSpawn(director, ie);
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity item) {
		director.getLevel();
		
		Transition trans = (Transition)item.getComponent(Transition.typeId);
		// Selects the "disappearHit" transition before the base collect runs. The method returns
		// whatever the base returns.
		trans.setName("disappearHit");
		
		
		return super.onCollect(director, item);
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry ie) {
		Entity item = ie.item;
		GameWorld level = director.getLevel();
		Transition trans = (Transition)item.getComponent(Transition.typeId);
		
		trans.setName("disappear");
		
		// The flame is attached only when the collect chance succeeds, to the BoneFollower's
		// parent. The flame loop plays only if tryAttach reports success.
		if(director.tryCollectChance(ie)){
			//try attach flame loop and play sound
			Entity hamster = ((BoneFollower)item.getComponent(BoneFollower.typeId)).getParent();
			if(director.tryAttach(level.flamePool.obtain(), hamster)){
				director.playFlameLoop();
			}
		}
	}
}
