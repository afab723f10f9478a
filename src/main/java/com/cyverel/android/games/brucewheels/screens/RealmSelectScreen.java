/*
 * Builds the realm select screen: a centred camera, a RealmSelectListener that queues the next
 * screen on this one, and a RealmMenuScene initialized with a 200-frame delay and the default
 * shader.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.RealmMenuListener;
import com.cyverel.android.games.brucewheels.listeners.RealmMenuScreen;
import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class RealmSelectScreen extends BaseScreen {

	public RealmSelectScreen(final BruceWheelsActivity game) {
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();
		Camera2D camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		RealmMenuListener callbacks = new RealmSelectListener(this, game);

		Screen scene = new RealmMenuScreen(
				callbacks, camera, game);
		initialize(scene, camera, game, 200,
				game.getAssetsStore().getShader("default"));
	}
}
