/*
 * Builds the mode select screen: a centred camera, a ModeSelectListener that queues the next
 * screen on this one, and the listeners package's ModeSelectScreen scene, initialized with a
 * 100-frame delay and the default shader.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.MenuListener;
import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class ModeSelectScreen extends BaseScreen {

	public ModeSelectScreen(final BruceWheelsActivity game) {
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();
		Camera2D camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		MenuListener callbacks = new ModeSelectListener(this, game);

		// Fully qualified because this class shares the scene's simple name.
		Screen scene = new com.cyverel.android.games.brucewheels.listeners.ModeSelectScreen(
				callbacks, camera, game);
		
		initialize(scene, camera, game, 100,
				game.getAssetsStore().getShader("default"));
	}
}
