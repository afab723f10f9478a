/*
 * Mutable 2D vector. set, add, subtract, scale, rotate and normalize change this instance and
 * return it so calls can chain, while copy and the copy constructor make a new vector. Angles are
 * in degrees, converted with DEG_TO_RAD and RAD_TO_DEG.
 */
package com.cyverel.android.games.framework.math;

/**
 * Holds two floats to represent a vector in 2D space.
 * Performs some common vector maths operations.
 */
public final class Vector2 
{
	public static float DEG_TO_RAD = 0.017453294F;
    public static float RAD_TO_DEG = 57.295776F;
    
    public float x;
    public float y;
    
    public Vector2()
    {
    }
    
    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
    
    public Vector2(Vector2 other)
    {
        this.x = other.x;
        this.y = other.y;
    }
    
    public final Vector2 copy()
    {
        return new Vector2(this.x, this.y);
    }
    
    public final Vector2 set(Vector2 other)
    {
        this.x = other.x;
        this.y = other.y;

        return this;
    }
    
    public final Vector2 set(float x, float y)
    {
        this.x = x;
        this.y = y;

        return this;
    }
    
    /**
     * Same effect as set(Vector2).
     */
    public final Vector2 copyFrom(Vector2 other)
    {
        this.x = other.x;
        this.y = other.y;

        return this;
    }

    public final Vector2 add(Vector2 other)
    {
        this.x += other.x;
        this.y += other.y;

        return this;
    }

    public final Vector2 subtract(Vector2 other)
    {
        this.x -= other.x;
        this.y -= other.y;

        return this;
    }
    
    public final Vector2 scale(float scale)
    {
        this.x *= scale;
        this.y *= scale;

        return this;
    }

    /**
     * The magnitude of the vector
     */
    public final float length()
    {
        return (float)Math.sqrt(this.x * this.x + this.y * this.y);
    }
    
    public final Vector2 normalize()
    {
        float magnitude = length();

        // A zero vector is left as it is rather than divided by zero.
        if(magnitude != 0.0f)
        {
            this.x /= magnitude;
            this.y /= magnitude;
        }

        return this;
    }
    
    public final float angle()
    {
        // atan2 gives −180 to 180 degrees; negative results are shifted by 360 so the result lies
        // in [0, 360). For example, (0,−1) gives 270.
        float theta = (float) Math.atan2(y, x) * RAD_TO_DEG;

          if(theta < 0) 
          {
        	  theta += 360;
          }

        return theta;
    }
    
    /**
     * Rotate this vector around the origin 0,0 by deg degrees
     */
    public final Vector2 rotate(float deg)
    {
        // A positive deg turns counter-clockwise with y up: (1,0) turned by 90 gives about (0,1),
        // with small float error.
        float theta = deg * DEG_TO_RAD;

        float cs = (float) Math.cos(theta);
        float sn = (float) Math.sin(theta);

        float px = this.x * cs - this.y * sn;
        float py = this.x * sn + this.y * cs;

        this.x = px;
        this.y = py;

        return this;
    }
    
    public final float distance(Vector2 other)
    {
        float dx = this.x - other.x;
        float dy = this.y - other.y;

        return (float)Math.sqrt((dx * dx + dy * dy));
    }
    
    /**
     * Skips the square root, so compare the result against a squared radius, as the circle tests
     * do.
     */
    public final float distanceSquared(Vector2 other)
    {
        float dx = this.x - other.x;
        float dy = this.y - other.y;

        return (dx * dx + dy * dy);
    }
    
    @Override
    public final String toString()
    {
        return "x = " + x + ", y = " + y;
    }
    
}
