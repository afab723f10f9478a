package com.cyverel.android.games.framework.math;

import android.util.FloatMath;

/**
 * Static class containing methods to test for collisions of various primitives.
 */
public final class Collisions
{
	public static boolean circlesOverlap(Circle c1, Circle c2)
	{
		// Squared distances avoid a square root. Circles that only touch count as overlapping.
		return (c1.position.distanceSquared(c2.position) <= (c1.getRadius() + c2.getRadius()) * (c1.getRadius() + c2.getRadius()));
	}
	
	public static boolean circleIntersectsRectangle(Circle c, Rectangle rect, float deg)
	{
		// Rotate the center of the circle around the rectangle center
		if(deg < 0) 
		{
			deg += 360;
		}
		// Turning the circle's centre by -deg around the rectangle centre puts it in the
		// rectangle's unrotated frame.
		float rad = deg * Vector2.DEG_TO_RAD * -1;
		float cx = (FloatMath.cos(rad) * (c.position.x - rect.getCenter().x))
				+ (-FloatMath.sin(rad) * (c.position.y - rect.getCenter().y))
				+ rect.getCenter().x;
		float cy = (FloatMath.sin(rad) * (c.position.x - rect.getCenter().x))
				+ (FloatMath.cos(rad) * (c.position.y - rect.getCenter().y))
				+ rect.getCenter().y;
		
		// Clamped vector for the closest point on the rectangle to the center of the circle
		float px = cx;
		float py = cy;
		
		if(px < rect.position.x) px = rect.position.x;
		else if(px > rect.position.x + rect.width) px = rect.position.x + rect.width;
		
		if(py > rect.maxY) py = rect.maxY;
		else if(py < rect.position.y) py = rect.position.y;
		
		// Does the circle overlap the closest point on the rectangle
		float dx = cx - px;
		float dy = cy - py;
		
		float dist = FloatMath.sqrt(dx * dx + dy * dy);
		
		// Strict less-than, so a circle that only touches the edge does not count, unlike
		// circlesOverlap.
		return dist < c.getRadius();
	}
}
