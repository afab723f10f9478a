/*
 * Drives an onion item: initialize loads two sounds and attaches a spawn-sound event and a
 * hit-sound event to the onion's animations. onSpawn and onCollect choose the Transition exit name
 * and remember the director, and a successful collect also makes the director transform
 * carnivorous items with ItemType.BigFlower.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

import java.util.ArrayList;

public class OnionItemBehaviour extends ItemBehaviour {

    private ArrayList<Entity> platformItems = new ArrayList<Entity>();
    private ResourceManager assetsStore;
    AndroidSound vegetableSpawn;
    AndroidSound onionDisappearHit;
    private LevelDirector director;

    @Override
    public void initialize(ItemObject item) {
        super.initialize(item);
        Entity onionEntity = item.getEntity();
        AnimationController animator = (AnimationController) onionEntity.getComponent(AnimationController.typeId);

        assetsStore = ResourceManager.getInstance();

        vegetableSpawn = assetsStore.getTyped("vegetableSpawn", AndroidSound.class);
        onionDisappearHit = assetsStore.getTyped("onionDisappearHit", AndroidSound.class);

        // Skipped while the spawn sound is already playing, so overlapping spawns do not restart
        // it.
        animator.addEvent( new AnimationEvent("spawn", 0){
            @Override
            public void onTimeReached(AnimationState animationState) {
                if( !vegetableSpawn.isPlaying()) {
                    vegetableSpawn.play();
                }
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {
            }
        });

        animator.addEvent( new AnimationEvent("disappearHit", 0){
            @Override
            public void onTimeReached(AnimationState animationState) {
                onionDisappearHit.play();
            }

            @Override
            public void onAnimationEnd(AnimationState animationState) {

            }
        });
    }

    /**
     * Selects the plain "disappear" exit on every spawn; only entries not yet consumed go through
     * the base spawn logic.
     */
    @Override
    public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
        this.director = director;
        Transition t = (Transition)itemEntry.item.getComponent(Transition.typeId);
        t.setName("disappear");
        if( !itemEntry.isConsumed()) {
            super.onSpawn(director, itemEntry);
        }
     }

    /**
     * The "disappearHit" name is set before delegating so it is in place when the base logic runs.
     * transformCarnivorous is called only when the base logic reports the onion as collected, and
     * that same result is returned.
     */
    @Override
    public boolean onCollect( LevelDirector director, Entity item) {
        this.director = director;
        Transition t = (Transition)item.getComponent(Transition.typeId);
        t.setName("disappearHit");
        boolean collected = super.onCollect(director, item);
        if(collected) {
            director.transformCarnivorous(ItemType.BigFlower);
        }
        return collected;
    }
}
