/*
 * Shrink callback that keeps the tapped mode button and, when the transition finishes shrinking,
 * passes that button's level to the screen's listener through onModeSelected.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ShrinkListener;

final class ModeChosenAction implements ShrinkListener {
	private final ItemFadeComponent chosenButton;
	final ModeButtonListener owner;
	
	ModeChosenAction(ModeButtonListener aOwner,ItemFadeComponent item){
		owner = aOwner;
		chosenButton = item;
	}
	
	@Override
	public final void onShrinkFinished() {
		owner.menu.listener.onModeSelected(chosenButton.getLevel());
	}
}
