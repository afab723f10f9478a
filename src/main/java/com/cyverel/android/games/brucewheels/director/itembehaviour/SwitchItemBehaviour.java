/*
 * Runs a switch item whose appearance turns off an enemy loop through its LoopController.
 * initialize ties the shared "switch" sound to time 6 of "on" and "off" and to time 60 of
 * "enemyOff". A switch that is not yet drawable is shown in place with a listener that calls
 * enemyOff once its spawn finishes. An already drawable switch instead rolls against the entry's
 * chance to call enemyOff at once. The switch is never collected and applies no logic.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.LoopController;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class SwitchItemBehaviour extends ItemBehaviour {
	
	ResourceManager assetsStore;
	AndroidSound switchSound;
	
	@Override
	public void initialize(ItemObject item) {
        switchSound = (AndroidSound) ResourceManager.getInstance().getTyped("switch", AndroidSound.class);
        final AnimationController animationController = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
        // "on" uses the plain play call, while "off" and "enemyOff" pass the same explicit
        // arguments.
        animationController.addEvent(new AnimationEvent("on", 6) {
            @Override
            public void onTimeReached(AnimationState state) {
                switchSound.play();
            }
            @Override
            public void onAnimationEnd(AnimationState state) {

            }
        });
        animationController.addEvent(new AnimationEvent("off", 6) {
            @Override
            public void onTimeReached(AnimationState state) {
                switchSound.play(1, 1, false, 0.8f);
            }
            @Override
            public void onAnimationEnd(AnimationState state) {

            }
        });
        animationController.addEvent(new AnimationEvent("enemyOff", 60) {
            @Override
            public void onTimeReached(AnimationState state) {
                switchSound.play(1, 1, false, 0.8f);
            }
            @Override
            public void onAnimationEnd(AnimationState state) {

            }
        });
	}

	
	@Override
	public void onSpawn(LevelDirector director, final ItemEntry entry) {
		Entity switchItem = entry.item;
		if(!switchItem.getRenderable().isDrawable()) {
			final Spawner s = (Spawner) switchItem.getComponent(Spawner.typeId);
			// A weight of -1 marks a switch placed at level start, which needs no loop stop.
			if(entry.getWeight() == -1) {
				//Spawn collidable at start
				s.setListener(switchFirstSpawnListener);
			} else if(entry.getWeight() >= 0) {
				// While the director is frozen, this returns before showInPlace and tryAttach, so
				// the switch stays hidden and unattached for this call.
				if(director.isFrozen()){
					return;
				}
				LoopController loop = (LoopController) entry.item.getComponent(LoopController.typeId);
					// The loop is stopped first, so the listener's enemyOff at spawn finish is
					// what changes it next.
					loop.stop();
					s.setListener(switchFirstSpawnListener);
			}
			// Weights below -1 also reach here, with whatever listener the Spawner already had.
			s.showInPlace();
		} else { //Spawn chance
			// nextInt(100) yields 0 to 99, so a chance of 30 passes for 30 of the 100 values; 0
			// never passes and 100 or more always does.
			if(ResourceManager.random.nextInt(100) < entry.getChance()) {
				LoopController loop = (LoopController) switchItem.getComponent(LoopController.typeId);
				loop.enemyOff();
			}
		}
		
		// Both spawn paths end here with a null target, unless the frozen return above was taken.
		director.tryAttach(switchItem, (Entity) null);
	}
	
	/**
	 * One listener instance is shared by every switch; it works only on the entity handed to it,
	 * so it keeps no per-switch state.
	 */
	SpawnListener switchFirstSpawnListener = new SpawnListener() {
		@Override
		public void onSpawnStart(Entity entity, Spawner spawner) {
            
		}

		@Override
		public void onSpawnFinish(Entity entity, Spawner spawner) {
			LoopController loop = (LoopController) entity.getComponent(LoopController.typeId);
			loop.enemyOff();
		}
	};

	@Override
	public boolean onCollect(LevelDirector director, Entity entity) {
		// Always false, so the director never counts a switch as collected.
		return false;
	}


	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		
	}
}
