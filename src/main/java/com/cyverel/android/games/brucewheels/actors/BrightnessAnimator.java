/*
 * Fades a brightness value toward a target at a given speed and shares it as a one-element array
 * that ShaderEffect passes to the renderer as a uniform. fadeTo enables the component and sets the
 * target. Each update then moves the value by speed times delta, snaps it to the target when it
 * reaches or passes it, and notifies the AnimationListener once. When the target is 0, the
 * component disables itself, and ShaderEffect uses that to stop applying the brightness shader.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.ShaderProgram;

public final class BrightnessAnimator extends Component {

	private float currentBrightness = 0;
	private float targetBrightness = currentBrightness;
	private float fadeSpeed;
	/**
	 * The same array instance is returned by getBrightnessValue and updated in place, so holders
	 * of it see each new value without asking again.
	 */
	private float[] brightnessValue = new float[1];
	private Renderable renderer;
	private ValueFader bnwAnimator;
	private ShaderProgram baseShader;
	private ShaderProgram activeShader;
	private final String uniformName = "uBright";
	private boolean finished;
	private AnimationListener listener;
	public static int typeId;
	
	public BrightnessAnimator(ShaderProgram baseShaderProgram) {
		typeId = id;
		enabled = false;
		finished = false;
		baseShader = baseShaderProgram;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		
		// The ValueFader lookup may return null, and only a missing Renderable is treated as an
		// error.
		renderer = (Renderable)entity.getComponent(Renderable.typeId);
		bnwAnimator = (ValueFader)entity.getComponent(ValueFader.typeId);
		
		if (renderer == null) {
			throw new MissingComponentException(Renderable.class);
		}
	}
	
	public final float[] getBrightnessValue() {
		return brightnessValue;
	}
	
	public final void setListener(AnimationListener animationListener) {
		listener = animationListener;
	}
	
	/**
	 * Speed is in brightness units per second. With current 0, target 1 and speed 2, updates with
	 * delta 0.3 give 0.6, and then 1.2 is snapped to 1.
	 */
	public final void fadeTo(float valueToFadeTo, float speed) {
		ShaderProgram shader = renderer.getShader();
		if (shader != baseShader) {
			activeShader = shader;
		}
		finished = false;
		brightnessValue[0] = currentBrightness;
		targetBrightness = valueToFadeTo;
		fadeSpeed = speed;
		// Enabling the component marks the fade as active for ShaderEffect, which checks
		// isEnabled.
		enabled = true;
	}
	
	@Override
	public final void update(float delta) {
		// When fadeSpeed is 0, the value stays where it is. If fadeTo is called with the current
		// value as its target, finished is never set and no callback is made.
		if (fadeSpeed > 0) {
			if (currentBrightness > targetBrightness) {
				currentBrightness = currentBrightness - fadeSpeed * delta;
				if (currentBrightness <= targetBrightness) {
					currentBrightness = targetBrightness;
					fadeSpeed = 0;
					finished = true;
					// Fading back to 0 turns the component off. A fade to any other target leaves
					// it enabled at that brightness.
					if (targetBrightness == 0) {
						enabled = false;
					}
				}
			} else if (currentBrightness < targetBrightness) {
				currentBrightness = currentBrightness + fadeSpeed * delta;
				if (currentBrightness >= targetBrightness) {
					currentBrightness = targetBrightness;
					fadeSpeed = 0;
					finished = true;
					if (targetBrightness == 0) {
						enabled = false;
					}
				}
			}
		}
		brightnessValue[0] = currentBrightness;
		// finished is cleared once reported, so the listener is called only on the update that
		// reaches the target.
		if (finished) {
			finished = false;
			if (listener != null) {
				listener.onChangeFinished(this);
			}
		}
	}
}
