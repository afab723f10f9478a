/*
 * Handles the popup wheels, which enter registers as 0 for close and 1 for play. Both cases run
 * the background Transition, remove the popup wheels, re-enable the level grid and reset the
 * selected stage's labels and checks with ItemSequencer.refresh. Case 1 then gives the shared
 * MusicPlayer a PopupTransitionListener, freezes the grid and back menu and plays the selected
 * grid button; other levels are ignored.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.layout.ItemSequencer;

final class PopupListener implements ItemFadeListener {
    private final MusicPlayer musicPlayer;
    final LevelSelectScreen outer;

    PopupListener(LevelSelectScreen levelSelectScreen, MusicPlayer musicPlayer) {
        outer = levelSelectScreen;
        this.musicPlayer = musicPlayer;
    }

    @Override
    public final void onItemComplete(ItemFadeComponent item){
        switch(item.getLevel()){
            case 0:
                outer.popupMenu.refreshWheels();
                ((Transition)outer.background.getComponent(Transition.typeId)).start();
                outer.popupMenu.disappearWheels();
                outer.levelGrid.setUpdatesEnabled(true);

                new ItemSequencer();
                ItemSequencer.refresh(outer.objectiveLabels.get(outer.selectedIndex));
                ItemSequencer.refresh(outer.objectiveChecks.get(outer.selectedIndex));
                break;
            case 1:
                outer.popupMenu.refreshWheels();
                ((Transition)outer.background.getComponent(Transition.typeId)).start();
                outer.popupMenu.disappearWheels();
                outer.levelGrid.setUpdatesEnabled(true);

                new ItemSequencer();
                ItemSequencer.refresh(outer.objectiveLabels.get(outer.selectedIndex));
                ItemSequencer.refresh(outer.objectiveChecks.get(outer.selectedIndex));

                musicPlayer.setTrack(new PopupTransitionListener(this));
                outer.levelGrid.refreshWheels();
                // Undoes the enable done a few steps above, so in this case the grid stays frozen
                // along with the back menu.
                outer.levelGrid.setUpdatesEnabled(false);
                outer.backMenu.setUpdatesEnabled(false);
                // selectedButton comes from StageTapListener; realmIndex and selectedIndex are
                // read later, when the shrink finishes.
                musicPlayer.playTrack(outer.selectedButton);
                break;
            default:
                break;
        }
    }
}
