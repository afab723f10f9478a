/*
 * Gives the breaker item its sounds and its collect logic. initialize binds hammer, spawn, hit and
 * disappear sounds to frames of the loop, spawn, disappearHit and disappear animations, and the
 * hit and spawn sounds avoid overlapping each other. When its chance succeeds, onLogicApply starts
 * the transition of the breaker that the button follows, after 500 ms.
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
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class BreakerItemBehaviour extends ItemBehaviour {
	AndroidSound hammer1;
	AndroidSound hammer2;
	AndroidSound hammer3;
	AndroidSound spawn;
	AndroidSound disappear;
	AndroidSound disappearHit;
	AndroidAudio audio;
	ResourceManager assetsStore;

	public BreakerItemBehaviour() {
		super();
	}
	
	@Override
	public void initialize(ItemObject item){
		super.initialize(item);
		AnimationController a = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
		assetsStore = ResourceManager.getInstance();
		
		hammer1 = assetsStore.getTyped("breakerHammer1", AndroidSound.class);
		hammer2 = assetsStore.getTyped("breakerHammer2", AndroidSound.class);
		hammer3 = assetsStore.getTyped("breakerHammer3", AndroidSound.class);
		spawn = assetsStore.getTyped("breakerSpawn", AndroidSound.class);
		disappearHit = assetsStore.getTyped("breakerDisappearHit", AndroidSound.class);
		disappear = assetsStore.getTyped("breakerDisappear", AndroidSound.class);
		
		// The cast lets the sound helpers use AndroidAudio's playSound, stopSound and isPlaying.
		audio = (AndroidAudio) assetsStore.getGame().getAudio();
		
		// Frame 8 of loop and frame 60 of spawn both strike a random hammer sound; frame 0 of
		// spawn plays the spawn sound.
		a.addEvent(new AnimationEvent("loop", 8){

			@Override
			public void onTimeReached(AnimationState state) {
				playHammerSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {}
			
		});
		
		a.addEvent(new AnimationEvent("spawn", 60){

			@Override
			public void onTimeReached(AnimationState state) {
				playHammerSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {}
			
		});
		
		a.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState state) {
				playSpawnSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {}
			
		});
		
		a.addEvent(new AnimationEvent("disappearHit", 0){

			@Override
			public void onTimeReached(AnimationState state) {
				playDisapperHitSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {}
			
		});
		
		a.addEvent(new AnimationEvent("disappear", 0){

			@Override
			public void onTimeReached(AnimationState state) {
				disappear.playRandomRate(1f, 0.15f);
				
			}

			@Override
			public void onAnimationEnd(AnimationState state) {}
			
		});	}
	
	final void playHammerSound() {
		// nextInt(3) yields 0 to 2, so one of the three hammers is picked evenly; the default
		// branch falls back to the first.
		switch (ResourceManager.random.nextInt(3)) {
		case 0: audio.playSound(hammer1, 1f);
			break;
		case 1: audio.playSound(hammer2, 1f);
			break;
		case 2: audio.playSound(hammer3, 1f);
			break;
		default: audio.playSound(hammer1, 1f);
		}
	}
	
	final void playDisapperHitSound() {
		// rate starts in [0, 0.5), and on a coin flip it is halved and negated into (-0.25, 0].
		// For nextFloat 0.4 the rate is 0.2, or -0.1 if flipped, giving playback 1.2 or 0.9.
		float rate = ResourceManager.random.nextFloat()*0.5f;
		if (ResourceManager.random.nextInt(2) == 0) rate = rate/2f*-1f;
		// Stopping the spawn sound first keeps the two from playing together.
		audio.stopSound(spawn);
		audio.playSound(disappearHit, 1+rate);
	}
	
	final void playSpawnSound() {
		// A spawn sound is skipped while the hit sound still plays, so the hit is not covered.
		if (!audio.isPlaying(disappearHit)) {
			float rate = ResourceManager.random.nextFloat()*0.5f;
			if (ResourceManager.random.nextInt(2) == 0) rate = rate/2f*-1f;
			audio.playSound(spawn, 1+rate);
		}
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry item) {
		// A consumed entry is never spawned again.
		if (!item.isConsumed()) super.onSpawn(director, item);
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity entity) {
		director.getLevel();
		Transition trans = (Transition) entity.getComponent(Transition.typeId);
		// Named disappearHit before super.onCollect, matching the disappearHit sound event set up
		// in initialize.
		trans.setName("disappearHit");
		return super.onCollect(director, entity);
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry item) {
		Entity button = item.item;
		Transition trans = (Transition) button.getComponent(Transition.typeId);
		// The button's own transition is named disappear even when the chance fails.
		trans.setName("disappear");
		if (director.tryCollectChance(item)) {
			BoneFollower f = (BoneFollower) button.getComponent(BoneFollower.typeId);
			// The breaker is the entity the button follows; its transition, not the button's, gets
			// the 500 ms delay and is started.
			Entity breaker = f.getParent();
			trans = (Transition) breaker.getComponent(Transition.typeId);
			
			trans.setDelayMillis(500);
			trans.start();
		}
	}

}
