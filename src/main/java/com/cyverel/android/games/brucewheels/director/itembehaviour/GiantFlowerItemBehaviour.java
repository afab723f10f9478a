/*
 * Drives a giant flower that takes two hits: the first turns it into a dandelion and stays in
 * play, and the second collects it and brings back every platform the wheel will give. The
 * FeedbackController sound name marks the stage, being set to "loop" on spawn and "loopDandelion"
 * after the first hit. The event count at that first hit blocks the item's logic for two more
 * events. Each returned platform gets warp or spawn listeners that brighten it, show the
 * "giantFlower" effect, and then fade it out.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationListener;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BrightnessAnimator;
import com.cyverel.android.games.brucewheels.actors.FeedbackController;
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

public class GiantFlowerItemBehaviour extends ItemBehaviour
{
	LevelDirector director;
	AndroidSound warpInGlitterSound;
	AndroidSound giantFlowerDisappearHitSound;
	AndroidSound giantFlowerHitSound;
	AndroidSound giantFlowerSpawnSound;
	AndroidSound giantFlowerLoopSound;
	/**
	 * Event count at the first hit; -1 means the flower has not become a dandelion, and onSpawn
	 * resets it for each spawn.
	 */
	private int dandelionAtBounces=-1;

	@Override
	public void initialize(ItemObject itemObject)
	{
		// Spawn and loop sounds are guarded by isPlaying so repeated events never stack copies;
		// the hit sound gets a random rate each time.
		ResourceManager rm = ResourceManager.getInstance();
		warpInGlitterSound = rm.getTyped("warpInGlitter", AndroidSound.class);
		
		giantFlowerDisappearHitSound = rm.getTyped("giantFlowerDisappearHit", AndroidSound.class);
		giantFlowerHitSound = rm.getTyped("giantFlowerHit", AndroidSound.class);
		giantFlowerSpawnSound = rm.getTyped("giantFlowerSpawn", AndroidSound.class);
		giantFlowerLoopSound = rm.getTyped("giantFlowerLoop", AndroidSound.class);
		AnimationController ac = (AnimationController)itemObject.getEntity().getComponent(AnimationController.typeId);
		
		ac.addEvent(new AnimationEvent("spawn",0)
		{
			@Override
			public void onTimeReached(AnimationState state)
			{
				if (giantFlowerSpawnSound.isPlaying() == false)
				{
					giantFlowerSpawnSound.play();
				}					
			}
			@Override
			public void onAnimationEnd(AnimationState state)
			{			}
		});
		
		ac.addEvent(new AnimationEvent("disappearHit",0)
		{
			@Override
			public void onTimeReached(AnimationState state)
			{
				giantFlowerDisappearHitSound.play();		
			}
			@Override
			public void onAnimationEnd(AnimationState state)
			{			}
		});
		
		ac.addEvent(new AnimationEvent("hit",0)
		{
			@Override
			public void onTimeReached(AnimationState state)
			{
				giantFlowerHitSound.playRandomRate(1, 0.2f);		
			}
			@Override
			public void onAnimationEnd(AnimationState state)
			{			}
		});
		
		ac.addEvent(new AnimationEvent("loop",0)
		{
			@Override
			public void onTimeReached(AnimationState state)
			{
				if (giantFlowerLoopSound.isPlaying() == false)
				{
					giantFlowerLoopSound.playRandomRate(1, 0.2f);
				}				
			}
			@Override
			public void onAnimationEnd(AnimationState state)
			{			}
		});
		
	}

	@Override
	public void onSpawn(LevelDirector director, ItemEntry itemEntry)
	{		
		this.director = director;
		GameWorld world = director.getLevel();
		
		FeedbackController fc = (FeedbackController)itemEntry.item.getComponent(FeedbackController.typeId);
		
		Transition transition = (Transition)itemEntry.item.getComponent(Transition.typeId);
		transition.setName("disappear");
		// Marks an untouched flower; onCollect checks this name to tell the first hit from the
		// second.
		fc.setSoundName("loop");
		// Reset so a dandelion from an earlier spawn can't hold back the logic of this one.
		dandelionAtBounces  = -1;
		
		// Spawns only for an unconsumed entry while countAvailable is below the wheel's item
		// count.
		if (itemEntry.isConsumed() == false && world.wheel.countAvailable() < world.wheel.items.length)
		{
			super.onSpawn(director, itemEntry);
		}
	}

	@Override
	public boolean onCollect(LevelDirector director, Entity item)
	{
		this.director = director;
		GameWorld world = director.getLevel();
		
		FeedbackController fc = (FeedbackController)item.getComponent(FeedbackController.typeId);
		
		AnimationController ac = (AnimationController)item.getComponent(AnimationController.typeId);
		Transition t = (Transition)item.getComponent(Transition.typeId);
		
		// the first hit turns the flower into a dandelion; only the second one collects it
		if (fc.getSoundName() == "loop")
		{
			// The feedback sound name changes along with the stage, so a later collect takes the
			// second branch.
			fc.setSoundName("loopDandelion");
			ac.clearAnimations();
			ac.playAnimation("hit", false);
			t.setName("disappearDandelion");
			// Returning false without the base collect leaves the item in play; this count starts
			// the two-event wait in onLogicApply.
			dandelionAtBounces  = director.getEventCount();
			return false;
		}
		else
		{
			// Unlike the small flower, this takes every platform the wheel hands out; the loop
			// ends only when pickNextAction returns null.
			Entity platform = world.wheel.pickNextAction();
			while (platform != null)
			{
				WarpEffect warpEffect = (WarpEffect)platform.getComponent(WarpEffect.typeId);
				Spawner spawner = (Spawner)platform.getComponent(Spawner.typeId);
				
				if (warpEffect.isWarpHeld() == true)
				{
					warpEffect.setWarpListener(platformReturnedByFlowerWarpListener);				
				}
				if (spawner.isSpawning())
				{
					spawner.setListener(platformReturnedByFlowerSpawnListener);
				}
				
				platform = world.wheel.pickNextAction();
			}		
			// Set after the first hit's "disappearDandelion" name and before the base collection
			// runs.
			t.setName("disappearHit");
			return super.onCollect(director, item);
		}
	}
	
	@Override
	public void onLogicApply(LevelDirector director, ItemEntry itemEntry)
	{
		// Example: a dandelion made at event count 7 is skipped at counts 7 and 8 and handled
		// again from 9 on.
		AnimationController ac = (AnimationController)itemEntry.item.getComponent(AnimationController.typeId);
		
		// a fresh dandelion can't be collected until two more events have passed
		if (ac.isPlaying("loopDandelion") && dandelionAtBounces != -1 && 
			director.getEventCount()-dandelionAtBounces<2)
		{
			return;
		}
		
		Transition transition = (Transition)itemEntry.item.getComponent(Transition.typeId);
		// The item's logic also waits while the hit animation or any transition is running, so it
		// isn't applied mid-change.
		if ( ac.isPlaying("hit") == true || transition.isRunning()==true)
		{
			return;
		}
		else
		{
			super.onLogicApply(director, itemEntry);
		}
	}
	
	/**
	 * Same as the small flower's listener apart from the "giantFlower" effect; it removes itself
	 * after one return.
	 */
	WarpListener platformReturnedByFlowerWarpListener = new WarpListener()
	{
		
		@Override
		public void onWarpOut(Entity actor, WarpEffect warpEffect)
		{		}

		@Override
		public void onWarpIn(Entity actor, WarpEffect warpEffect)
		{		}

		@Override
		public void onReturn(Entity actor, WarpEffect warpEffect)
		{
			
			
			BrightnessAnimator ba=(BrightnessAnimator)actor.getComponent(BrightnessAnimator.typeId);
			ba.fadeTo(1.0f, 5.0f);
			ba.setListener(platformBrightenFinishedListener);
			director.showItemEffect(actor, "giantFlower");
			// Only one glitter plays at a time, which matters here since many platforms can return
			// together.
			if (warpInGlitterSound.isPlaying() == false)
			{
				warpInGlitterSound.playRandomRate(1, 0.2f);
			}
			
			warpEffect.removeWarpListener(platformReturnedByFlowerWarpListener);
		}
	};
	
	/**
	 * Fires when a platform that was still spawning at collection finishes, then clears itself
	 * from the spawner.
	 */
	SpawnListener platformReturnedByFlowerSpawnListener = new SpawnListener()
	{
		
		@Override
		public void onSpawnStart(Entity actor, Spawner spawner)
		{		}
		
		@Override
		public void onSpawnFinish(Entity actor, Spawner spawner)
		{
			BrightnessAnimator ba=(BrightnessAnimator)actor.getComponent(BrightnessAnimator.typeId);
			ba.fadeTo(1.0f, 5.0f);
			ba.setListener(platformBrightenFinishedListener);
			
			director.showItemEffect(actor, "giantFlower");
			spawner.setListener((SpawnListener)null);
		}
	};
	/**
	 * Fades a fully brightened platform back to 0 over 3.0 and detaches, so it acts on one
	 * brighten only.
	 */
	AnimationListener platformBrightenFinishedListener = new AnimationListener()
	{
		
		@Override
		public void onChangeFinished(BrightnessAnimator brightnessAnimator)
		{
			brightnessAnimator.fadeTo(0.0f,3.0f);
			brightnessAnimator.setListener(null);
		}
	};
}
