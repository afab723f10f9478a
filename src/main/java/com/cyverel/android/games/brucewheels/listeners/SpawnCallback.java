/*
 * Drives the intro of the stage labels around a spawn. When the spawn starts, the entity's Tweener
 * value is set to 0 and its alpha to 1. When the spawn finishes, the stage name labels are
 * sequenced through the score counter and the objective word labels are restarted. The objective
 * icon then starts after 2000 and the count after 1500, so the count appears before the icon.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.framework.entity.Entity;

final class SpawnCallback implements SpawnListener {
    final GameWorld owner;
    private final Spawner spawner;

    SpawnCallback(GameWorld owner, Spawner spawner) {
        this.owner = owner;
        this.spawner = spawner;
    }

    @Override
    public final void onSpawnStart(Entity entity, Spawner source) {
        Tweener tweener = (Tweener) entity.getComponent(Tweener.typeId);
        tweener.setValue(0.0F);
        entity.getRenderable().setAlpha(1.0F);
    }

    @Override
    public final void onSpawnFinish(Entity entity, Spawner source) {
        // Every stage name label gets a delay of 100 per character of their combined text.
        this.owner.scoreCounter.layout(this.owner.stageNameLabels);
        com.cyverel.android.games.brucewheels.layout.ItemSequencer
                sequencer = this.owner.scoreCounter;
        com.cyverel.android.games.brucewheels.layout.ItemSequencer.refreshAll(this.owner.objectiveWordLabels);
        Transition transition = (Transition) this.owner.objectiveIconLabel.getComponent(Transition.typeId);
        transition.setDelayMillis(2000);
        transition.start();
        transition = (Transition) this.owner.objectiveCountLabel.getComponent(Transition.typeId);
        transition.setDelayMillis(1500);
        transition.start();
        // This detaches from the spawner stored at construction, not from `source`, so the intro
        // runs once for that spawner.
        this.spawner.setListener((SpawnListener) null);
    }
}
