/*
 * Axis-aligned rectangle stored as its minimum corner (position), its size, maxX and maxY, and its
 * centre. Example: Rectangle(10,20,4,6) has centre (12,23), maxX 14 and maxY 26.
 */
package com.cyverel.android.games.framework.math;

public final class Rectangle
{
	public final Vector2 position;
    public float width;
    public float height;
    public float maxX;
    public float maxY;
    private float minX;
    private float minY;
    
    private final Vector2 center;
    
    public Rectangle(float x, float y, float width, float height)
    {
        position = new Vector2(x, y);
        this.center = new Vector2(x + (width / 2), y + (height / 2));
        this.position.x = x;
        this.position.y = y;
        this.center.x = x + (width / 2);
        this.center.y = y + (height / 2);
        this.width = width;
        this.height = height;
        this.maxY = y + height;
        this.maxX = x + width;
    }
    
    /**
     * Moves the rectangle so its centre is (x,y), recomputing the corner and the maxima from the
     * current width and height; assigning width or height directly updates none of these.
     */
    public final void setCenter(float x, float y)
    {
    	this.center.x = x;
    	this.center.y = y;
    	this.minX = this.center.x - (this.width / 2);
    	this.minY = this.center.y - (this.height / 2);
    	
    	this.position.x = this.minX;
    	this.position.y = this.minY;
    	
    	this.maxY = this.minY + this.height;
        this.maxX = this.minX + this.width;
    }
    
    public final Vector2 getCenter()
    {
    	return this.center;
    }
}
