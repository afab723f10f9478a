/*
 * Drives the second note. On collection it readies the third note, lights up the platform the
 * wheel picks next, and hands one hidden present item to that platform or to a free spawn point.
 * The lighting waits for listeners that fire when the platform's warp returns or its spawn
 * finishes; they fade brightness up and then down, and each unregisters itself. Those listeners
 * read the director field, which onSpawn and onCollect store before anything is registered.
 * onLogicApply lets the base weighted collect run only after a chain miss.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationListener;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.BrightnessAnimator;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.WarpEffect;
import com.cyverel.android.games.brucewheels.actors.WarpListener;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class Note1ItemBehaviour extends ItemBehaviour {
        
        /**
         * Stored by onSpawn and onCollect for the listeners below, which fire later and receive no
         * director argument.
         */
        LevelDirector director;
        AnimationEvent disappearWhenHitEventListener = null;
        AndroidSound warpInGlitterSound;
        AndroidSound note1DisappearHit;
        
        @Override
        public void initialize(ItemObject item) {
            super.initialize(item);
            ResourceManager resman = ResourceManager.getInstance();
            warpInGlitterSound = resman.getTyped("warpInGlitter", AndroidSound.class);
            note1DisappearHit = resman.getTyped("note1DisappearHit", AndroidSound.class);
            
            // Built once here and added to the collected item's animator in onCollect. At time 10
            // of the disappear animation it plays the sound and removes itself, so each collection
            // plays the sound once.
            disappearWhenHitEventListener = new AnimationEvent("disappear", 10) {

                @Override
                public void onTimeReached(AnimationState state) {
                    note1DisappearHit.play();
                    AnimationController itemAnimator = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
                    itemAnimator.removeEvent(disappearWhenHitEventListener);
                }

                @Override
                public void onAnimationEnd(AnimationState state) {
                    
                }
            };
        }
        
        /**
         * Uses the same placement as the first note, inside the wheel's left and right X or else
         * the default trySpawn. It does not check for other visible notes.
         */
        @Override
        public void onSpawn(LevelDirector director, ItemEntry preItem) {
            this.director = director;
            
            float wheelLeft = director.wheelLeftX();
            float wheelRight = director.wheelRightX();
            
            Entity spawn = director.trySpawnAt(preItem, wheelLeft, wheelRight);
            if (spawn == null) {   
                director.trySpawn(preItem);
            }
        }
        
        @Override
        public boolean onCollect(LevelDirector director, Entity itemEntity) {
            this.director = director;
            
            GameWorld level = director.getLevel();
            Wheel wheel  = level.wheel;
            
            boolean collectedItem = super.onCollect(director, itemEntity);
            
            float wheelLeft  = director.wheelLeftX();
            float wheelRight = director.wheelRightX();
            
            // The third note gets a spawn point inside the wheel's X span, or anywhere from 0 to
            // 360 when none is found there.
            Entity sp = director.findSpawnPoint(level.noteItems[2], wheelLeft, wheelRight);
            if (sp == null) { 
                director.findSpawnPoint(level.noteItems[2], 0, 360);
            }
            
            // A platform whose warp is still held gets the return listener, and one still spawning
            // gets the spawn-finish listener. Either way, its lighting waits until it is back.
            Entity nextAction = wheel.pickNextAction();
            if (nextAction != null) {
                WarpEffect warp = (WarpEffect) nextAction.getComponent(WarpEffect.typeId);
                Spawner spawner = (Spawner) nextAction.getComponent(Spawner.typeId);
                
                if (warp.isWarpHeld()) {
                    warp.addListener(platformReturnedByNoteWarpListener);
                }
                if (spawner.isSpawning()) {
                    spawner.setListener(platformReturnedByNoteSpawnListener);
                }
            }
            
            // Only the first present item that is not drawable is placed, and then the loop stops;
            // drawable items are skipped, and if all are drawable nothing is placed. With a next
            // platform, the item is attached there. Otherwise it goes to a spawn point anywhere in
            // 0 to 360, and the notes effect is shown there.
            Entity item;
            int numAttachItems = level.presentItems.length;
            for (int i = 0; i < numAttachItems; i ++) {
                item = level.presentItems[i];
                if (item.getRenderable().isDrawable())
                    continue;
                
                if (nextAction != null) {
                    director.tryAttach(item, nextAction);
                } else {
                    sp = director.findSpawnPoint(item, 0, 360);
                    director.showItemEffect(sp, "notes");
                }
                break;
            }
            
            // The disappear sound is hooked only when the collect succeeded.
            if (collectedItem) {
                AnimationController itemAnimator = (AnimationController) itemEntity.getComponent(AnimationController.typeId);
                itemAnimator.addEvent(disappearWhenHitEventListener);
            }
            
            return collectedItem;
        }
        
        /**
         * The base weighted collect runs only while the director counts more than zero chain
         * misses. At zero, this method does nothing.
         */
        @Override
        public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
            if (director.getChainMisses() > 0) {
                super.onLogicApply(director, itemEntry);
            }
        }
        
        /**
         * Second stage of the glow. Once the fade to full brightness ends, this fades back to 0.0
         * with 3.0 as the second argument and then clears itself, so it does not run again.
         */
        AnimationListener platformBrightenFinishedListener = new AnimationListener() {
            
            @Override
            public void onChangeFinished(BrightnessAnimator brightnessAnimator) {
                brightnessAnimator.fadeTo(0.0f, 3.0f);
                brightnessAnimator.setListener(null);
            }
        };
        
        /**
         * Brightens the platform and shows the notes effect when it returns from a warp.
         */
        WarpListener platformReturnedByNoteWarpListener = new WarpListener() {
            
            // Fades brightness to 1.0 with 5.0 as the second argument and chains the fade-out
            // listener above. The glitter sound starts only if it is not already playing, so
            // platforms returning close together do not stack it. The listener then removes itself
            // from this warp.
            @Override
            public void onReturn(Entity entity, WarpEffect warp) {
                BrightnessAnimator brightness = (BrightnessAnimator) entity.getComponent(BrightnessAnimator.typeId);
                brightness.fadeTo(1.0f, 5.0f);
                brightness.setListener(platformBrightenFinishedListener);
                
                director.showItemEffect(entity, "notes");
                
                if (!warpInGlitterSound.isPlaying())
                    warpInGlitterSound.playRandomRate(1.0f, 0.2f);
                
                warp.removeListener(platformReturnedByNoteWarpListener);
            }
            
            @Override
            public void onWarpOut(Entity entity, WarpEffect warp) {
                
            }
            
            @Override
            public void onWarpIn(Entity entity, WarpEffect warp) {
                
            }
        };
        
        /**
         * Brightens the platform and shows the notes effect when its spawn finishes.
         */
        SpawnListener platformReturnedByNoteSpawnListener = new SpawnListener() {
            
            @Override
            public void onSpawnStart(Entity entity, Spawner spawner) {
            }
            
            // Applies the same brighten and notes effect as the warp return, without the glitter
            // sound, and then sets the spawner's listener to null.
            @Override
            public void onSpawnFinish(Entity entity, Spawner spawner) {
                BrightnessAnimator brightness = (BrightnessAnimator) entity.getComponent(BrightnessAnimator.typeId);
                brightness.fadeTo(1.0f, 5.0f);
                brightness.setListener(platformBrightenFinishedListener);
                
                director.showItemEffect(entity, "notes");
                spawner.setListener((SpawnListener)null);
            }
        };
}
