/*
 * Shows a message in a TutorialScreen scene over a centred camera and, once MessageListener is
 * told the tutorial finished, switches back to the previous screen kept in a package-visible
 * field. That previous screen is the same instance handed in, not a new one, while this screen's
 * scene is exited and its assets unloaded on the swap.
 */
package com.cyverel.android.games.brucewheels.screens;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.listeners.FinishListener;
import com.cyverel.android.games.brucewheels.listeners.TutorialScreen;
import com.cyverel.android.games.framework.gl.Camera2D;

public final class MessageScreen extends BaseScreen {

	// Services and their listeners called by the scene
	private final Object input;
	private BruceWheelsActivity activity;
	private TutorialScreen view;
	private final Camera2D camera;
	/**
	 * Passed unchanged to setNextScreen by MessageListener.
	 */
	BaseScreen previous;

	public MessageScreen(final BruceWheelsActivity activity, final String message, final BaseScreen previous) {

		this.previous = previous;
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

		FinishListener callbacks = new MessageListener(this);

		view = new TutorialScreen(callbacks, camera, activity, message);

		// 202 is the initial delay in frames.
		initialize(view, camera, activity, 202,
				activity.getAssetsStore().getShader("default"));
	}
}
