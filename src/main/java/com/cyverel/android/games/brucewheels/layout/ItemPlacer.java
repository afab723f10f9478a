/*
 * Staggers spawn animations across a group of entities: each entity's Spawner gets a delay that
 * grows from item to item before showInPlace is called. Every entity must carry a Spawner.
 */
package com.cyverel.android.games.brucewheels.layout;

import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.framework.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public final class ItemPlacer {

    /**
     * Refilled on each place call with the entities it was given.
     */
    private List<Entity> items = new ArrayList();

    public final void place(Entity[] entities, int delay) {
        int count = entities.length;
        this.items.clear();

        int i;
        for (i = 0; i < count; ++i) {
            this.items.add(entities[i]);
        }

        for (i = 0; i < count; ++i) {
            Spawner spawner = (Spawner) entities[i].getComponent(Spawner.typeId);
            spawner.setDelay(delay);
            // Example: a starting delay of 100 gives delays 100, 300 and 500 to three items.
            delay += 200;
            spawner.showInPlace();
        }
    }

    /**
     * Uses the same stagger as place, but the step per item is the `height` argument and no list
     * is kept.
     */
    public static void placeInRow(List<Entity> rows, int spawnDelay, int height) {
        int size = rows.size();

        for (int i = 0; i < size; ++i) {
            Entity entity = rows.get(i);
            Spawner spawner = (Spawner) entity.getComponent(Spawner.typeId);
            spawner.setDelay(spawnDelay);
            spawnDelay += height;
            spawner.showInPlace();
        }
    }
}
