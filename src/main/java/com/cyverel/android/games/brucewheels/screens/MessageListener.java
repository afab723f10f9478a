/*
 * When the tutorial scene finishes, returns to the screen shown before the message by queuing it
 * and setting CHANGING.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.listeners.FinishListener;

final class MessageListener implements FinishListener {

	final MessageScreen owner;

	MessageListener(MessageScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void onTutorialFinished() {
		owner.setNextScreen(owner.previous);
		owner.setState(ScreenState.CHANGING);
	}

}
