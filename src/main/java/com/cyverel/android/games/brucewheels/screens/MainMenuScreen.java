/*
 * Builds the main menu screen: a centred camera, a MainMenuListener that queues the next screen on
 * this one, and the listeners package's MainMenuScreen scene, initialized with a 120-frame delay
 * and the default shader.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.brucewheels.listeners.ScreenLifecycle2;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class MainMenuScreen extends BaseScreen {

	public MainMenuScreen(final BruceWheelsActivity game) {
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();
		Camera2D camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		ScreenLifecycle2 callbacks = new MainMenuListener(this, game);

		// Fully qualified because this class shares the scene's simple name.
		Screen scene = new com.cyverel.android.games.brucewheels.listeners.MainMenuScreen(
				callbacks, camera, game);
		initialize(scene, camera, game, 120,
				game.getAssetsStore().getShader("default"));
	}
}
