/*
 * Drives a carnivorous item. It attaches timed sound cues to the item's animations. On spawn it
 * hands the item to the director to attach to an adjacent candidate found by the wheel, and it
 * falls back to the default spawn when there is none. When collected, it moves the ball to a point
 * just beside the item, stops the ball, starts the ball's transition and passes the ball to the
 * item controller's startHit. The base per-tick logic runs only while the item controller has no
 * scene.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemController;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Vector2;

public class CarnivorousItemBehaviour extends ItemBehaviour {

	/**
	 * Every sound field is assigned in initialize before any animation event is registered, so the
	 * callbacks below never read an unset field.
	 */
	AndroidSound hitSound;
	AndroidSound tapSound;
	AndroidSound disappearHit;
	AndroidSound spawnStretch;
	AndroidSound spawnLap;
	AndroidSound tapMissGulp;
	AndroidSound tapMissBurp;
	
	/**
	 * Runs the base setup first, then fetches each sound by name from the shared ResourceManager.
	 * Each sound is bound to a named animation at a given time and plays from onTimeReached; none
	 * of the onAnimationEnd hooks does anything.
	 */
	@Override
	public void initialize(final ItemObject item) {
		
		super.initialize(item);
		
		final Entity entity = item.getEntity();
		
		final AnimationController itemAnimations = (AnimationController)entity.getComponent(AnimationController.typeId);

		ResourceManager assetsStore = ResourceManager.getInstance();
		
		hitSound = assetsStore.getTyped("carnivorousHit", AndroidSound.class);
		tapSound = assetsStore.getTyped("carnivorousTap", AndroidSound.class);
		disappearHit = assetsStore.getTyped("carnivorousDisappearHit", AndroidSound.class);
		spawnStretch = assetsStore.getTyped("carnivorousSpawnStretch", AndroidSound.class);
		spawnLap = assetsStore.getTyped("carnivorousSpawnLap", AndroidSound.class);
		tapMissGulp = assetsStore.getTyped("carnivorousTapMissGulp", AndroidSound.class);
		tapMissBurp = assetsStore.getTyped("carnivorousTapMissBurp", AndroidSound.class);
		
		itemAnimations.addEvent(new AnimationEvent("spawn",0) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				// The isPlaying guard keeps a spawn that repeats while this sound is still going
				// from layering a second copy; the lap cue at time 50 uses the same guard.
				if(!spawnStretch.isPlaying()) spawnStretch.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("spawn",50) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				if(!spawnLap.isPlaying()) spawnLap.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("hit",0) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				hitSound.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("tap",0) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				tapSound.playRandomRate(1.0f, 0.35f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("tap0",0) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				tapSound.playRandomRate(1.0f, 0.35f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		// The disappearHit animation opens with the tap sound at time 0 and adds the disappear-hit
		// sound at time 15.
		itemAnimations.addEvent(new AnimationEvent("disappearHit",0) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				tapSound.playRandomRate(1.0f, 0.35f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("disappearHit",15) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				disappearHit.playRandomRate(1.0f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("tapMiss",10) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				tapMissGulp.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("tapMiss",30) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				tapMissBurp.playRandomRate(1.0f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		// The miss sequence reuses the spawn lap sound as its last cue, after the gulp at 10 and
		// the burp at 30.
		itemAnimations.addEvent(new AnimationEvent("tapMiss",65) {

			@Override
			public void onTimeReached(AnimationState state) {
				
				spawnLap.playRandomRate(1.0f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		

	}	
	
	@Override
	public void onSpawn(LevelDirector director, final ItemEntry entry) {
		
		GameWorld level = director.getLevel();
		Wheel w = level.wheel;
		
		// Setting the name to disappear first means the transition carries that name even when the
		// entry is already consumed and nothing else happens.
		Transition spawnT = (Transition)entry.item.getComponent(Transition.typeId);
		spawnT.setName("disappear");
		
		if(!entry.isConsumed()) {
			// When the wheel finds a candidate, the director attaches the item to it instead of
			// taking the default spawn path.
			Entity target = w.findAdjacentCandidate();
			
			if(target != null) {
								
				director.tryAttach(entry.item, target);				
			}
			else {
				super.onSpawn(director, entry);
			}
			
		}
		
	}
	
	/**
	 * When a disappear finishes, this resets the transition name to disappear and removes itself
	 * from the transition, so each registration fires once.
	 */
	TransitionListener dumbsterDisappearEventListener = new TransitionListener() {

		@Override
		public void onDisappearStart(Entity entity, Transition transition) {
		}

		@Override
		public void onDisappearFinish(Entity entity, Transition transition) {
			transition.setName("disappear");
			transition.removeListener(dumbsterDisappearEventListener);
		}
		
	};
		
	@Override
	public boolean onCollect(LevelDirector director, Entity item) {
		
		GameWorld level = director.getLevel();
		Entity ball = level.ball;
		ItemController iC = (ItemController)item.getComponent(ItemController.typeId);
		
		// Place the ball half a unit from the item, towards the wheel
		Vector2 pos = new Vector2(item.getPosition().x, item.getPosition().y);
		
		// halfVec is the unit vector from the wheel to the item, scaled to 0.5. For an item at
		// (3,4) and the wheel at (0,0), it becomes (0.3,0.4), and subtracting it from the item
		// puts the ball at (2.7,3.6).
		Vector2 halfVec = new Vector2(item.getPosition().x, item.getPosition().y);
		Vector2 wheelPosition = level.wheel.getPosition();
		halfVec.subtract(wheelPosition);
		halfVec.normalize().scale(0.5f);
		
		pos.subtract(halfVec);
		
		ball.setPosition(pos.x, pos.y);
		// Zeroing the velocity keeps the ball from carrying its previous motion away from the
		// computed spot.
		ball.velocity.x = 0;
		ball.velocity.y = 0;
		Transition ballT = (Transition)ball.getComponent(Transition.typeId);
		
		ballT.start();
		
		iC.startHit(ball);		
		
		// Every collect reports success, whatever the hit does afterwards.
		return true;

	}	
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		
		Entity item = entry.item;

		ItemController iC = (ItemController)item.getComponent(ItemController.typeId);
						
		// With a scene set on the controller, this method does nothing at all.
		if(iC.getScene() == null) {
			super.onLogicApply(director, entry);
		}
		
	}	
	
}
