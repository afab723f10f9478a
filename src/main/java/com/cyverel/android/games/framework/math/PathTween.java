/*
 * Moves a point linearly from start to end while a LinearTween runs from 0 to 1 at speed
 * 1/duration. Example: (0,0) to (10,0) with duration 2 is at (5,0) after update(1). getPosition
 * writes into and returns one reused vector.
 */
package com.cyverel.android.games.framework.math;

public final class PathTween
{
	private LinearTween tween;
	private Vector2 position;
	
	private Vector2 start = new Vector2();
	private Vector2 end = new Vector2();
	private Vector2 control = new Vector2();
	
	private Vector2 delta = new Vector2();
	
	public PathTween()
	{
		position = new Vector2();
		tween = new LinearTween();
	}
	
	public final void init(Vector2 start, Vector2 end, float duration)
	{
		this.start.set(start);
		this.end.set(end);
		this.delta.set(this.end);
		this.delta.subtract(this.start);
		this.tween.init(0, 1, 1 / duration);
	}
	
	public final boolean isFinished()
	{
		return this.tween.isFinished();
	}
	
	public final Vector2 getPosition()
	{
		float percent = this.tween.getValue();
		this.position.x = this.start.x + (this.delta.x * percent);
		this.position.y = this.start.y + (this.delta.y * percent);
		
		return this.position;
	}
	
	public final void update(float delta)
	{
		this.tween.update(delta);
	}
}
