/*
 * Turns an angle from origin to the nearest multiple of 360 over one time unit, following a sine
 * curve. Example: origin 90 gives a difference of −90 and ends at 0; origin 270 gives +90 and ends
 * at 360.
 */
package com.cyverel.android.games.framework.math;

import android.util.FloatMath;

public final class SineTween
{
	private static final float MAX_PHASE = 90 * MathUtils.DEG_TO_RAD;
	
	private float startValue;
	private float value;
	private float origin;
	private float duration;
	private float phase;
	private float phaseStep;
	
	public final void start(float origin)
    {
        this.origin = origin;
        
		this.startValue = 0;
		this.phase = 0;
		this.duration = 1;
		
		this.phaseStep = MAX_PHASE / 1.0f;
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
		if(this.phase < MAX_PHASE)
		{
			this.phase += this.phaseStep * delta;
			
			if(this.phase > MAX_PHASE)
			{
				this.phase = MAX_PHASE;
			}
		}
		
		float angleDiff = MathUtils.angleDifference(startValue, this.origin);
		this.value = this.origin + (angleDiff * FloatMath.sin(this.phase));
	}
	
}
