/*
 * Begins leaving the level select screen when the back wheel completes: for level 0 it gives the
 * shared MusicPlayer a BackTransitionListener, freezes the level grid, removes the back menu
 * wheels and plays the tapped item, and it ignores other levels.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class BackButtonListener2 implements ItemFadeListener {
    private final MusicPlayer musicPlayer;

    final LevelSelectScreen outer;

    BackButtonListener2(LevelSelectScreen levelSelectScreen, MusicPlayer musicPlayer) {
        this.outer = levelSelectScreen;
        this.musicPlayer = musicPlayer;
    }

    @Override
    public final void onItemComplete(ItemFadeComponent item){
        switch(item.getLevel()){
            case 0:
                // Set before playTrack, so the exit callback is already registered when playback
                // starts.
                musicPlayer.setTrack(new BackTransitionListener(this));
                outer.backMenu.refreshWheels();
                outer.levelGrid.setUpdatesEnabled(false);
                outer.backMenu.disappearWheels();
                musicPlayer.playTrack(item.getItem());
                break;
            default:
                break;
        }
    }
}
