/*
 * Reacts to the premium wheel finishing its fade: level 0 opens the rate dialog through the
 * activity, and every completion, whatever its level, then refreshes the premium wheels.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;

final class PremiumButtonListener implements ItemFadeListener {
    final MainMenuScreen screen;
    
    PremiumButtonListener(MainMenuScreen screen) {
        this.screen = screen;
    }
    
     @Override
     public final void onItemComplete( ItemFadeComponent itemFade ) {
         switch (itemFade.getLevel()) {
             case 0:
                 screen.activity.showRateDialog();
                 break;
             default:
                 break;
         }
         screen.premiumButtons.refreshWheels();
     }
 }
