/*
 * Runs a turnip item whose collection makes the director transform carnivorous items into flowers
 * (ItemType.Flower). initialize adds a spawn sound that does not restart while it is still
 * playing, plus a sound for the hit exit. onSpawn and onCollect store the director they receive in
 * a field shared by the pooled inner listeners. On disappear finish, each listener attaches a
 * flower from the level pool to its target platform, unregisters itself and returns to the pool.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

import java.util.ArrayList;

public class TurnipItemBehaviour extends ItemBehaviour {

    private ResourceManager assetsStore;
    
    /**
     * Field initializers run before this body, so listenersPool already exists when fill is
     * called.
     */
    public TurnipItemBehaviour() {
        listenersPool.fill();
    }
    
    @Override
    public void initialize(ItemObject item) {
        super.initialize(item);
        AnimationController animationController = (AnimationController) item
                .getEntity().getComponent(AnimationController.typeId);

        assetsStore = ResourceManager.getInstance();
        vegetableSpawn = (AndroidSound) assetsStore.getTyped(
                "vegetableSpawn", AndroidSound.class);
        turnipDisappearHit = (AndroidSound) assetsStore.getTyped(
                "turnipDisappearHit", AndroidSound.class);
        animationController.addEvent(new AnimationEvent("spawn", 0) {

            @Override
            public void onTimeReached(AnimationState state) {
                // Stops several turnips spawning together from restarting the sound over itself.
                if(!vegetableSpawn.isPlaying())
                    vegetableSpawn.play();
            }

            @Override
            public void onAnimationEnd(AnimationState state) {
            }

        });
        animationController.addEvent(new AnimationEvent("disappearHit", 0) {

            @Override
            public void onTimeReached(AnimationState state) {
                turnipDisappearHit.play();
            }

            @Override
            public void onAnimationEnd(AnimationState state) {
            }

        });
    }
    
    private ArrayList<Entity> platformItems = new ArrayList<Entity>();
    AndroidSound vegetableSpawn;
    AndroidSound turnipDisappearHit;
    /**
     * Holds the director from the latest onSpawn or onCollect; listeners read it only when a
     * disappear finishes, so one of those must have run first.
     */
    LevelDirector director;
    
    ObjectFactory<CarnivourosDisappearEventListener> factory = 
            new ObjectFactory<CarnivourosDisappearEventListener>() {

        @Override
        public CarnivourosDisappearEventListener createObject() {
            return new CarnivourosDisappearEventListener();
        }
    };
    /**
     * Listeners are built through factory and reused via free rather than created per disappear.
     */
    Pool<CarnivourosDisappearEventListener> listenersPool = new Pool<CarnivourosDisappearEventListener>(factory, 11);

    @Override
    public void onSpawn(LevelDirector director, ItemEntry entry) {
        this.director = director;
        Entity item = entry.item;
        Transition transition = (Transition)item.getComponent(Transition.typeId);
        // Default exit for a turnip that leaves without being collected.
        transition.setName("disappear");
        if(!entry.isConsumed()) {
            super.onSpawn(director, entry);
        }
    }
    
    @Override
    public boolean onCollect(LevelDirector director, Entity entity) {
        this.director = director;
        Transition transition = (Transition)entity.getComponent(Transition.typeId);
        transition.setName("disappearHit");
        // The transformation runs only when the base collect reports success.
        boolean collected = super.onCollect(director, entity);
        if(collected)
            director.transformCarnivorous(ItemType.Flower);
        return collected;
    }
    
    /**
     * A non-static inner class, so it reaches the enclosing director and listenersPool.
     */
    class CarnivourosDisappearEventListener implements TransitionListener {
        private Entity targetPlatform;
        
        @Override
        public void onDisappearStart(Entity entity, Transition transition) {
            
        }

        @Override
        public void onDisappearFinish(Entity entity, Transition transition) {
            // A null from an empty flower pool, or an unset targetPlatform, is passed to tryAttach
            // as it is.
            director.tryAttach(director.getLevel().flowerPool.obtainOrNull(), targetPlatform);
            // Unregistering before free keeps a reused listener from still firing on this
            // transition.
            transition.removeListener(this);
            listenersPool.free(this);
        }
        
        public void setTargetPlatform(Entity platform) {
            this.targetPlatform = platform;
        }
    }
}
