/*
 * Gives the ice cube item its sounds, its placement on the wheel and its reaction to being tapped.
 * initialize ties each sound to a named animation event. onSpawn attaches the cube to a platform
 * next to the wheel when one is available. onCollect parks the ball just inside the cube and
 * starts the tap loop on it. While the tap controller holds a scene, onLogicApply holds back the
 * base weighted collect.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.TapLoopController;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Vector2;

public class IceCubeItemBehaviour extends ItemBehaviour {

        private AndroidSound iceCubeTapSound;
        AndroidSound iceCubeHitSound;
        AndroidSound iceCubeDisappearHitSound;
        AndroidSound iceCubeSpawnSound;
        AndroidSound iceCubeTapMissSound;
    
    /**
     * Calls the base first so getItemGOC and isInitialized are set. It then fetches the five
     * sounds from the shared ResourceManager before registering any event, because each event
     * callback plays one of these fields.
     */
    @Override
    public void initialize(ItemObject item) {
            super.initialize(item);
            ResourceManager resman = ResourceManager.getInstance();
            iceCubeDisappearHitSound = resman.getTyped("iceCubeDisappearHit", AndroidSound.class);
            iceCubeHitSound = resman.getTyped("iceCubeHit", AndroidSound.class);
            iceCubeSpawnSound = resman.getTyped("iceCubeSpawn", AndroidSound.class);
            iceCubeTapSound = resman.getTyped("iceCubeTap", AndroidSound.class);
            iceCubeTapMissSound = resman.getTyped("iceCubeTapMiss", AndroidSound.class);
            
            // The item's entity must carry an AnimationController. Each AnimationEvent is keyed by
            // an animation name and a time within that animation, and onTimeReached plays its
            // sound when the animation reaches that time; every end callback is left empty.
            AnimationController animator = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
            animator.addEvent(new AnimationEvent("spawn", 0) {

                @Override
                public void onTimeReached(AnimationState state) {
                    iceCubeSpawnSound.play();
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            });
            
            // Unlike the other events, the tap-miss sound waits for time 10 of its animation
            // instead of 0.
            animator.addEvent(new AnimationEvent("tapMiss", 10) {

                @Override
                public void onTimeReached(AnimationState state) {
                    iceCubeTapMissSound.play();
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            });
            
            animator.addEvent(new AnimationEvent("disappearHit", 0) {

                @Override
                public void onTimeReached(AnimationState state) {
                    iceCubeDisappearHitSound.play();
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            });
            
            // Both tap animations reuse the disappear-hit sound, played at a randomized rate
            // around 1.0 with 0.2 as the spread argument.
            animator.addEvent(new AnimationEvent("tapA", 0) {

                @Override
                public void onTimeReached(AnimationState state) {
                    iceCubeDisappearHitSound.playRandomRate(1.0f, 0.2f);
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            });
            
            animator.addEvent(new AnimationEvent("tapB", 0) {

                @Override
                public void onTimeReached(AnimationState state) {
                    iceCubeDisappearHitSound.playRandomRate(1.0f, 0.2f);
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            });
            
            animator.addEvent(new AnimationEvent("hit", 0) {

                @Override
                public void onTimeReached(AnimationState state) {
                    iceCubeHitSound.play();
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            });
            
        }
        
    /**
     * When a disappear transition finishes, this sets its name back to disappear and unregisters
     * itself, so one registration yields exactly one callback.
     */
    TransitionListener dumbsterDisappearEventListener = new TransitionListener() {
            
            @Override
            public void onDisappearStart(Entity entity, Transition transition) {
                
            }
            
            @Override
            public void onDisappearFinish(Entity entity, Transition transition) {
                transition.setName("disappear");
                transition.removeListener(dumbsterDisappearEventListener);
            }
        };
        
        /**
         * Names the item's transition disappear on every spawn, even for a consumed entry. An
         * unconsumed cube goes onto the platform the wheel reports as an adjacent candidate. Only
         * when there is none does it fall back to the base spawn, which checks isConsumed again
         * and calls trySpawn.
         */
        @Override
        public void onSpawn(LevelDirector director, ItemEntry itemEntry) {
            Wheel wheel = director.getLevel().wheel;
            
            Transition trans = (Transition) itemEntry.item.getComponent(Transition.typeId);
            trans.setName("disappear");
            
            if (!itemEntry.isConsumed()) {
                Entity platform = wheel.findAdjacentCandidate();
                
                if (platform != null) {
                    director.tryAttach(itemEntry.item, platform);
                } else {
                    super.onSpawn(director, itemEntry);
                }
            }
        }
        
        /**
         * Snaps the ball next to the cube, stops it, starts its transition and hands it to the tap
         * loop. It returns true in every case and never calls director.tryCollect.
         */
        @Override
        public boolean onCollect(LevelDirector director, Entity itemEntity) {
            GameWorld level = director.getLevel();
            Entity ball = level.ball;
            TapLoopController tapController = (TapLoopController) itemEntity.getComponent(TapLoopController.typeId);
            
            Vector2 tapPosition = new Vector2(itemEntity.getPosition().x, itemEntity.getPosition().y);
            
            // The offset is the wheel-to-cube direction scaled to length 0.5, so the ball lands
            // half a unit nearer the wheel than the cube. Example: a cube at (3, 4) and a wheel at
            // (0, 0) give direction (0.6, 0.8), offset (0.3, 0.4) and ball position (2.7, 3.6).
            Vector2 distance = new Vector2(itemEntity.getPosition().x,  itemEntity.getPosition().y);
            distance.subtract(level.wheel.getPosition()).normalize().scale(0.5f);
            
            tapPosition.subtract(distance);
            
            ball.setPosition(tapPosition.x, tapPosition.y);
            // Both velocity components are cleared so the ball stays at the position just set.
            ball.velocity.x = 0;
            ball.velocity.y = 0;
            
            Transition transition = (Transition) ball.getComponent(Transition.typeId);
            transition.start();

            tapController.startHit(ball);
            
            return true;
        }
        
        /**
         * The base weighted tryCollect runs only while getScene() is null. Otherwise this logic
         * step does nothing for the cube.
         */
        @Override
        public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
            TapLoopController tapController = (TapLoopController) itemEntry.item.getComponent(TapLoopController.typeId);
            if (tapController.getScene() == null) {
                super.onLogicApply(director, itemEntry);
            }
        }
}
