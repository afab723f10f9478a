/*
 * Oscillates the entity's rotation as a decaying sine wave, after an optional delay. startWobble
 * waits the given milliseconds before capturing the current rotation as the base and notifying
 * start listeners; resetAndStart does this at once. Each update shrinks the amplitude, advances
 * the phase by frequency times deltaTime and applies the displacement. When the amplitude falls to
 * 0.05 or less, the component stops and restores the base rotation.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.FloatMath;

import com.cyverel.android.games.framework.entity.Component;

import java.util.ArrayList;

public final class WobbleComponent extends Component {
	public static int typeId = 0;

	private float displacement = 0.0f, phase = 0.0f;
	private float amplitude = 20.0f, currentAmplitude = amplitude,
			decayRate = 2.0f, frequency = 25.0f;
	private boolean decaying = true, absolute = false;
	private boolean started, applyOnEnd = true;
	private float baseValue;
	private float duration = 0, elapsed = 0;
	private ArrayList<Callback> startListeners = new ArrayList<Callback>();

	public WobbleComponent() {
		super();
		enabled = false;
		typeId = id;
	}

	public void addStartListener(Callback listener) {
		startListeners.add(listener);
	}
	
	public void setDecaying(boolean decaying) {
		this.decaying = decaying;
	}

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	public void setDecayRate(float decayRate) {
		this.decayRate = decayRate;
	}

	public void useAbsolute() {
		absolute = true;
	}

	public void setFrequency(float frequency) {
		this.frequency = frequency;
	}

	public void startWobble(int duration) {
		this.duration = duration / 1000.0f;
		elapsed = 0;
		started = false;
		enabled = true;
	}

	public void resetAndStart() {
		duration = 0;
		enabled = true;
		beginWobble();
	}

	private void beginWobble() {
		displacement = 0.0f;
		phase = 0.0f;
		currentAmplitude = amplitude;
		baseValue = entity.getRotation();
		started = true;

		int listenerCount = startListeners.size();
		for (int i = 0; i < listenerCount; i++) {
			startListeners.get(i).run();
		}
	}

	public void stop() {
		enabled = false;
	}

	public boolean isApplyOnEnd() {
		return applyOnEnd;
	}

	public void restoreBase() {
		entity.setRotation(baseValue);
	}

	@Override
	public void update(float deltaTime) {
		if (!enabled)
			return;
		
		if (duration > 0) {
			elapsed += deltaTime;
		}
		
		// With no delay, duration is 0, so this never returns early and the wobble begins on the
		// first enabled update.
		if (duration > elapsed)
			return;

		if (!started)
			beginWobble();
		if (decaying)
			currentAmplitude -= decayRate * deltaTime * currentAmplitude;

		if (currentAmplitude <= 0.05f) {
			displacement = 0;
			enabled = false;
			started = false;
			if (applyOnEnd)
				restoreBase();
			return;
		}

		phase += frequency * deltaTime;

		displacement = currentAmplitude * FloatMath.sin(phase);

		// Relative mode adds the displacement to the rotation left by the previous update, so
		// offsets build on each other. Absolute mode sets the base rotation plus the displacement.
		if (!absolute)
			entity.setRotation(entity.getRotation() + displacement);
		else
			entity.setRotation(baseValue + displacement);
	}

}
