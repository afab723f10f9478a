/*
 * Builds the level select screen for one realm: a centred camera, a LevelSelectListener bound to
 * this screen, and the listeners package's LevelSelectScreen scene given the realm id.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.LevelSelectCallbacks;
import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class LevelSelectScreen extends BaseScreen {

	public LevelSelectScreen(final BruceWheelsActivity activity, int realmId) {
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();
		Camera2D camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		LevelSelectCallbacks callbacks = new LevelSelectListener(this,
				activity);

		// Fully qualified because this class has the same simple name as the scene class.
		Screen scene = new com.cyverel.android.games.brucewheels.listeners.LevelSelectScreen(
				callbacks, camera, activity, realmId);
		// 200 is the initial delay in frames.
		initialize(scene, camera, activity, 200,
				activity.getAssetsStore().getShader("default"));
	}
}
