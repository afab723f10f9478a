/*
 * Drives a flower item: it attaches sounds to its spawn and hit animations, lets it spawn only
 * while some wheel item is not available, and on collection brings back one platform from the
 * wheel. The returned platform gets a warp or spawn listener, and when that fires the platform
 * brightens fully, shows the "flower" effect, and then fades out through the brightness listener.
 * The listeners use the director stored by onSpawn or onCollect, so one of those must have run
 * first.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationListener;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BrightnessAnimator;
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

public class FlowerItemBehaviour extends ItemBehaviour
{
	/**
	 * Reassigned on every spawn and collect; the platform listeners read it later, when they fire.
	 */
	LevelDirector director;
	/**
	 * Running pop rate used only while initialize builds the spawn events; after the loop it holds
	 * about 1.25.
	 */
	float frate;
	AndroidSound flowerSpawnSound;
	AndroidSound flowerDisappearHitSound;
	AndroidSound popSound;
	AndroidSound warpInGlitterSound;

	
	@Override
	public void initialize(ItemObject itemObject)
	{
		super.initialize(itemObject);
		ResourceManager rm = ResourceManager.getInstance();
		AnimationController ac = (AnimationController)itemObject.getEntity().getComponent(AnimationController.typeId);
		flowerSpawnSound = rm.getTyped("flowerSpawn", AndroidSound.class);
		flowerDisappearHitSound = rm.getTyped("flowerDisappearHit", AndroidSound.class);
		popSound = rm.getTyped("pop", AndroidSound.class);
		warpInGlitterSound = rm.getTyped("warpInGlitter", AndroidSound.class);
		
		ac.addEvent(new AnimationEvent("spawn",0)
		{
			@Override
			public void onTimeReached(AnimationState state)
			{
				flowerSpawnSound.play();		
			}
			@Override
			public void onAnimationEnd(AnimationState state)
			{			}
		});
		
		// pop sounds during the spawn animation, each one played at a higher rate
		frate = 0.8f;
		// Nine events at spawn times 34, 38 … 66; the first pops at rate 0.8 and each next one
		// 0.05 higher, so the last is about 1.2.
		for (int i=34;i<=66;i+=4)
		{
			// Copying into a final local fixes each event's rate; reading the field at play time
			// would give every pop the last value.
			final float rate=Float.valueOf(frate);
			ac.addEvent(new AnimationEvent("spawn",i)
			{
				@Override
				public void onTimeReached(AnimationState state)
				{
					popSound.play(0.35f,1,false,rate);	
				}
				@Override
				public void onAnimationEnd(AnimationState state)
				{			}
			});
			frate+=0.05f;
		}
		
		ac.addEvent(new AnimationEvent("disappearHit",0)
		{
			@Override
			public void onTimeReached(AnimationState state)
			{
				flowerDisappearHitSound.play();		
			}
			@Override
			public void onAnimationEnd(AnimationState state)
			{			}
		});
		
		
	}

	@Override
	public void onSpawn(LevelDirector director, ItemEntry itemEntry)
	{	
		// Stored before anything else so the platform listeners have a director even if the base
		// spawn is skipped.
		this.director = director;
		GameWorld world = director.getLevel();
		Transition transition = (Transition)itemEntry.item.getComponent(Transition.typeId);
		// Renamed on every call, even when the base spawn below does not run.
		transition.setName("disappear");
		
		// With every wheel item available, or a consumed entry, the flower stays unspawned because
		// the base spawn is skipped.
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
		
		Transition transition = (Transition)item.getComponent(Transition.typeId);
		// Replaces the "disappear" name from onSpawn before the base collection runs.
		transition.setName("disappearHit");
		
		boolean result  = super.onCollect(director, item);
		
		
		// a flower brings back a single platform
		Entity platform = world.wheel.pickNextAction();
		if (platform != null)
		{
			WarpEffect warpEffect = (WarpEffect)platform.getComponent(WarpEffect.typeId);
			Spawner spawner = (Spawner)platform.getComponent(Spawner.typeId);
			
			// A platform that is both warp-held and spawning gets both listeners; each one
			// detaches itself after firing once.
			if (warpEffect.isWarpHeld() == true)
			{
				warpEffect.setWarpListener(platformReturnedByFlowerWarpListener);				
			}
			if (spawner.isSpawning())
			{
				spawner.setListener(platformReturnedByFlowerSpawnListener);
			}
		}
		
		
		return result;
	}
	

	
	/**
	 * After a brighten ends it starts a fade back to 0 over 3.0 and clears itself, so later
	 * brightness changes are not caught.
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
			director.showItemEffect(actor, "flower");
			// Skipped while the glitter is already playing, so platforms returning close together
			// share one sound.
			if (warpInGlitterSound.isPlaying() == false)
			{
				warpInGlitterSound.playRandomRate(1, 0.2f);
			}
			
			warpEffect.removeWarpListener(platformReturnedByFlowerWarpListener);
		}
	};
	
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
			
			director.showItemEffect(actor, "flower");
			// Cleared so later spawns of this platform don't repeat the flower effect.
			spawner.setListener((SpawnListener)null);
		}
	};

}
