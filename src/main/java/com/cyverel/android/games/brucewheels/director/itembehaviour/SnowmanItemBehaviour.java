/*
 * Runs a snowman item that takes two hits before it is collected and throws snowballs while it
 * loops. initialize ties sounds to animation events. When the entity's manager context is a
 * GameWorld, it also adds events at 0.05 into "loop" and "loopHit" that take a snowball from the
 * world pool and place it at the "gloveL" bone. onSpawn sets a counter to 100, and each onCollect
 * subtracts 50 from it. A first hit plays "hit"; the second brings the counter to 0 and hands off
 * to the base collect. onLogicApply tries the collect chance only while "hit" is not playing.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.esotericsoftware.spine.Bone;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.FeedbackController;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.EntityManager;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Vector2;

public class SnowmanItemBehaviour extends ItemBehaviour {

	/**
	 * Scratch vector reused by both snowball events and shared by every item this behaviour
	 * initializes; it only carries the bone's world coordinates from the assignments to the
	 * setPosition call.
	 */
	Vector2 launchOffset = new Vector2();

	@Override
	public void initialize(ItemObject item) {
		super.initialize(item);
		ResourceManager assets = ResourceManager.getInstance();
		
		final Entity entity = item.getEntity();
        final AnimationController animationController = (AnimationController) entity
                .getComponent(AnimationController.typeId);

        // The bone is looked up once here, but the events read its world position when they fire,
        // so the throw follows the current pose.
        final Bone bone = entity.getRenderable().getSkeleton().findBone("gloveL");
        
		final AndroidSound snowmanSpawn = (AndroidSound) assets.getTyped("snowmanSpawn", AndroidSound.class);
        assets.getTyped("potatoSpawn", AndroidSound.class);
        final AndroidSound potatoHit = (AndroidSound) assets.getTyped("potatoHit", AndroidSound.class);
        final AndroidSound breakerDisappearHit = (AndroidSound) assets
                .getTyped("breakerDisappearHit", AndroidSound.class);

        // These sound events fire at time 0, as each animation starts; their end callbacks do
        // nothing.
        animationController.addEvent(new AnimationEvent("spawn", 0) {

            @Override
            public void onTimeReached(AnimationState state) {
                snowmanSpawn.play();
            }

            @Override
            public void onAnimationEnd(AnimationState state) {

            }

        });
        animationController.addEvent(new AnimationEvent("spawnTutorial", 0) {

            @Override
            public void onTimeReached(AnimationState state) {
                snowmanSpawn.play();
            }

            @Override
            public void onAnimationEnd(AnimationState state) {

            }

        });
        animationController.addEvent(new AnimationEvent("hit", 0) {

            @Override
            public void onTimeReached(AnimationState state) {
                potatoHit.play();
            }

            @Override
            public void onAnimationEnd(AnimationState state) {

            }

        });
        animationController.addEvent(new AnimationEvent("disappearHit", 0) {

            @Override
            public void onTimeReached(AnimationState state) {
                breakerDisappearHit.play();
            }

            @Override
            public void onAnimationEnd(AnimationState state) {

            }

        });
        
        // Snowball events need a GameWorld context; an entity with no manager, or with another
        // context, gets only the sound cues and never throws.
        EntityManager manager = entity.getManager();
        Object context = null;
        if(manager != null)
        	context = manager.getContext();
        
        if(context instanceof GameWorld) {
        	final GameWorld gameWorld = (GameWorld) context;
            animationController.addEvent(new AnimationEvent("loop", 0.05f) {
                @Override
                public void onTimeReached(AnimationState state) {
                    // When the pool is empty, obtainOrNull returns null and this cycle throws
                    // nothing instead of creating a snowball.
                    Entity snowball = gameWorld.snowballPool.obtainOrNull();
                    if(snowball != null) {
                        launchOffset.x = bone.getWorldX();
                        launchOffset.y = bone.getWorldY();
                        Vector2 pos = entity.getPosition();
                        // The bone's world coordinates are added to the entity position, so they
                        // act as an offset: entity at (200, 50) with the glove at (30, 40) puts
                        // the snowball at (230, 90).
                        snowball.setPosition(pos.x + launchOffset.x, pos.y + launchOffset.y);
                        
                        ((Spawner)snowball.getComponent(Spawner.typeId)).showInPlace();
                    }
                }

                @Override
                public void onAnimationEnd(AnimationState state) {

                }
            });

            // Same throw as "loop", so a snowman that has been hit once keeps throwing while
            // "loopHit" plays.
            animationController.addEvent(new AnimationEvent("loopHit", 0.05f) {
                @Override
                public void onTimeReached(AnimationState state) {
                    Entity snowball = gameWorld.snowballPool.obtainOrNull();
                    if(snowball != null) {
                        launchOffset.x = bone.getWorldX();
                        launchOffset.y = bone.getWorldY();
                        Vector2 pos = entity.getPosition();
                        snowball.setPosition(pos.x + launchOffset.x, pos.y + launchOffset.y);
                        
                        ((Spawner)snowball.getComponent(Spawner.typeId)).showInPlace();
                    }
                }

                @Override
                public void onAnimationEnd(AnimationState state) {

                }
            });
        }
	}
	
	@Override
	public void onSpawn(LevelDirector director, ItemEntry entry) {
		Entity entity = entry.item;
		Counter counter = (Counter) entity.getComponent(Counter.typeId);
		FeedbackController feedback = (FeedbackController) entity.getComponent(FeedbackController.typeId);
		Transition transition = (Transition) entity.getComponent(Transition.typeId);
		// Default exit for a snowman that leaves without being destroyed; onCollect switches this
		// to another transition on a hit.
		transition.setName("disappear");
		long destroyChance = 100;
		// Acts as health: 100 against 50 damage per collect means exactly two hits.
		counter.setValue(destroyChance);
		counter.setActive(true);
		feedback.triggerFeedback();
		feedback.setSoundName("loop");
		// Counter, transition and feedback are reset even for consumed entries; only the base
		// spawn is skipped.
		if(!entry.isConsumed()) {
			super.onSpawn(director, entry);
		}
	}
	
	@Override
	public boolean onCollect(LevelDirector director, Entity entity) {
		director.getLevel();
		long shotPowerDamage = 50;
		
		Counter counter = (Counter) entity.getComponent(Counter.typeId);
		FeedbackController feedback = (FeedbackController) entity.getComponent(FeedbackController.typeId);
		// Trace: the first hit goes from 100 to 50 and takes the else branch; the second goes from
		// 50 to 0 and is collected.
		counter.subtract(shotPowerDamage);
		
		boolean collected = false;
		Transition transition = (Transition)entity.getComponent(Transition.typeId);
		// Using <= rather than == also catches a counter driven below zero.
		if(counter.getValue() <= 0) {
			transition.setName("disappearHit");
			collected = super.onCollect(director, entity);
		} else {
			AnimationController animationController = (AnimationController) entity.getComponent(AnimationController.typeId);
			// A damaged snowman that leaves before the second hit uses "disappearB" instead of
			// "disappear".
			transition.setName("disappearB");
			feedback.triggerFeedback();
			feedback.setSoundName("loopHit");
			animationController.playAnimation("hit", false);
			// Not reported as collected, so the director treats the first hit as damage only.
			collected = false;
		}
		
		return collected;
	}

	@Override
	public void onLogicApply(LevelDirector director, ItemEntry entry) {
		Entity entity = entry.item;
		Transition transition = (Transition)entity.getComponent(Transition.typeId);
		AnimationController animationController = (AnimationController) entity.getComponent(AnimationController.typeId);
		// This runs on every call, so it replaces a "disappearB" set by an earlier hit.
		transition.setName("disappear");
		// The collect chance is skipped while the hit reaction plays.
		if(!animationController.isPlaying("hit")) {
			director.tryCollectChance(entry);
		}
	}

}
