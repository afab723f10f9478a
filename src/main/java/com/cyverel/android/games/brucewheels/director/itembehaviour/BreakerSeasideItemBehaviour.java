/*
 * Drives a breaker item that takes two collects to destroy: a Counter set to 100 on spawn loses 50
 * per collect, so the first collect only plays the "hit" animation and the second sets the
 * "disappearHit" transition and hands off to the base collect. initialize must run before anything
 * else, since it caches the sounds and the audio object and registers animation events that play
 * them at set points of the "loop", "spawn", "disappearHit", "disappear" and "hit" animations. The
 * spawn and disappear-hit sounds are coordinated so that the latter stops the former, and the
 * former is skipped while the latter plays.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.AndroidAudio;

public class BreakerSeasideItemBehaviour extends ItemBehaviour {
	ResourceManager assetsStore;
	AndroidSound hammer1, hammer2, hammer3;
	AndroidSound spawn, disappearHit, hit, disappear;
	AndroidAudio audio;
	/**
	 * Simulates Breaker Item
	 */
	
	public BreakerSeasideItemBehaviour() {
		super();
	}
	
	@Override
	public void initialize(ItemObject item) {
		super.initialize(item);
		
		AnimationController anim = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
		
		assetsStore = ResourceManager.getInstance();
		
		hammer1 = (AndroidSound) assetsStore.getTyped("breakerHammer1", AndroidSound.class);
		hammer2 = (AndroidSound) assetsStore.getTyped("breakerHammer2", AndroidSound.class);
		hammer3 = (AndroidSound) assetsStore.getTyped("breakerHammer3", AndroidSound.class);
		spawn = (AndroidSound) assetsStore.getTyped("breakerSpawn", AndroidSound.class);
		disappearHit = (AndroidSound) assetsStore.getTyped("breakerDisappearHit", AndroidSound.class);
		hit = (AndroidSound) assetsStore.getTyped("breakerSeasideHit", AndroidSound.class);
		disappear = (AndroidSound) assetsStore.getTyped("breakerDisappear", AndroidSound.class);
		
		
		
		audio = (AndroidAudio) assetsStore.getGame().getAudio();
		
		// Each event pairs an animation name with a time point, and only its onTimeReached
		// callback does any work.
		anim.addEvent(new AnimationEvent("loop", 8) {
			@Override
			public void onTimeReached(AnimationState state) {
				playHammerSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		// The spawn animation gets two events: a hammer strike at 60 and the spawn sound at 0.
		anim.addEvent(new AnimationEvent("spawn", 60) {
			@Override
			public void onTimeReached(AnimationState state) {
				playHammerSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		anim.addEvent(new AnimationEvent("spawn", 0) {
			@Override
			public void onTimeReached(AnimationState state) {
				playSpawnSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		anim.addEvent(new AnimationEvent("disappearHit", 0) {
			@Override
			public void onTimeReached(AnimationState state) {
				playDisapperHitSound();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		anim.addEvent(new AnimationEvent("disappear", 0) {
			@Override
			public void onTimeReached(AnimationState state) {
				disappear.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		anim.addEvent(new AnimationEvent("hit", 0) {
			@Override
			public void onTimeReached(AnimationState state) {
				hit.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
	}
	
	final void playHammerSound() {
		
		// nextInt(3) yields 0, 1 or 2, so each hammer sample has an equal chance.
		switch (ResourceManager.random.nextInt(3)) {
		case 0:
			audio.playSound(hammer1, 1.0f);
			break;
		case 1:
			audio.playSound(hammer2, 1.0f);
			break;
		case 2:
			audio.playSound(hammer3, 1.0f);
			break;
		default:
			audio.playSound(hammer1, 1.0f);
			break;
		}
		
		
	}
	
	final void playDisapperHitSound() {
		// The value passed to playSound is 1.0 plus a random offset. For example, nextFloat 0.4
		// gives 0.2 and so 1.2, or, if the coin flip multiplies it by -0.5, it gives -0.1 and so
		// 0.9. Overall the value falls from 0.75 to just under 1.5.
		float spread = 0.5f * ResourceManager.random.nextFloat();
		if (ResourceManager.random.nextInt(2) == 0) spread *= 0.5f*-1;

		
		// Stopping the spawn sound here, together with the isPlaying check in playSpawnSound,
		// keeps the two sounds from overlapping, and the disappear-hit sound takes precedence.
		audio.stopSound(spawn);
		audio.playSound(disappearHit, spread+1.0f);
	}
	
	final void playSpawnSound() {
		
		if (!audio.isPlaying(disappearHit)) {
			float spread = 0.5f * ResourceManager.random.nextFloat();
			if (ResourceManager.random.nextInt(2) == 0) spread *= 0.5f*-1;
			audio.playSound(spawn, spread+1.0f);
		}
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry entry) {
		// The counter is reset to 100 on every spawn, which gives two collects of 50. The reset
		// also runs when BudItemBehaviour spawns a breaker through this behaviour.
		Counter counter = (Counter) entry.item.getComponent(Counter.typeId);
		counter.setValue(100L);
		counter.setEnabled(true);
		// For an entry that is already consumed the base spawn is skipped, though the counter is
		// still reset above.
		if (!entry.isConsumed()) super.onSpawn(director, entry);
	}

	

	@Override
	public boolean onCollect(LevelDirector director, Entity unit) {
		director.getLevel();
		Counter counter = (Counter) unit.getComponent(Counter.typeId);
		counter.subtract(50L);
		
		// destroyed once the counter runs out
		if (counter.getValue() <= 0) {
			// The disappearHit name is set before the base collect runs, and the base result is
			// returned only on this final collect.
			Transition transition = (Transition) unit.getComponent(Transition.typeId);
			transition.setName("disappearHit");
			return super.onCollect(director, unit);
		} 
		
		// For example, the counter is 100 after spawn and the first collect leaves 50, so the hit
		// animation plays without looping and the method returns false.
		AnimationController anim = (AnimationController) unit.getComponent(AnimationController.typeId);
		anim.playAnimation("hit", false);
		
		return false;
	}

	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		Entity unit = entry.item;
		Transition transition = (Transition) unit.getComponent(Transition.typeId);
		AnimationController anim = (AnimationController) unit.getComponent(AnimationController.typeId);
		// disappear
		transition.setName("disappear");
		
		// While the hit animation plays, no collect chance is tried. On success the parent
		// entity's transition starts after a 500 delay. Either way, the disappear name set above
		// stays on this item's transition.
		if (!anim.isPlaying("hit")) {			
			if (director.tryCollectChance(entry)) {
				BoneFollower follower = (BoneFollower) unit.getComponent(BoneFollower.typeId);
				Transition parentTransition = (Transition) follower.getParent().getComponent(Transition.typeId);
				parentTransition.setDelayMillis(500);
				parentTransition.start();
			}
		}
	}




}
