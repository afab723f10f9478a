/*
 * Eases a value from 0 up to distance along sin(phase), with phase rising from 0 to 90 degrees
 * over duration. Example: with duration 2, after update(1) the value is distance·sin 45°, about
 * 0.707·distance. value changes only in update.
 */
package com.cyverel.android.games.framework.math;

import android.util.FloatMath;

public final class SineEase
{
	private static final float MAX_PHASE = (MathUtils.DEG_TO_RAD * 90);
	
	private float startValue;
	private float value;
	private float distance;
	private float duration;
	private float phase;
	private float phaseStep;
	
	public SineEase()
	{
	}
	
	public final void start(float distance, float duration)
    {
        startValue = 0;
        this.distance = distance;
        phase = 0;
        this.duration = duration;
        phaseStep = MAX_PHASE / duration;
    }
	
	public final float getValue()
	{
		return this.value;
	}
	
	public final boolean isFinished()
	{
		return (this.phase >= MAX_PHASE);
	}
	
	public final void update(float delta)
	{
		if(phase < MAX_PHASE)
		{
			phase += phaseStep * delta;
			
			if(phase > MAX_PHASE)
			{
				phase = MAX_PHASE;
			}
		}
		
		value = startValue + ((distance - startValue) * (FloatMath.sin(phase)));
	}
	
}
