/*
 * Makes a present item that, when collected, takes an entry from the level's `presentChancePool`
 * and puts that item on the present's holder in its place. If the pool returns null, the present
 * simply disappears. `initialize` runs the base setup, then caches four sounds and ties them to
 * frames of the spawn, loop and disappearHit animations. `onSpawn` and `onLogicApply` pass through
 * to the base class, with `onLogicApply` first naming the disappear transition.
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
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class PresentItemBehaviour extends ItemBehaviour {

    /**
     * These sounds are set in `initialize` and read by the anonymous event handlers, so they stay
     * null until `initialize` has run.
     */
    AndroidSound presentDisappearHitIntro;
    AndroidSound presentDisappearHitPop;
    AndroidSound presentLoop;
    AndroidSound presentSpawn;

    @Override
    public void initialize(ItemObject itemObject) {
        super.initialize(itemObject);
        ResourceManager resourceManager = ResourceManager.getInstance();
        Entity itemEntity = itemObject.getEntity();
        AnimationController animationController = (AnimationController) itemEntity.getComponent(AnimationController.typeId);
        presentLoop = resourceManager.getTyped("presentLoop", AndroidSound.class);
        presentDisappearHitIntro = resourceManager.getTyped("presentDisappearHitIntro", AndroidSound.class);
        presentDisappearHitPop = resourceManager.getTyped("presentDisappearHitPop", AndroidSound.class);
        presentSpawn = resourceManager.getTyped("presentSpawn", AndroidSound.class);

        animationController.addEvent(new AnimationEvent("spawn", 0) {


            @Override
            public void onTimeReached(AnimationState animationState) {
                // The spawn and loop sounds play through `playRandomRate` and only when not
                // already playing, so retriggers do not stack.
                if (!presentSpawn.isPlaying()) presentSpawn.playRandomRate(1, 0.2f);
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }

        });

        animationController.addEvent(new AnimationEvent("loop", 10) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                if (!presentLoop.isPlaying()) presentLoop.playRandomRate(0.7f, 0.1f);
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animationController.addEvent(new AnimationEvent("disappearHit", 0) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                presentDisappearHitIntro.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // The disappearHit sound comes in two parts: the intro at frame 0 and the pop at frame 35
        // of the same animation.
        animationController.addEvent(new AnimationEvent("disappearHit", 35) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                presentDisappearHitPop.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });
    }

    @Override
    public void onSpawn(LevelDirector levelDirector, ItemEntry itemEntry) {
        super.onSpawn(levelDirector, itemEntry);
    }

    @Override
    public boolean onCollect(LevelDirector levelDirector, Entity itemEntity) {
        // A null result means the pool gave nothing, which leads to the plain disappear branch.
        ItemEntry objectiveItem = levelDirector.getLevel().presentChancePool.obtainOrNull();
        if (objectiveItem != null) {
            Entity objectiveItemEntity = objectiveItem.item;
            // Breaker and Pyro entries get both a 500 ms spawner delay and the "disappear"
            // transition name. Any other type gets only the delay.
            switch (objectiveItem.getType()) {
                case Breaker:
                    Spawner objectiveSpawner = (Spawner) objectiveItem.item.getComponent(Spawner.typeId);
                    objectiveSpawner.setDelay(500);
                    Transition objectiveTransition = (Transition) objectiveItem.item.getComponent(Transition.typeId);
                    objectiveTransition.setName("disappear");
                    break;
                case Pyro:
                    Spawner spawner = (Spawner) objectiveItem.item.getComponent(Spawner.typeId);
                    spawner.setDelay(500);
                    Transition objectiveTransition_old = (Transition) objectiveItem.item.getComponent(Transition.typeId);
                    objectiveTransition_old.setName("disappear");
                    break;
                default:
                    Spawner objectiveSpawner_default = (Spawner) objectiveItem.item.getComponent(Spawner.typeId);
                    objectiveSpawner_default.setDelay(500);
                    break;
            }

            // When a replacement exists, the present leaves with disappearHit, which plays the
            // intro and pop sounds registered above.
            Transition itemTransition = (Transition) itemEntity.getComponent(Transition.typeId);
            itemTransition.setName("disappearHit");

            // The holder is read here, before `tryCollect`, and used at the end of the method to
            // attach the replacement item to it.
            BoneFollower itemFollower = (BoneFollower) itemEntity.getComponent(BoneFollower.typeId);
            Entity itemHolder = itemFollower.getParent();

            levelDirector.tryCollect(itemEntity);

            // The replacement's own behaviour, if it has one, gets `onSpawn`; for a potato this
            // resets its counter to 100.
            ItemObject objectiveItem_itemObject = (ItemObject) objectiveItem.item.getComponent(ItemObject.typeId);
            ItemBehaviour objectiveItem_itemBehaviour = objectiveItem_itemObject.getBehaviour();
            if (objectiveItem_itemBehaviour != null) objectiveItem_itemBehaviour.onSpawn(levelDirector, objectiveItem);

            levelDirector.tryAttach(objectiveItemEntity, itemHolder);
        } else {
            // If the pool returned null, nothing replaces the present: it is collected with the
            // "disappear" transition instead.
            Transition itemTransition = (Transition) itemEntity.getComponent(Transition.typeId);
            itemTransition.setName("disappear");
            levelDirector.tryCollect(itemEntity);
        }
        // Both branches return true, so collecting a present always counts, unlike a potato hit
        // that leaves the counter above zero.
        return true;

    }

    @Override
    public void onLogicApply(LevelDirector levelDirector, ItemEntry itemEntry) {
        // The transition name is set before the base `onLogicApply` runs.
        Transition transition = (Transition) itemEntry.item.getComponent(Transition.typeId);
        transition.setName("disappear");
        super.onLogicApply(levelDirector, itemEntry);
    }
}
