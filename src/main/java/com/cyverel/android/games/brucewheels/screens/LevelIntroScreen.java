/*
 * Builds the intro screen shown before a stage: a LevelScreen scene wired to a LevelIntroListener
 * and given the GameWorld of the gameplay screen, which is kept in a package-visible field for the
 * listener.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.listeners.LevelScreen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class LevelIntroScreen extends BaseScreen {

	// Services and their listeners called by the scene
	private final Object input;
	private BruceWheelsActivity activity;
	private LevelScreen view;
	private final Camera2D camera;
	/**
	 * Read by LevelIntroListener to restart or open the stage.
	 */
	GameplayScreen gameplay;

	public LevelIntroScreen(final BruceWheelsActivity activity, GameplayScreen gameplay) {
		this.gameplay = gameplay;
		this.activity = activity;
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();

		this.input = activity.getInput();

		activity.getResources().getDimension(
				R.dimen.pixel_per_unit);

		camera = new Camera2D(cameraWidth, cameraHeight);
		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		LevelIntroListener callbacks = new LevelIntroListener(this,
				activity);

		// gameplay must already be assigned, since its world is read here.
		view = new LevelScreen(callbacks, camera, activity, this.gameplay.getStateOrdinals());

		// 102 is the initial delay in frames handed to the renderer.
		initialize(view, camera, activity, 102, activity.getAssetsStore()
				.getShader("default"));
	}
}
