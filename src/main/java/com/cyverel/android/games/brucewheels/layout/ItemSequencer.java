/*
 * Starts the Transition of every entity in a group after one shared delay. In layout, that delay
 * scales with the total length of the entities' text. The static helpers restart transitions
 * without touching their delays. Every entity must carry a Transition, and for layout also a
 * TextLayout.
 */
package com.cyverel.android.games.brucewheels.layout;

import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.framework.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public final class ItemSequencer {

    private List<Entity> items = new ArrayList();

    /**
     * Each entity contributes its text buffer length to the shared delay.
     */
    public final void layout(Entity[] entities) {
        int totalLength = 0;
        for (Entity entity : entities) {
            TextLayout textLayout = (TextLayout) entity.getComponent(TextLayout.typeId);
            totalLength += textLayout.getBuffer().length;
        }
        // Example: buffers of 3 and 4 characters give a delay of 100 × 7 = 700.
        int delay = 100 * totalLength;
        int count = entities.length;
        this.items.clear();

        int i;
        for (i = 0; i < count; ++i) {
            this.items.add(entities[i]);
        }

        for (i = 0; i < count; ++i) {
            Transition transition = (Transition) entities[i].getComponent(Transition.typeId);
            transition.setDelayMillis(delay);
            // no stagger between items: all share the same delay
            delay += 0;
            transition.start();
        }
    }

    /**
     * Restarts each transition with whatever delay it already holds.
     */
    public static void refreshAll(Entity[] entities) {
        for (Entity entity : entities) {
            Transition transition = (Transition) entity.getComponent(Transition.typeId);
            transition.start();
        }
    }

    public static void refresh(List<Entity> items) {
        int size = items.size();

        for (int i = 0; i < size; ++i) {
            Transition transition = (Transition) items.get(i).getComponent(Transition.typeId);
            transition.start();
        }
    }
}
