/*
 * Reacts to the main menu wheels finishing their fade, chosen by the item's level. Levels 0 to 2
 * start the circle transition on the selected item and install a shrink callback that later calls
 * onEnter, onExit or onPause on the screen's lifecycle owner. Levels 3 and 4 open achievements and
 * the leaderboard through the activity.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class MainMenuClickListener implements ItemFadeListener {
    final MainMenuScreen screen;
    
    MainMenuClickListener(MainMenuScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onItemComplete( ItemFadeComponent itemFade ) {
        // Cases 0 and 1 refresh and hide the wheels themselves and return early, skipping the
        // final refresh; case 2, the activity cases and unknown levels all end with the refresh at
        // the bottom.
        switch (itemFade.getLevel()) {
            case 0:
                screen.circleTransition.playTrack( itemFade.getItem() );
                CharacterTouchCallback callback = new CharacterTouchCallback(this);
                screen.circleTransition.setTrack( callback );
                screen.menuButtons.refreshWheels();
                screen.menuButtons.disappearWheels();
                
                return;
            case 1:
                screen.circleTransition.playTrack( itemFade.getItem() );
                CharacterDragCallback dragCallback = new CharacterDragCallback(this);
                screen.circleTransition.setTrack( dragCallback );
                screen.menuButtons.refreshWheels();
                screen.menuButtons.disappearWheels();
                
                
                return;
            case 2:
                // Unlike cases 0 and 1, the wheels stay shown here; they are only refreshed below.
                screen.circleTransition.playTrack( itemFade.getItem() );
                CharacterReleaseCallback releaseCallback =
                    new CharacterReleaseCallback(this);
                screen.circleTransition.setTrack( releaseCallback );
                
                break;
            case 3:
                screen.activity.showAchievements();
                
                break;
            case 4:
                screen.activity.showLeaderboard();
                
                break;
            default:
                break;
        }
        
        // Reached by levels 2, 3, 4 and any other level.
        screen.menuButtons.refreshWheels();
    }
}
