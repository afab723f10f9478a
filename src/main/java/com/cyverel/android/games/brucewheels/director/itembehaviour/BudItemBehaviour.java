/*
 * Drives a bud item whose collect swaps it for an item drawn from the level's budChancePool and
 * attaches that item to the parent the bud follows. When the pool yields nothing, the bud just
 * takes the "disappear" transition and is collected through the base class. initialize registers a
 * spawn sound at the start of the "spawn" animation.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class BudItemBehaviour extends ItemBehaviour {
	AndroidSound spawn;
	/**
	 * Simulates Bud Item
	 */
	@Override
	public void initialize(ItemObject item) {
		spawn = (AndroidSound) ResourceManager.getInstance().getTyped("budSpawn", AndroidSound.class);
		
		AnimationController anim = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
		anim.addEvent(new AnimationEvent("spawn", 0) {
			@Override
			public void onTimeReached(AnimationState state) {
				// The isPlaying check keeps the sound from restarting while it is already playing.
				if (!spawn.isPlaying()) {
					spawn.playRandomRate(1.0f, 0.2f);
				}
			}

			@Override
			public void onAnimationEnd(AnimationState state) {

			}
		});
	}

	@Override
	public void onSpawn(LevelDirector director, ItemEntry entry) {
		if (!entry.isConsumed()) super.onSpawn(director, entry);
		
	}

	@Override
	public boolean onCollect(LevelDirector director, Entity unit) {
		// A null result from obtainOrNull selects the plain disappear branch below.
		ItemEntry antifarmEntry = director.getLevel().budChancePool.obtainOrNull();
		BoneFollower follower = (BoneFollower) unit.getComponent(BoneFollower.typeId);
		Entity parent = follower.getParent();
		
		if (antifarmEntry != null) {
			Entity antifarmItem = antifarmEntry.item;
			// breaker and pyro items are delayed and sent away
			
			switch (antifarmEntry.getType()) {
			case Breaker:
			case Pyro:
				Spawner spawner = (Spawner) antifarmEntry.item.getComponent(Spawner.typeId);
				spawner.setDelay(500);
				
				Transition t = (Transition) antifarmEntry.item.getComponent(Transition.typeId);
				t.setName("disappear");
				break;
			}
			
			Transition transition = (Transition) unit.getComponent(Transition.typeId);
			transition.setName("disappearHit");
			
			// The bud is collected first. Then the drawn item's behaviour onSpawn runs, which for
			// a breaker resets its counter to 100, before tryAttach places the item on the bud's
			// parent.
			super.onCollect(director, unit);
			ItemBehaviour behaviour = ((ItemObject) antifarmItem.getComponent(ItemObject.typeId)).getBehaviour();
			if (behaviour != null) behaviour.onSpawn(director, antifarmEntry);
			director.tryAttach(antifarmItem, parent);
		} else {
			Transition transition = (Transition) unit.getComponent(Transition.typeId);
			transition.setName("disappear");
			
			super.onCollect(director, unit);
		}
		
		// Both branches return true, so a bud is collected in a single collect.
		return true;
	}

	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		Transition transition = (Transition) entry.item.getComponent(Transition.typeId);
		// The disappear name is set before the base onLogicApply runs.
		transition.setName("disappear");
		super.onLogicApply(director, entry);
	}	


}
