/*
 * Gives a carrot item a two-hit life: every spawn sets its counter to 100, and each collect
 * subtracts 50. A collect that leaves the counter above zero plays the hit animation and returns
 * false. The collect that reaches zero names the transition disappearHit, calls the director's
 * transformCarnivorous with GiantFlower and defers to the base collect. Per-tick logic holds off
 * while hit is playing, then sets the name back to disappear and runs the base logic.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class CarrotItemBehaviour extends ItemBehaviour {

	AndroidSound vegetableSpawn;
	AndroidSound carrotHit;
	AndroidSound carrotDisappearHit;
	private ResourceManager assetsStore;

	@Override
	public void initialize(final ItemObject item) {
		
		super.initialize(item);
		
		final Entity entity = item.getEntity();

		final AnimationController itemAnimations = (AnimationController)entity.getComponent(AnimationController.typeId);
		
		assetsStore = ResourceManager.getInstance();
				
		vegetableSpawn = assetsStore.getTyped("vegetableSpawn", AndroidSound.class);

		carrotHit = assetsStore.getTyped("carrotHit", AndroidSound.class);
		carrotDisappearHit = assetsStore.getTyped("carrotDisappearHit", AndroidSound.class);
		
		itemAnimations.addEvent(new AnimationEvent("spawn",0) {

			@Override
			public void onTimeReached(AnimationState state) {

				// The guard stops overlapping spawns from starting the shared vegetable spawn
				// sound again while it is still playing.
				if(!vegetableSpawn.isPlaying()) vegetableSpawn.play();
					
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});
		
		itemAnimations.addEvent(new AnimationEvent("disappearHit",0) {

			@Override
			public void onTimeReached(AnimationState state) {

				carrotDisappearHit.play();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});		
		
		itemAnimations.addEvent(new AnimationEvent("hit",0) {

			@Override
			public void onTimeReached(AnimationState state) {

				carrotHit.play();
			}

			@Override
			public void onAnimationEnd(AnimationState state) {
				
			}

		});		
				
	}	
	
	@Override
	public void onSpawn(LevelDirector director, final ItemEntry entry) {
		
		final Entity entity = entry.item;
		
		Counter counter = (Counter)entity.getComponent(Counter.typeId);
		// Set before the consumed check, so even a consumed entry gets its count restored to 100.
		counter.setValue(100L);
		counter.setResetEnabled(true);
		
		if(!entry.isConsumed()) {
			super.onSpawn(director, entry);
		}
		
	}
			
	@Override
	public boolean onCollect(LevelDirector director, final Entity item) {
		
		Counter counter = (Counter)item.getComponent(Counter.typeId);
		// Trace: the counter is 100 after spawn, 50 after the first collect (hit branch, returns
		// false) and 0 after the second (removal branch). A value below zero also takes the
		// removal branch.
		counter.subtract(50L);
		
		if(counter.getValue() <= 0) {

			Transition itemT = (Transition)item.getComponent(Transition.typeId);		

			itemT.setName("disappearHit");
			
			director.transformCarnivorous(ItemType.GiantFlower);
			
			return super.onCollect(director, item);
		}
		else {
			AnimationController iA = (AnimationController)item.getComponent(AnimationController.typeId);
			// Clears the running animations so hit plays alone; onLogicApply waits for it to stop.
			iA.clearAnimations();
			iA.playAnimation("hit", false);
			
			return false;
		}
		
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		
		final Entity item = entry.item;

		Transition itemT = (Transition)item.getComponent(Transition.typeId);
		
		AnimationController iA = (AnimationController)item.getComponent(AnimationController.typeId);
						
		// While hit plays, the base logic is not applied to the item.
		if(!iA.isPlaying("hit")) {
		
			itemT.setName("disappear");
			
			super.onLogicApply(director, entry);
		}
		
	}	
	
}
