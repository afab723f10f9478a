/*
 * Drives an octopus item: initialize loads its sounds from the shared ResourceManager and hooks
 * timed events onto the entity's animations, playing spawn, punch and vanish sounds and, during
 * the hit exit, releasing an ink entity from the world's pool at the octopus position. The spawn,
 * collect and logic hooks choose which exit the item's Transition uses, "disappear" or
 * "disappearHit". gameWorld is only set in onSpawn and onCollect, so the ink event does nothing
 * until one of them has run. The spawn and hit sounds are coupled: a hit stops the spawn sound,
 * and the spawn sound is skipped while the hit sound plays.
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
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Vector2;

public class OctopusItemBehaviour extends ItemBehaviour {

    ResourceManager assetsStore;
    AndroidSound octopusPunch1;
    AndroidSound octopusPunch2;
    AndroidSound octopusPunch3;
    AndroidSound spawn;
    AndroidSound disappearHit;
    AndroidSound disappear;
    /**
     * Set from the director's level in onSpawn and onCollect; it stays null before either runs,
     * which the ink event checks for.
     */
    GameWorld gameWorld;

    @Override
    public void initialize(ItemObject item) {
        super.initialize(item);
        Entity octopusEntity = item.getEntity();
        AnimationController animator = (AnimationController) octopusEntity.getComponent(AnimationController.typeId);

        assetsStore = ResourceManager.getInstance();

        octopusPunch1 = assetsStore.getTyped("octopusPunch1", AndroidSound.class);
        octopusPunch2 = assetsStore.getTyped("octopusPunch2", AndroidSound.class);
        octopusPunch3 = assetsStore.getTyped("octopusPunch3", AndroidSound.class);
        spawn = assetsStore.getTyped("octopusSpawn", AndroidSound.class);
        disappearHit = assetsStore.getTyped("octopusDisappearHit", AndroidSound.class);
        disappear = assetsStore.getTyped("octopusDisappear", AndroidSound.class);

        // The anonymous event classes below capture the entity through this final copy and read
        // its position only when an event fires, so the ink appears wherever the octopus is at
        // that moment.
        final Entity octopus = octopusEntity;

        // At time 60 of "disappearHit", an ink entity is taken from gameWorld.inkPool;
        // obtainOrNull yields null when none is available, and then nothing is shown. Otherwise
        // the ink is moved to the octopus position and revealed in place through its Spawner.
        animator.addEvent( new AnimationEvent("disappearHit", 60){
            @Override
            public void onTimeReached(AnimationState animationState) {
                if( gameWorld != null ) {
                    Entity projectile = gameWorld.inkPool.obtainOrNull();
                    if( projectile!= null) {
                        Spawner spawner = (Spawner)projectile.getComponent(Spawner.typeId);
                        Vector2 p = octopus.getPosition();
                        projectile.setPosition(p.x, p.y);
                        spawner.showInPlace();
                    }
                }
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // The spawn animation gets the spawn sound at its start and punch sounds at 40 and 58; the
        // loop animation below gets punches at 12, 30, 42 and 60.
        animator.addEvent( new AnimationEvent("spawn", 0){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playSpawnSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animator.addEvent( new AnimationEvent("spawn", 40){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playPunchSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animator.addEvent( new AnimationEvent("spawn", 58){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playPunchSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });




        animator.addEvent( new AnimationEvent("loop", 12){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playPunchSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animator.addEvent( new AnimationEvent("loop", 30){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playPunchSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animator.addEvent( new AnimationEvent("loop", 42){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playPunchSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animator.addEvent( new AnimationEvent("loop", 60){
            @Override
            public void onTimeReached(AnimationState animationState) {
                playPunchSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        animator.addEvent( new AnimationEvent("disappear", 0){
            @Override
            public void onTimeReached(AnimationState animationState) {
                disappear.playRandomRate(1, 0.2f);
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });

        // The hit exit plays through playDisapperHitSound, which also cuts off a spawn sound that
        // is still playing.
        animator.addEvent(new AnimationEvent("disappearHit", 0) {
            @Override
            public void onTimeReached(AnimationState animationState) {
                playDisapperHitSound();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });
    }

    /**
     * nextInt(3) gives 0, 1 or 2, each mapped to one of the three punch sounds so repeated punches
     * vary; for example r = 2 plays octopusPunch3.
     */
    final void playPunchSound() {
        int r = ResourceManager.random.nextInt(3);
        switch (r) {
            case 0:
                octopusPunch1.play();
                break;
            case 1:
                octopusPunch2.play();
                break;
            case 2:
                octopusPunch3.play();
                break;
            default:
                octopusPunch1.play();
                break;
        }
    }

    /**
     * Stopping spawn first keeps the two sounds from overlapping when the octopus is hit while
     * still spawning.
     */
    final void playDisapperHitSound() {
        spawn.stop();
        disappearHit.playRandomRate(1, 0.2f);
    }

    /**
     * Checked against disappearHit so the spawn sound does not start while the hit sound is still
     * playing.
     */
    final void playSpawnSound() {
        if( !disappearHit.isPlaying()) {
            spawn.play();
        }
    }

    /**
     * Caches the level for the ink event, then selects the plain "disappear" exit; only entries
     * not yet consumed go through the base spawn logic, so a consumed entry just gets the exit
     * name set.
     */
    @Override
    public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
        gameWorld = director.getLevel();

        Transition t = (Transition)itemEntry.item.getComponent(Transition.typeId);
        t.setName("disappear");

        if( !itemEntry.isConsumed()) {
            super.onSpawn(director, itemEntry);
        }
    }

    /**
     * Switches the exit to "disappearHit" before delegating, so the name is already set when the
     * base collect logic runs; the base result is returned unchanged.
     */
    @Override
    public boolean onCollect( LevelDirector director, Entity item) {
        gameWorld = director.getLevel();
        Transition t = (Transition)item.getComponent(Transition.typeId);
        t.setName("disappearHit");

        return super.onCollect(director, item);
    }

    /**
     * Sets the plain exit, then, if the director's chance roll for this entry succeeds, starts the
     * Transition of the entity the octopus is attached to through its BoneFollower, with a 500 ms
     * delay.
     */
    @Override
    public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
        Entity octopus = itemEntry.item;
        Transition t = (Transition)octopus.getComponent(Transition.typeId);
        t.setName("disappear");

        if(director.tryCollectChance(itemEntry)) {
            BoneFollower bone = (BoneFollower)octopus.getComponent(BoneFollower.typeId);
            Entity ballEntity = bone.getParent();
            Transition ballTransition = (Transition)ballEntity.getComponent(Transition.typeId);
            ballTransition.setDelayMillis(500);
            ballTransition.start();
        }
    }
}
