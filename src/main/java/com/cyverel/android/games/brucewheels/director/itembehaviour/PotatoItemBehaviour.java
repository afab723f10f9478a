/*
 * Gives a potato item hit points held in a Counter component. Spawning sets the counter to 100 and
 * each collection subtracts 50, so the first collection leaves 50 and the second reaches 0. A
 * first collection replays the hit animation and switches the feedback sound name to loopHit. A
 * final collection removes the item with the disappearHit transition. `initialize` caches five
 * sounds and registers animation events that play them at fixed frames, so it must run before
 * those animations reach them.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.FeedbackController;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class PotatoItemBehaviour extends ItemBehaviour {

    /**
     * These sounds are filled in by `initialize` and read later by the anonymous event handlers,
     * so they stay null until `initialize` has run.
     */
    AndroidSound spawnSound;
    AndroidSound loopSound;
    AndroidSound disappearSound;
    AndroidSound hitSound;
    /**
     * This field is loaded from the `breakerDisappearHit` resource key, the only one of the five
     * whose key does not start with "potato".
     */
    AndroidSound disappearHitSound;

    @Override
    public void initialize(ItemObject itemObject) {
        ResourceManager resourceManager = ResourceManager.getInstance();
        spawnSound = resourceManager.getTyped("potatoSpawn", AndroidSound.class);
        loopSound = resourceManager.getTyped("potatoLoop", AndroidSound.class);
        disappearSound = resourceManager.getTyped("potatoDisappear", AndroidSound.class);
        hitSound = resourceManager.getTyped("potatoHit", AndroidSound.class);
        disappearHitSound = resourceManager.getTyped("breakerDisappearHit", AndroidSound.class);
        Entity itemEntity = itemObject.getEntity();
        AnimationController animationController = (AnimationController) itemEntity.getComponent(AnimationController.typeId);

        // The `isPlaying` guard leaves a spawn sound that is still running alone instead of
        // starting it again.
        animationController.addEvent(new AnimationEvent("spawn", 0) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                if (!spawnSound.isPlaying()) spawnSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // There is no guard here, so the hit sound plays each time the hit animation passes frame
        // 0, which happens on every collection that leaves the counter above zero.
        animationController.addEvent(new AnimationEvent("hit", 0) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                hitSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animationController.addEvent(new AnimationEvent("disappear", 0) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                disappearSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // During disappear, the loop sound is triggered at frame 12 and again at frame 32, with no
        // `isPlaying` check at either frame.
        animationController.addEvent(new AnimationEvent("disappear", 12) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                loopSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animationController.addEvent(new AnimationEvent("disappear", 32) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                loopSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // `onCollect` selects this animation as the transition name once the counter drops to zero
        // or below.
        animationController.addEvent(new AnimationEvent("disappearHit", 0) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                disappearHitSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // The loop animation re-triggers the loop sound at frames 32 and 92, but only when it is
        // not already playing.
        animationController.addEvent(new AnimationEvent("loop", 32) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                if (!loopSound.isPlaying()) loopSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animationController.addEvent(new AnimationEvent("loop", 92) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                if (!loopSound.isPlaying()) loopSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // `loopHit` follows the same guarded pattern at frames 30 and 90; `onCollect` gives this
        // name to the FeedbackController after a non-final hit.
        animationController.addEvent(new AnimationEvent("loopHit", 30) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                if (!loopSound.isPlaying()) loopSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animationController.addEvent(new AnimationEvent("loopHit", 90) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                if (!loopSound.isPlaying()) loopSound.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });
    }

    @Override
    public void onSpawn(LevelDirector levelDirector, ItemEntry itemEntry) {
        // The counter is reset to 100, enabled, and the feedback is set back to "loop" on every
        // spawn, even for consumed entries. Only the base spawn logic is skipped for those.
        Counter counter = (Counter) itemEntry.item.getComponent(Counter.typeId);
        counter.setValue(100L);
        counter.setEnabled(true);
        FeedbackController feedback = (FeedbackController) itemEntry.item.getComponent(FeedbackController.typeId);
        feedback.setSoundName("loop");
        if (!itemEntry.isConsumed()) {
            super.onSpawn(levelDirector, itemEntry);
        }
    }

    @Override
    public boolean onCollect(LevelDirector levelDirector, Entity itemEntity) {
        levelDirector.getLevel();
        Counter counter = (Counter) itemEntity.getComponent(Counter.typeId);
        // Starting from 100, one call leaves 50 and the next leaves 0, which takes the removal
        // branch below.
        counter.subtract(50l);

        // At zero or below, the result of the base `onCollect` is returned. Otherwise the method
        // returns false and the item stays in play.
        if (counter.getValue() <= 0) {
            Transition transition = (Transition) itemEntity.getComponent(Transition.typeId);
            transition.setName("disappearHit");
            return super.onCollect(levelDirector, itemEntity);
        } else {
            AnimationController actorController = (AnimationController) itemEntity.getComponent(AnimationController.typeId);
            // Queued animations are cleared first so that hit starts at once; `onLogicApply` reads
            // `isPlaying("hit")` to hold off its own collection attempt.
            actorController.clearAnimations();
            actorController.playAnimation("hit", false);
            FeedbackController feedback = (FeedbackController) itemEntity.getComponent(FeedbackController.typeId);
            feedback.setSoundName("loopHit");
        }
        return false;
    }

    @Override
    public void onLogicApply(LevelDirector levelDirector, ItemEntry itemEntry) {
        Entity itemEntity = itemEntry.item;
        Transition transition = (Transition) itemEntity.getComponent(Transition.typeId);
        AnimationController animationController = (AnimationController) itemEntity.getComponent(AnimationController.typeId);
        // The name is set before the hit check, so it is "disappear" whether or not the holder's
        // transition starts.
        transition.setName("disappear");

        // Unless the hit animation is running, start the holder's delayed transition once collection succeeds.
        if (!animationController.isPlaying("hit")) {
            if (levelDirector.tryCollectChance(itemEntry)) {

                // The BoneFollower's parent is the holder entity. Its Transition, not the item's
                // own, is the one given a 500 ms delay and started.
                BoneFollower itemFollower = (BoneFollower) itemEntity.getComponent(BoneFollower.typeId);

                Entity itemHolder = itemFollower.getParent();
                Transition itemTransition = (Transition) itemHolder.getComponent(Transition.typeId);
                itemTransition.setDelayMillis(500);
                itemTransition.start();
            }
        }

    }

}
