/*
 * Fades a black-and-white interpolation value toward a target at a fixed speed of one unit per
 * second. The value is shared as a one-element array that ShaderEffect passes to the renderer.
 * fadeTo enables the component. The component disables itself after settling on 0, which tells
 * ShaderEffect to stop applying the black-and-white shader.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.ShaderProgram;

public final class ValueFader extends Component {
	
	private float currentValue = 0;
	private float targetValue = currentValue;
	private float fadeSpeed;
	private float[] valueArray = new float[1];
	private Renderable renderer;
	private ShaderProgram baseShader;
	private ShaderProgram activeShader;
	private final String uniformName = "uBNWInterpolation";
	public static int typeId;
	
	public ValueFader(ShaderProgram baseShaderProgram) {
		typeId = id;
		enabled = false;
		baseShader = baseShaderProgram;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		
		renderer = (Renderable)entity.getComponent(Renderable.typeId);
		if (renderer == null) {
			throw new MissingComponentException(Renderable.class);
		}
	}
	
	/**
	 * Reports true from fadeTo until the value settles on its target.
	 */
	public final boolean isAnimating() {
		return fadeSpeed > 0;
	}
	
	public final float getCurrentValue() {
		return currentValue;
	}
	
	public final float[] getValueArray() {
		return valueArray;
	}
	
	public final void fadeTo(float valueToFadeTo) {
		ShaderProgram shader = renderer.getShader();
		if (shader != baseShader) {
			activeShader = shader;
		}
		// The array is refreshed immediately, so a reader sees the starting value before the next
		// update.
		valueArray[0] = currentValue;
		targetValue = valueToFadeTo;
		// Speed is fixed, so going from 0 to 1 takes one second: four updates of delta 0.25.
		fadeSpeed = 1;
		enabled = true;
	}
	
	@Override
	public final void update(float delta) {
		if (fadeSpeed > 0) {
			if (currentValue > targetValue) {
				currentValue = currentValue - fadeSpeed * delta;
				if (currentValue <= targetValue) {
					currentValue = targetValue;
					fadeSpeed = 0;
					if (targetValue == 0) {
						enabled = false;
					}
				}
			} else if (currentValue < targetValue) {
				currentValue = currentValue + fadeSpeed * delta;
				if (currentValue >= targetValue) {
					currentValue = targetValue;
					fadeSpeed = 0;
					if (targetValue == 0) {
						enabled = false;
					}
				}
			} else {
				fadeSpeed = 0;
				if (targetValue == 0) {
					enabled = false;
				}
			}
		}
		valueArray[0] = currentValue;
	}
}
