/*
 * Builds the gameplay screen around a GameWorld scene created with the mode manager's current
 * mode, and exposes that world through getStateOrdinals so the level intro and loading screens can
 * read its stage and scene. pause, resume and dispose first run the BaseScreen behaviour and then
 * forward to the world, so the world pauses or resumes after the screen state changes.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.listeners.ScreenLifecycle;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class GameplayScreen extends BaseScreen {

	// Services and their listeners called by the scenes
	private final Input input;
	private BruceWheelsActivity activity;
	private final GameWorld view;
	private final Camera2D camera;

	/**
	 * Returns the GameWorld scene; LevelIntroListener reads the current stage from it.
	 */
	public final GameWorld getStateOrdinals(){
		return this.view;
	}

	
	public GameplayScreen(final BruceWheelsActivity activity) {
		this.activity = activity;
		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();

		this.input = activity.getInput();

		camera = new Camera2D(cameraWidth, cameraHeight);

		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);

		ScreenLifecycle callbacks = new GameplayListener(this, activity, this);
		// Init world

		view = new GameWorld(callbacks, camera, activity, activity.getModeManager().getMode());

		// 600 is the initial delay in frames handed to the renderer.
		initialize(view, camera, activity, 600, activity.getAssetsStore()
				.getShader("default"));
	}
	
	@Override
	public final void pause(){
		
		super.pause();
		view.pauseGame();
		
	}
	
	@Override
	public final void resume(){
		
		// super.resume enters the world if needed and sets RUNNING before resumeGame runs.
		super.resume();
		view.resumeGame();
	
	}
	
	@Override 
	public final void dispose(){
		
		super.dispose();
		view.dispose();
		
	}
	
}
