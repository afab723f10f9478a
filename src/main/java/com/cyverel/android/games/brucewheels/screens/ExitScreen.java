/*
 * Builds the exit screen from a camera centred on the frustum, a splash scene wired to an
 * ExitListener, and a renderer set up through initialize with a 100-frame initial delay and the
 * default shader.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class ExitScreen extends BaseScreen {

	public ExitScreen(final BruceWheelsActivity game) {
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();
		Camera2D camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		// This screen is passed both as owner and as the screen handed to the sound settings.
		com.cyverel.android.games.brucewheels.listeners.SplashListener callbacks = new ExitListener(this, game,
				this);

		Screen scene = new com.cyverel.android.games.brucewheels.listeners.SplashScreen(callbacks,
				camera, game);
		initialize(scene, camera, game, 100,
				game.getAssetsStore().getShader("default"));
	}
}
