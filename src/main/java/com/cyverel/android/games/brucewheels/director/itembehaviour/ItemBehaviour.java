/*
 * Default item hooks for the level director, which the item types override: initialize records the
 * item and flags it ready, onSpawn spawns unless the entry is already consumed, onCollect defers
 * to director.tryCollect, and onLogicApply collects using the entry's weight.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.framework.entity.Entity;

public abstract class ItemBehaviour {

	    private boolean isInitialized = false;
	    private ItemObject itemGOC;
	    
        public void initialize(ItemObject itemGOC) {
            this.itemGOC = itemGOC;
            isInitialized = true;
        }
        
        protected ItemObject getItemGOC() {
            return itemGOC;
        }
        
        public boolean isInitialized() {
            return isInitialized;
        }
        
        /**
         * Consumed entries are skipped, so calling this for one of them has no effect.
         */
        public void onSpawn(LevelDirector director, ItemEntry item) {
            if (!item.isConsumed()) {
                director.trySpawn(item);
            }
        }
        
        public boolean onCollect(LevelDirector director, Entity itemEntity) {
            return director.tryCollect(itemEntity);
        }
        
        public void onLogicApply(LevelDirector director, ItemEntry itemEntry) {
            director.tryCollect(itemEntry.item, itemEntry.getWeight());
        }
    
}
