/*
 * Runs one scene per screen through the ScreenState machine. Subclass constructors set
 * INITIALIZING and call initialize, which stores the scene and builds its WorldRenderer; resume
 * enters the scene and sets RUNNING, and pause sets PAUSED. update advances the scene only while
 * RUNNING, and present renders, restarts or swaps screens by state. To swap, a listener calls
 * setNextScreen and then setState(CHANGING); the next present draws a last frame, exits the scene,
 * unloads its asset files and gives nextScreen to the game.
 */
package com.cyverel.android.games.brucewheels.screens;

import android.opengl.GLES20;

import com.cyverel.android.games.brucewheels.listeners.Screen;
import com.cyverel.android.games.brucewheels.listeners.WorldRenderer;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.impl.GLGame;

public abstract class BaseScreen extends com.cyverel.android.games.framework.impl.BaseScreen {

	// The state of the screen
	private ScreenState state;

	// The scene to be displayed
	private Screen scene;
	private WorldRenderer renderer;
	/**
	 * Handed to the game on a CHANGING frame, then cleared.
	 */
	private com.cyverel.android.games.framework.impl.BaseScreen nextScreen;
	private GLGame game;

	public final void setState(ScreenState state) {
		this.state = state;
	}

	public final GLGame getGame() {
		return this.game;
	}
	// Getter
	public final Screen getScene() {
		return scene;
	}

	public final void setNextScreen(
			com.cyverel.android.games.framework.impl.BaseScreen nextScreen) {
		this.nextScreen = nextScreen;
	}

	public final void initialize(Screen scene, Camera2D camera, GLGame game,
			int initialDelayFrames, ShaderProgram shader) {
		this.scene = scene;
		this.game = game;
		renderer = new WorldRenderer(scene, camera, game, initialDelayFrames,
				shader);
	}

	// For game world updating
	@Override
	public final void update(float deltaTime) {
		if (state == ScreenState.RUNNING) {
			this.scene.update(deltaTime);
		}
	}

	// For game world rendering
	@Override
	public final void present() {
		// A null state throws here, so every subclass sets a state before the first frame.
		switch (state) {
		case RUNNING:
			renderer.render();
			break;

		case RESTARTING:
			// finish exits the scene, and resume enters it again if it no longer reports itself
			// entered, ending in RUNNING; nothing is drawn this frame, so the buffers are only
			// cleared.
			finish();
			state = ScreenState.FINISHED;
			resume();
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
					| GLES20.GL_DEPTH_BUFFER_BIT);
			break;

		case CHANGING:
			renderer.render();
			finish();
			String[] assetNames = scene.getAssetNames();
			if (assetNames.length > 0) {
				for (String name : assetNames) {
					ResourceManager.getInstance().unloadFile(name);
				}
			}
			game.setScreen(nextScreen);
			nextScreen = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void pause() {
		this.state = ScreenState.PAUSED;
	}

	@Override
	public void resume() {
		// Black Background colour
		GLES20.glClearColor(0, 0, 0, 1);

		// Guarded so that resuming after a pause does not enter a scene that is already entered.
		if (!scene.isEntered()) {
			scene.enter();
		}

		this.state = ScreenState.RUNNING;
	}

	@Override
	public final void finish() {
		this.state = ScreenState.FINISHED;
		scene.exit();
	}

}
