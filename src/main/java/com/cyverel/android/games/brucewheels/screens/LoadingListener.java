/*
 * When loading finishes, queues the screen that was being loaded as the owner's next screen and
 * switches the owner to CHANGING.
 */
package com.cyverel.android.games.brucewheels.screens;

final class LoadingListener implements
		com.cyverel.android.games.brucewheels.listeners.LoadingListener {

	final LoadingScreen owner;
	private final BaseScreen screen;

	LoadingListener(LoadingScreen owner, BaseScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

	@Override
	public final void onFinished() {
		this.owner.setNextScreen(screen);
		this.owner.setState(ScreenState.CHANGING);
	}

}
