/*
 * Builds the opening splash screen: a centred camera, a MenuScreen scene whose callback leads to
 * the main menu through SplashListener, and a renderer with a 6000-frame initial delay and the
 * default shader.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.Callback;
import com.cyverel.android.games.brucewheels.listeners.MenuScreen;
import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class SplashScreen extends BaseScreen {

	public SplashScreen(final BruceWheelsActivity game) {
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();
		Camera2D camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		Callback callbacks = new SplashListener(this, game);

		Screen scene = new MenuScreen(callbacks,
				camera, game);
		// 6000 frames is far longer than the 50 to 600 used by the other screens.
		initialize(scene, camera, game, 6000,
				game.getAssetsStore().getShader("default"));
	}
}
