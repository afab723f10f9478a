/*
 * Circle defined by a centre and a radius. The centre vector is final but mutable, so setPosition
 * changes it in place and anyone holding position sees the change.
 */
package com.cyverel.android.games.framework.math;

public final class Circle 
{
	public final Vector2 position;
	private float radius;
	
	public Circle(float x, float y, float radius)
	{
		this.position = new Vector2();
		position.set(x, y);
		this.radius = radius;
	}
	
	public final float getRadius()
	{
		return this.radius;
	}
	
	public final void setRadius(float radius)
	{
		this.radius = radius;
	}
	
	public final void setPosition(float x, float y)
	{
		this.position.set(x, y);
	}
}
