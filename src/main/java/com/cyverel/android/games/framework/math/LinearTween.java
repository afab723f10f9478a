package com.cyverel.android.games.framework.math;

/**
 * Keeps track of a linear value over time.
 */
public final class LinearTween
{
	private float startValue;
	private float value;
	private float endValue;
	private float progress;
	private float speed;
	
	public LinearTween()
	{
	}
	
	/**
	 * Starts over at startValue; speed is the fraction of the way to endValue covered per time unit.
	 */
	public final void init(float startValue, float endValue, float speed)
	{
		this.startValue = startValue;
		this.endValue = endValue;
		this.speed = speed;
		this.progress = 0;
		this.value = startValue;
	}
	
	public final float getValue()
	{
		return value;
	}
	
	public final boolean isFinished()
	{
		return (this.progress >= 1);
	}
	
    /**
     * @param deltaTime - Time difference since the previous update
     */
	public final void update(float deltaTime)
	{
		// speed is the fraction of progress per time unit. Example: speed 0.5 with deltaTime 1
		// reaches the halfway point. Progress is capped at 1.
		if(this.progress < 1)
		{
			this.progress += this.speed * deltaTime;
			
			if(this.progress > 1)
			{
				this.progress = 1;
			}
		}
		
		float delta = this.endValue - this.startValue;
		
		this.value = this.startValue + (delta * this.progress);
	}
}
