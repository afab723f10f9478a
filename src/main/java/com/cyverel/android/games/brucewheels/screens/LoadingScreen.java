/*
 * Shows a loading scene that works on the target screen's scene and any extra asset names; when
 * that scene reports it is finished, LoadingListener swaps to the target screen. pause and resume
 * forward to the loading scene after the base state change.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class LoadingScreen extends BaseScreen {

	private Camera2D camera;
	private com.cyverel.android.games.brucewheels.listeners.LoadingScreen view;
	
	/**
	 * assets may be empty; LevelIntroListener passes none.
	 */
	public LoadingScreen(final BruceWheelsActivity activity,
			final BaseScreen gameplay, String... assets) {

		setState(ScreenState.INITIALIZING);

		// Camera set up
		float cameraWidth = BruceWheelsActivity.getFrustumWidth();
		float cameraHeight = BruceWheelsActivity.getFrustumHeight();

		activity.getResources().getDimension(
				R.dimen.pixel_per_unit);

		camera = new Camera2D(cameraWidth, cameraHeight);

		camera.resetZoom();
		camera.setPosition(cameraWidth / 2, cameraHeight / 2);
		
		LoadingListener callbacks = new LoadingListener(this, gameplay);
		
		// Reads the target's scene, so the target must already have run initialize.
		view = new com.cyverel.android.games.brucewheels.listeners.LoadingScreen(callbacks , camera, activity,
				gameplay.getScene(), assets);

		initialize(view, camera, activity, 50, activity.getAssetsStore().getShader("default"));
	}
	
	@Override
	public final void pause(){
		
		super.pause();
		view.pause();
		
	}
	
	@Override
	public final void resume(){
		
		super.resume();
		view.resume();
		
	}
}
