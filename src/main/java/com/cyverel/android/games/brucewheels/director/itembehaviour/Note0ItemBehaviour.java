/*
 * Drives the first note. It plays a spawn sound on the spawn animation and spawns only when no
 * note of types Note0 through Note4 is visible. On collection it sets up the next note before
 * playing its own disappear sound. Spawning first tries the span between the wheel's left and
 * right X and falls back to the director's default placement. The next note's spawn point is
 * sought the same way, widened to 0 to 360 when that fails.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.AnimationEvent;
import com.cyverel.android.games.brucewheels.actors.AnimationState;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

public class Note0ItemBehaviour extends ItemBehaviour {
        
        AndroidSound note0Spawn;
        AndroidSound note0DisappearHit;
        
    /**
     * Loads both sounds from ResourceManager and plays the spawn sound when the spawn animation
     * reaches time 0.
     */
    @Override
    public void initialize(ItemObject item) {
            ResourceManager resman = ResourceManager.getInstance();
            note0Spawn = resman.getTyped("note0Spawn", AndroidSound.class);
            note0DisappearHit = resman.getTyped("note0DisappearHit", AndroidSound.class);
            
            AnimationController animator = (AnimationController) item.getEntity().getComponent(AnimationController.typeId);
            animator.addEvent(new AnimationEvent("spawn", 0) {

                        @Override
                        public void onTimeReached(AnimationState state) {
                            note0Spawn.play();
                        }

                        @Override
                        public void onAnimationEnd(AnimationState state) {
                            
                        }
                    });
        }
        
        @Override
        public void onSpawn(LevelDirector director, ItemEntry preItem) {
            // Any drawable note among the level root's item components aborts the spawn, so a new
            // note appears only while every note is hidden. With no items at all, the loop is
            // skipped and the spawn goes ahead.
            Component[] noteItems = director.getLevel().getRoot().getComponents(ItemObject.typeId);
            ItemType noteType;
            int numItems = noteItems.length;
            for (int i = 0; i < numItems; i ++) {
                ItemObject note = (ItemObject) noteItems[i];
                noteType = note.getType();
                if (noteType == ItemType.Note0
                    || noteType == ItemType.Note1
                    || noteType == ItemType.Note2
                    || noteType == ItemType.Note3
                    || noteType == ItemType.Note4) {
                    if (note.getEntity().getRenderable().isDrawable())
                        return;
                }
                
            }
            
            float wheelLeft  = director.wheelLeftX();
            float wheelRight = director.wheelRightX();
            
            // trySpawnAt returns null when nothing fits between the wheel's left and right X; in
            // that case the unrestricted trySpawn is used.
            Entity spawnPoint = director.trySpawnAt(preItem, wheelLeft, wheelRight);
            if (spawnPoint == null) {
                director.trySpawn(preItem);
            }
        }
        
        @Override
        public boolean onCollect(LevelDirector director, Entity itemEntity) {
            GameWorld level = director.getLevel();
            // Collects through the base first. The next-note setup and the sound below run whether
            // or not collection succeeded, and the base result is what this method returns.
            boolean collectedItem = super.onCollect(director, itemEntity);
            
            float wheelLeft  = director.wheelLeftX();
            float wheelRight = director.wheelRightX();
            
            Entity spawnPoint = director.findSpawnPoint(level.noteItems[1], wheelLeft, wheelRight);
            if (spawnPoint == null) {   
                director.findSpawnPoint(level.noteItems[1], 0, 360);
            }
            
            note0DisappearHit.play();
            
            return collectedItem;
        }
    
}
