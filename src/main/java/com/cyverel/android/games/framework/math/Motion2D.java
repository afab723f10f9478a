/*
 * Moves a point in a straight line from start to end, easing the distance travelled along the line
 * with SineEase. init must run before update, getPosition or isFinished, because it creates the
 * easing object. getPosition writes into and returns one shared vector. Example: (0,0) to (3,4)
 * gives direction (0.6,0.8) and distance 5, and the motion ends at (3,4).
 */
package com.cyverel.android.games.framework.math;

public final class Motion2D
{
	private Vector2 start;
    private Vector2 current;
    private Vector2 end;
    private Vector2 delta;
    
    private Vector2 direction;
    private float elapsed;
    private float duration;
    private float distance;
    
    private SineEase easing;
    
    public Motion2D()
    {
    	start = new Vector2();
    	end = new Vector2();
    	delta = new Vector2();
    	
    	direction = new Vector2();
    	
    	current = new Vector2();
    }
    
    public final void init(Vector2 start, Vector2 end, float duration)
    {    	
    	this.start.set(start);
    	this.end.set(end);
    	this.delta.set(this.end);
    	this.delta.subtract(this.start);
    	
    	direction.set(this.delta);
    	// When start equals end, normalize leaves direction at (0,0), so the position stays at
    	// start.
    	direction.normalize();
    	this.duration = duration;
    	this.current.set(0, 0);
    	
        elapsed = 0;
        this.distance = this.delta.length();
        
        easing = new SineEase();
        easing.start(this.distance, duration);
    }
    
    public final boolean isFinished()
    {
        return this.easing.isFinished();
    }
    
    public final Vector2 getPosition()
    {
    	float value = this.easing.getValue();
        this.current.x = this.start.x + (value * direction.x);
        this.current.y = this.start.y + (value * direction.y);
        
        return this.current;
    }

    public final void update(float delta)
    {
        easing.update(delta);
    }
}
