/*
 * Runs an hourglass item: it loads its collect and spawn sounds and plays the spawn sound at time
 * 0 of the spawn animation. Only entries that are not consumed get spawned. The director's warp
 * starts when the base collect succeeds, and each onLogicApply tries to collect the item using its
 * entry weight.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class HourglassItemBehaviour extends ItemBehaviour {
	AndroidSound collectSound;
	AndroidSound spawnSound;
	
	@Override
	public void initialize(ItemObject itemObject) {
		// The base initialize runs first. After that, the sounds are loaded and the spawn event is
		// added to the same entity's AnimationController.
		super.initialize(itemObject);
		ResourceManager resourceManager = ResourceManager.getInstance();
		collectSound = resourceManager.getTyped("hourglassCollect", AndroidSound.class);
		spawnSound = resourceManager.getTyped("hourglassSpawn", AndroidSound.class);
		AnimationController animationController = (AnimationController)itemObject.getEntity().getComponent(AnimationController.typeId);
		animationController.addEvent(new AnimationEvent("spawn", 0){
			@Override
			public void onTimeReached(AnimationState context) {
				if(!spawnSound.isPlaying())
					spawnSound.playRandomRate(1.0f, 0.2f);
			}

			@Override
			public void onAnimationEnd(AnimationState context) {
			}
			
		});
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
		if(!itemEntry.isConsumed())
			super.onSpawn(director, itemEntry);
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity item) {
		// The collect sound starts before the base collect decides, so it plays even when
		// super.onCollect returns false.
		if(!collectSound.isPlaying())
			collectSound.play();
		// The warp starts only when the base collect accepts the item, and the base result is passed through.
		boolean collected = super.onCollect(director, item);
		if(collected)
			director.startWarp();
		return collected;
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
		itemEntry.item.getComponent(Spawner.typeId);
		// Because && short-circuits, isPlaying is checked only after tryCollect returns true, so
		// the spawn sound plays only for a successful collect when it is not already playing.
		if(director.tryCollect(itemEntry.item, itemEntry.getWeight()) && !spawnSound.isPlaying())
			spawnSound.playRandomRate(1.0f, 0.2f);
	};
}
