/*
 * Drives the big flower item. It hooks spawn and hit sounds to animation times, spawns only while
 * the wheel has a slot that is not available, and on collect marks up to two platforms from the
 * wheel. When those platforms return from a warp or finish spawning, a one-shot listener brightens
 * them, shows the big flower effect and then fades them back. The director is kept from the latest
 * onSpawn or onCollect because the listeners run later and need it.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationListener;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BrightnessAnimator;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.WarpEffect;
import com.cyverel.android.games.brucewheels.actors.WarpListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class BigFlowerItemBehaviour extends ItemBehaviour {

	/**
	 * Set on each onSpawn and onCollect; the platform listeners call showItemEffect on it, so it
	 * must be set before they fire.
	 */
	LevelDirector director;
	AndroidSound warpInGlitterSound;
	AndroidSound bigFlowerDisappearHitSound;
	
	
	public BigFlowerItemBehaviour() {
		super();
	}
	
	@Override
	public void initialize(final ItemObject item){
		ResourceManager assets = ResourceManager.getInstance();
		// Final locals so the anonymous animation events can capture them.
		final AndroidSound spawn1 = assets.getTyped("bigFlowerSpawn1", AndroidSound.class);
		final AndroidSound spawn2 = assets.getTyped("bigFlowerSpawn2", AndroidSound.class);
		bigFlowerDisappearHitSound = assets.getTyped("bigFlowerDisappearHit", AndroidSound.class);
		warpInGlitterSound = assets.getTyped("warpInGlitter", AndroidSound.class);
		
		AnimationController a = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
		a.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState state) {
				// Skips the cue while the same sound is still playing, so repeated spawns do not
				// stack it.
				if (!spawn1.isPlaying()) spawn1.playRandomRate(0.45f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
			}
			
		});
		a.addEvent(new AnimationEvent("spawn", 25){

			@Override
			public void onTimeReached(AnimationState state) {
				if (!spawn2.isPlaying()) spawn2.play();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
			}
			
		});
		
		a.addEvent(new AnimationEvent("disappearHit", 0){

			@Override
			public void onTimeReached(AnimationState state) {
				bigFlowerDisappearHitSound.play();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
			}
			
		});
		
		
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry item) {
		this.director = director;
		GameWorld level = director.getLevel();
		Transition trans = (Transition) item.item.getComponent(Transition.typeId);
		// Reset to disappear on every spawn, even when no spawn follows, since onCollect renames
		// it to disappearHit.
		trans.setName("disappear");
		if (!item.isConsumed()) {
			// countAvailable below items.length means at least one wheel slot is not available.
			// With 8 slots all available, the check is 8 < 8 and nothing spawns.
			if (level.wheel.countAvailable() < level.wheel.items.length) super.onSpawn(director, item);
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity entity) {
		this.director = director;
		GameWorld level = director.getLevel();
		Transition trans = (Transition) entity.getComponent(Transition.typeId);
		// Named before super.onCollect runs, so the base collect works with the hit name that the
		// disappearHit sound event is keyed to.
		trans.setName("disappearHit");
		
		boolean val = super.onCollect(director, entity);

		
		// Takes at most two platforms, and a null from pickNextAction ends the loop early. A
		// platform that is both held in warp and spawning gets both listeners.
		for (int i=0; i<2; i++) {
			Entity platform = level.wheel.pickNextAction();
			if (platform == null) break;
			WarpEffect warp = (WarpEffect) platform.getComponent(WarpEffect.typeId);
			Spawner spawner = (Spawner) platform.getComponent(Spawner.typeId);
			if (warp.isWarpHeld()) warp.addListener(platformReturnedByFlowerWarpListener);
			if (spawner.isSpawning()) spawner.setListener(platformReturnedByFlowerSpawnListener);
		}
		return val;
	}

	/**
	 * Fires on the return from warp, calls fadeTo(1f, 5f), then removes itself so each
	 * registration acts once.
	 */
	WarpListener platformReturnedByFlowerWarpListener = new WarpListener(){

		@Override
		public void onReturn(Entity entity, WarpEffect warp) {
			BrightnessAnimator brightness = (BrightnessAnimator) entity.getComponent(BrightnessAnimator.typeId);
			brightness.fadeTo(1f, 5f);
			brightness.setListener(platformBrightenFinishedListener);
			director.showItemEffect(entity, "bigFlower");
			if (!warpInGlitterSound.isPlaying()) warpInGlitterSound.playRandomRate(1f, 0.2f);
			warp.removeListener(this);
		}

		@Override
		public void onWarpOut(Entity entity, WarpEffect warp) {}

		@Override
		public void onWarpIn(Entity entity, WarpEffect warp) {}
		
	};
	
	/**
	 * Shared by both platform listeners: once the brighten finishes it fades back to 0 over 3 and
	 * detaches itself.
	 */
	AnimationListener platformBrightenFinishedListener = new AnimationListener(){

		@Override
		public void onChangeFinished(BrightnessAnimator brightness) {
			brightness.fadeTo(0, 3f);
			brightness.setListener(null);
		}
		
	};
	
	SpawnListener platformReturnedByFlowerSpawnListener = new SpawnListener(){

		@Override
		public void onSpawnStart(Entity entity, Spawner spawn) {}

		@Override
		public void onSpawnFinish(Entity entity, Spawner spawn) {
			BrightnessAnimator brightness = (BrightnessAnimator) entity.getComponent(BrightnessAnimator.typeId);
			brightness.fadeTo(1f, 5f);
			brightness.setListener(platformBrightenFinishedListener);	
			director.showItemEffect(entity, "bigFlower");
			// Clearing the spawner's listener makes this a one-shot hook.
			spawn.setListener(null);
			
		}
		
		
	};
}
