/*
 * Opens the popup for a tapped grid button: it records the item's level and entity on the screen,
 * shows the popup background, puts the close and play buttons 2.4 either side of centre and 1.1
 * below it, freezes the grid and brings in that stage's labels and checks.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;

final class StageTapListener implements ItemFadeListener {
    final LevelSelectScreen outer;

    StageTapListener(LevelSelectScreen outer) {
        this.outer = outer;
    }

    @Override
    public final void onItemComplete(ItemFadeComponent item) {
        // Items that are not ready open only in a debuggable build.
        if( item.isReady() || outer.activity.isDebuggable() ) {
            outer.selectedIndex = item.getLevel();
            outer.selectedButton = item.getItem();
            ((Spawner)outer.background.getComponent(Spawner.typeId)).showInPlace();
            outer.popupCloseButton.setPosition(outer.screenWidth / 2 - 2.4f, outer.screenHeight / 2 - 1.1f);
            outer.popupPlayButton.setPosition(outer.screenWidth / 2 + 2.4f, outer.screenHeight / 2 - 1.1f);
            outer.popupMenu.spawnWheels(200, 200);
            outer.levelGrid.setUpdatesEnabled(false);

            new ItemPlacer();
            ItemPlacer.placeInRow(outer.objectiveLabels.get(outer.selectedIndex), 500, 200);
            ItemPlacer.placeInRow(outer.objectiveChecks.get(outer.selectedIndex), 500, 200);
        }
    }
}
