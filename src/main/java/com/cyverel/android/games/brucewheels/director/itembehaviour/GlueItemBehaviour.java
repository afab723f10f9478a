/*
 * Runs a glue item: it loads the glue sounds and ties each one to a named animation and time value
 * on the item. When a new entry spawns, it is attached to an adjacent wheel entity if one is
 * found. When collected, the glue puts the ball beside it, stops the ball and plays a glue
 * disappear transition on it, and the item's LoopHitController starts a hit on the ball. While
 * that controller reports a hit target, onLogicApply leaves the item alone. A listener that runs
 * once sets the ball's transition name back when the glue disappear finishes.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.LoopHitController;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Vector2;

public class GlueItemBehaviour extends  ItemBehaviour {
	/**
	 * These sound fields are set only in initialize, and the animation callbacks that read them
	 * are registered there too, so they are never read before they are loaded.
	 */
	AndroidSound glueDisappear;
	AndroidSound glueDisappearHit;
	AndroidSound glueDrag;
	AndroidSound glueDragMiss;
	AndroidSound glueHit;
	AndroidSound glueSpawnCan;
	AndroidSound glueSpawnPop;
	AndroidSound glueSpawnWoosh;
	AndroidSound glueLoopHit;
	
	@Override
	public void initialize(ItemObject itemObject) {
		ResourceManager resourceManager = ResourceManager.getInstance();
		glueDisappear = resourceManager.getTyped("glueDisappear", AndroidSound.class);
		glueDisappearHit = resourceManager.getTyped("glueDisappearHit", AndroidSound.class);
		glueDrag = resourceManager.getTyped("glueDrag", AndroidSound.class);
		glueDragMiss = resourceManager.getTyped("glueDragMiss", AndroidSound.class);
		glueHit = resourceManager.getTyped("glueHit", AndroidSound.class);
		glueSpawnCan = resourceManager.getTyped("glueSpawnCan", AndroidSound.class);
		glueSpawnPop = resourceManager.getTyped("glueSpawnPop", AndroidSound.class);
		glueSpawnWoosh = resourceManager.getTyped("glueSpawnWoosh", AndroidSound.class);
		glueLoopHit = resourceManager.getTyped("glueLoopHit", AndroidSound.class);
		
		// Each event pairs an animation name with a time value, and spawn gets three of them:
		// woosh at 0, can at 22 and pop at 36.
		AnimationController animationController = (AnimationController)itemObject.getEntity().getComponent(AnimationController.typeId);
		animationController.addEvent(new AnimationEvent("spawn", 0){

			@Override
			public void onTimeReached(AnimationState context) {
				// The isPlaying guard stops a sound from restarting while it is still playing, and
				// every event below uses the same guard.
				if(!glueSpawnWoosh.isPlaying())
					glueSpawnWoosh.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
			}
			
		});
		animationController.addEvent(new AnimationEvent("spawn", 22){

			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueSpawnCan.isPlaying())
					glueSpawnCan.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
			}
			
		});
		animationController.addEvent(new AnimationEvent("spawn", 36){
			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueSpawnPop.isPlaying())
					glueSpawnPop.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
			}
			
		});
		animationController.addEvent(new AnimationEvent("hit", 0){

			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueHit.isPlaying())
					glueHit.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
			}
			
		});
		// The glueDisappear sound is shared by this event and by the disappearHit event at 36, so
		// the guard also stops those two from overlapping.
		animationController.addEvent(new AnimationEvent("disappear", 22){

			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueDisappear.isPlaying())
					glueDisappear.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
				
			}
			
		});
		animationController.addEvent(new AnimationEvent("disappearHit", 0){

			@Override
			public void onTimeReached(AnimationState context) {
				// This is the only event that calls play() instead of playRandomRate.
				if(!glueDisappearHit.isPlaying())
					glueDisappearHit.play();
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
				
			}
			
		});
		animationController.addEvent(new AnimationEvent("disappearHit", 36){

			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueDisappear.isPlaying())
					glueDisappear.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
				
			}
			
		});
		animationController.addEvent(new AnimationEvent("drag", 0){

			@Override
			public void onTimeReached(AnimationState context) {
				// Drag passes 1f where most events pass 1.2f, and loopHit below passes 1.0f with
				// 0.15f.
				if(!glueDrag.isPlaying())
					glueDrag.playRandomRate(1f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
				
			}
			
		});
		animationController.addEvent(new AnimationEvent("dragMiss", 0){
			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueDragMiss.isPlaying())
					glueDragMiss.playRandomRate(1.2f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
				
			}
			
		});
		animationController.addEvent(new AnimationEvent("loopHit", 20){
			@Override
			public void onTimeReached(AnimationState context) {
				if(!glueLoopHit.isPlaying())
					glueLoopHit.playRandomRate(1.0f, 0.15f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
			}
			
		});
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
		Wheel wheel = director.getLevel().wheel;
		
		// A drawable item has its own transition named "disappear" here, before any attach or
		// spawn happens.
		if(itemEntry.item.getRenderable().isDrawable()) {
			Transition i = (Transition)itemEntry.item.getComponent(Transition.typeId);
			i.setName("disappear");
		}
		
		// Consumed entries are neither attached nor spawned. An adjacent candidate found on the
		// wheel takes priority, and the base spawn runs only when findAdjacentCandidate returns
		// null.
		if(!itemEntry.isConsumed()) {
			Entity adjacentCandidate = wheel.findAdjacentCandidate();
			if(adjacentCandidate != null) {
				director.tryAttach(itemEntry.item, adjacentCandidate);
			} else {
				super.onSpawn(director, itemEntry);
			}
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity item) {
		GameWorld gameWorld = director.getLevel();
		Entity ball = gameWorld.ball;
		
		LoopHitController loopHitController = (LoopHitController)item.getComponent(LoopHitController.typeId);
		
		// The ball is placed half a unit from the item, on the side facing the wheel. Example:
		// with the wheel at (0,0) and the item at (3,4), pushDir is (0.6,0.8) scaled to (0.3,0.4),
		// so the spawn point is (2.7,3.6).
		Vector2 spawnPosition = new Vector2(item.getPosition().x, item.getPosition().y);
		Vector2 pushDir = new Vector2(item.getPosition().x, item.getPosition().y);
		pushDir.subtract(gameWorld.wheel.getPosition()).normalize().scale(0.5f);
		spawnPosition.subtract(pushDir);
		
		ball.setPosition(spawnPosition.x, spawnPosition.y);
		// Setting both velocity parts to zero leaves the ball still at the spawn point.
		ball.velocity.x = 0;
		ball.velocity.y = 0;
		Transition transition = (Transition)ball.getComponent(Transition.typeId);
		AnimationController animationController = (AnimationController)ball.getComponent(AnimationController.typeId);
		// The ball's animations are cleared before its transition is renamed. The listener is
		// added before start(), so it is already registered when the transition begins.
		animationController.clearAnimations();
		transition.setName("glueDisappear");
		transition.addListener(dumbsterDisappearEventListener);
		transition.start();
		// The hit is started on the item's own LoopHitController with the ball as its target, and
		// this collect returns true on every path.
		loopHitController.startHit(ball);
		return true;
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
		LoopHitController loopHitController = (LoopHitController)itemEntry.item.getComponent(LoopHitController.typeId);
		// The item takes the disappear transition and a collect chance only when its
		// LoopHitController has no hit target. While a target is held, nothing happens here.
		if(loopHitController.getHitTarget() == null) {
			Transition i = (Transition)itemEntry.item.getComponent(Transition.typeId);
			i.setName("disappear");
			director.tryCollectChance(itemEntry);
		}
	}
	
	/**
	 * This one listener instance is created with the behaviour and reused. onCollect adds it to
	 * the ball's transition on each collect.
	 */
	TransitionListener dumbsterDisappearEventListener = new TransitionListener() {
		
		@Override
		public void onDisappearStart(Entity obj, Transition transition) {
		}
		
		@Override
		public void onDisappearFinish(Entity obj, Transition transition) {
			// The listener sets the ball's transition name to "disappear" and then removes itself,
			// so it handles only one finish for each onCollect.
			transition.setName("disappear");
			transition.removeListener(dumbsterDisappearEventListener);
		}
	};
}
