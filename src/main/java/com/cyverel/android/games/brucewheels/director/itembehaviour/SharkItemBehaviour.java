/*
 * Drives a shark item. initialize loads its sounds and registers events that play a spawn sound
 * and four sounds in sequence during the "hit" clip. onSpawn attaches an unconsumed shark to an
 * adjacent candidate found by the level's wheel, or falls back to the base spawn when there is
 * none. onCollect returns true without calling the base: it plays "hit", bone-attaches the level's
 * ball to the shark, clears the ball's Platform flag and starts its "shark" transition. A listener
 * then moves the ball to (-1,-1) when that transition finishes disappearing. onLogicApply tries
 * the collect chance only while "hit" is not playing.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.EntityKind;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class SharkItemBehaviour extends ItemBehaviour{

	private AndroidSound match;

	private ResourceManager assetsStore;
	
	AndroidSound sharkHitSplashA;
	AndroidSound sharkHitSplashB;
	AndroidSound sharkHitSplashC;
	AndroidSound sharkHitBite;
	AndroidSound sharkSpawn;
	
	@Override
	public void initialize(ItemObject item) {
		super.initialize(item);
		Entity e = item.getEntity();
		AnimationController animations = 
			(AnimationController)e.getComponent(AnimationController.typeId);
		
			assetsStore = ResourceManager.getInstance();
			//initialize sounds
			sharkSpawn = assetsStore.getTyped("sharkSpawn", AndroidSound.class);
			sharkHitSplashA = assetsStore.getTyped("sharkHitSplashA", AndroidSound.class);
			sharkHitSplashB = assetsStore.getTyped("sharkHitSplashB", AndroidSound.class);
			sharkHitBite = assetsStore.getTyped("sharkHitBite", AndroidSound.class);
			sharkHitSplashC = assetsStore.getTyped("sharkHitSplashC", AndroidSound.class);
			assetsStore.getGame();
		
		animations.addEvent(new AnimationEvent("spawn",0) {
			
			@Override
			public void onTimeReached(AnimationState state) {
				sharkSpawn.playRandomRate(1f, 0.2f);
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				//ignore
			}
		});
		
		// The hit sequence plays splash A at 0, splash B at 25, the bite at 62 and splash C at
		// 124.
		animations.addEvent(new AnimationEvent("hit",0) {
			
			@Override
			public void onTimeReached(AnimationState state) {
				sharkHitSplashA.playRandomRate(1f, 0.2f);
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		animations.addEvent(new AnimationEvent("hit",25) {
			
			@Override
			public void onTimeReached(AnimationState state) {
				sharkHitSplashB.playRandomRate(1f, 0.2f);
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		animations.addEvent(new AnimationEvent("hit",62) {
			
			@Override
			public void onTimeReached(AnimationState state) {
				sharkHitBite.playRandomRate(1f, 0.2f);
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
		
		animations.addEvent(new AnimationEvent("hit",124) {
			
			@Override
			public void onTimeReached(AnimationState state) {
				sharkHitSplashC.playRandomRate(1f, 0.2f);
			}
			
			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}
		});
	}
	
	
	
	
	/**
	 * Set by onCollect and read by the disappear listener; until onCollect has run it is null.
	 */
	Entity hamster;
	
	TransitionListener sharkDisappearEventListener = new TransitionListener() {
		
		@Override
		public void onDisappearStart(Entity e, Transition t) {
		}
		
		@Override
		public void onDisappearFinish(Entity e, Transition t) {
			
			// Moves the field hamster, the ball from the latest onCollect, not the callback's e
			// argument.
			hamster.setPosition(-1f, -1f);
		}

	};
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry ie) {
		Wheel wheel = director.getLevel().wheel;
		// Consumed entries are left untouched here.
		if(!ie.isConsumed()){
			Entity e = wheel.findAdjacentCandidate();
			if(e != null){
				director.tryAttach(ie.item, e);
			}
			else{
				super.onSpawn(director, ie);
			}
		}
		
	}


	@Override
	public boolean onCollect(LevelDirector director, Entity shark) {
		GameWorld level = director.getLevel();
		
		
		hamster = level.ball;
		
		BoneFollower bf = (BoneFollower)hamster.getComponent(BoneFollower.typeId);
		
		AnimationController hamsterAm = (AnimationController)hamster.getComponent(AnimationController.typeId);
		AnimationController sharkAm = (AnimationController)shark.getComponent(AnimationController.typeId);
		Transition hamsterTran = (Transition)hamster.getComponent(Transition.typeId);
		
		// Clearing first makes "hit" replace whatever the shark was playing.
		sharkAm.clearAnimations();
		sharkAm.playAnimation("hit", false);
		
		
		// The ball now follows the shark's "attach" bone, so it moves with the hit animation.
		bf.attachToBone(shark, "attach");

		// Clears the Platform bit from the ball's bounds flags.
		hamster.getBounds().removeFlag(EntityKind.Platform.bit);
		hamsterTran.setName("shark");
		hamsterAm.clearAnimations();
		hamsterTran.start();
		
		// Each collect registers the listener on the ball's transition, so the ball is moved aside
		// once its disappear finishes.
		hamsterTran.addListener(sharkDisappearEventListener);
		
		
		// Always true, whereas PyroItemBehaviour returns the base result.
		return true;
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry ie) {
		
		AnimationController animations = (AnimationController)ie.item.
			getComponent(AnimationController.typeId);
		
		// While "hit" plays the method returns early. Otherwise tryCollectChance runs and its
		// result is discarded.
		if(animations.isPlaying("hit")){
			//leave it
			return;
		}
		//ignore chance result
		director.tryCollectChance(ie);
	}




}
