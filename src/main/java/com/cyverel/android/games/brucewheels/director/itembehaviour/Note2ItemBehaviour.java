/*
 * Runs a note item in a level: it spawns the item near the wheel and, when the item is collected,
 * brightens a wheel platform. onCollect stores the director, asks the wheel for its next action
 * entity and hooks one of the listener fields onto that entity's warp or spawn. When the platform
 * comes back, it pulses up in brightness, fades down again and shows a "notes" effect. The first
 * present item that isn't drawn is then attached to that action entity, or gets a "notes" effect
 * where it could spawn, and the disappear sound plays. The listeners read the director field, so
 * they only work after onCollect has set it.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationListener;
import com.cyverel.android.games.brucewheels.actors.BrightnessAnimator;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.WarpEffect;
import com.cyverel.android.games.brucewheels.actors.WarpListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class Note2ItemBehaviour extends ItemBehaviour {
	
	/**
	 * Glitter played when a warped platform returns; it is loaded in initialize, so initialize
	 * must run before any warp callback can fire.
	 */
	AndroidSound warpInGlitterSound;
	private AndroidSound note2DisappearHit;
	/**
	 * Holds the director last passed to onSpawn or onCollect; the anonymous listeners below read
	 * it when their callbacks fire.
	 */
	LevelDirector director;

	
	/**
	 * Second half of the brightness pulse: when the fade up to 1 finishes, it fades back to 0 over
	 * 3 and detaches itself, so the dimming doesn't trigger yet another fade.
	 */
	AnimationListener platformBrightenFinishedListener = new AnimationListener() {
		@Override
		public void onChangeFinished(BrightnessAnimator animator) {
			
			animator.fadeTo(0, 3);
			animator.setListener(null);
		}
		
	};
	
	/**
	 * Registered only while a warp is held; on the entity's return it starts the pulse and the
	 * effect, then removes itself so it fires once per collection.
	 */
	WarpListener platformReturnedByNoteWarpListener = new WarpListener() {

		@Override
		public void onReturn(Entity entity, WarpEffect warpEffect) {
			BrightnessAnimator ani = (BrightnessAnimator) entity.getComponent(BrightnessAnimator.typeId);
			ani.fadeTo(1, 5);
			ani.setListener(platformBrightenFinishedListener);
			director.showItemEffect(entity, "notes");
			
			// Skips the glitter if it is still sounding, so returns that come close together don't
			// stack copies of the sound.
			if(!warpInGlitterSound.isPlaying()) {
				warpInGlitterSound.playRandomRate(1f, 0.2f);
			}
			warpEffect.removeWarpListener(platformReturnedByNoteWarpListener);

		}

		@Override
		public void onWarpOut(Entity entity, WarpEffect warpEffect) {
			
			
		}

		@Override
		public void onWarpIn(Entity entity, WarpEffect warpEffect) {
			
			
		}
		
	};
	
	/**
	 * Handles an action entity that is still spawning: when the spawn finishes it gives the same
	 * pulse and effect, then clears itself from the spawner.
	 */
	SpawnListener platformReturnedByNoteSpawnListener = new SpawnListener() {

		@Override
		public void onSpawnStart(Entity entity, Spawner spawner) {
			
			
		}

		@Override
		public void onSpawnFinish(Entity entity, Spawner spawner) {
			BrightnessAnimator ani = (BrightnessAnimator) entity.getComponent(BrightnessAnimator.typeId);
			ani.fadeTo(1, 5);
			ani.setListener(platformBrightenFinishedListener);
			director.showItemEffect(entity, "notes");
			spawner.setListener(null);
		}
	};
	
	@Override
	public void initialize(ItemObject item) {
		super.initialize(item);
		
		ResourceManager resManager = ResourceManager.getInstance();
		warpInGlitterSound = resManager.getTyped("warpInGlitter", AndroidSound.class);
		note2DisappearHit = resManager.getTyped("note2DisappearHit", AndroidSound.class);
		
		item.getEntity().getComponent(AnimationController.typeId);
		
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry entry) {
		this.director = director;
		
		// Tries first for a spot between the wheel's left and right X; a null result sends the
		// entry to trySpawn's general placement instead.
		Entity spawnPoint = director.trySpawnAt(entry, director.wheelLeftX(), director.wheelRightX());
		
		if(spawnPoint == null) {
			director.trySpawn(entry);
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity item) {
		this.director = director;
		
		GameWorld world = director.getLevel();
		
		Wheel wheel = world.wheel;
		
		
		// The base class's result is what this method returns; the steps below only add effects
		// and sound.
		boolean hit = super.onCollect(director, item);
		
		float left = director.wheelLeftX();
		float right = director.wheelRightX();
		Entity result;
		
		result = director.findSpawnPoint(world.noteItems[3], left, right);
			
		if(result == null) {
			result = director.findSpawnPoint(world.noteItems[3], 0, 360);
		}
		
		
		// May be null; then no listener is hooked and the loop below takes its effect-only branch.
		Entity actionFacadeEntity = wheel.pickNextAction();
		
		if(actionFacadeEntity != null) {
			
			WarpEffect warpEffect = (WarpEffect) actionFacadeEntity.getComponent(WarpEffect.typeId);
			Spawner spawner = (Spawner) actionFacadeEntity.getComponent(Spawner.typeId);
			
			// The two checks are independent, so an entity that is both held and spawning gets
			// both listeners, each of which removes itself after firing.
			if(warpEffect.isWarpHeld()) {
				
				warpEffect.setWarpListener(platformReturnedByNoteWarpListener);
			}
			if(spawner.isSpawning()) {
				spawner.setListener(platformReturnedByNoteSpawnListener);
			}
		}
		
		
		// Handles at most one item: drawable items are skipped and the break stops after the first
		// non-drawable one; if every item is drawable, or the list is empty, nothing is attached
		// or shown.
		for(Entity platform : world.presentItems) {
			if(platform.getRenderable().isDrawable()) {
				continue;
			}
			if(actionFacadeEntity != null) {
				
				director.tryAttach(platform, actionFacadeEntity);
				
			} else {
				
				result = director.findSpawnPoint(platform, 0, 360);
				
				director.showItemEffect(result, "notes");
			}
			break;
		}
		
		
		
		note2DisappearHit.play();
		
		
		return hit;
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		// The base logic runs only once at least one chain miss is recorded; with zero misses this
		// item applies nothing.
		if(director.getChainMisses() > 0) {
			super.onLogicApply(director, entry);
		}
	}

}
