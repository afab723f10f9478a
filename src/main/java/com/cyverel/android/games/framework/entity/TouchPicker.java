/*
 * Hit-tests registered entities against the current touch events and offers helpers that read
 * those events. The touch list is taken from the Input once, at construction, and every later
 * query walks that same list. Entities are kept in registration order and must carry bounds.
 * getObjectsAt turns each accepted event into a circle sized by its pressure, converts its point
 * with camera.toWorld, tests it against each enabled bounds (rotated rectangle or circle) and
 * returns the reused hits list. The mapping and drag helpers pass their results through
 * camera.toScreen.
 */
package com.cyverel.android.games.framework.entity;

import android.util.FloatMath;

import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.math.Circle;
import com.cyverel.android.games.framework.math.Collisions;
import com.cyverel.android.games.framework.math.Rectangle;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class TouchPicker
{
	/**
	 * touchBounds and touchPoint are scratch objects reused by every getObjectsAt call, so each
	 * pick overwrites what the last one left in them.
	 */
	private final Circle touchBounds = new Circle(0, 0, 0);
	private final Vector2 touchPoint = new Vector2();
	
	private Input game;
	private List<TouchEvent> touches;
	
	private Camera2D camera;
	
	/**
	 * hits is cleared and refilled by each getObjectsAt call, and that same list is returned, so
	 * callers must copy it if they need it past the next call.
	 */
	private final List<Entity> hits;
	private final List<Entity> objects;
	
	public TouchPicker(Input game, Camera2D camera)
	{
		this.game = game;
		this.camera = camera;
		
		hits = new ArrayList<Entity>();
		objects = new ArrayList<Entity>();
		touches = game.getTouchEvents();
	}
	
	/**
	 * Rejects entities without bounds up front because getObjectsAt calls getBounds() on every
	 * registered entity with no null check.
	 */
	public final void addObject(Entity object)
	{
		if(object.getBounds() == null)
		{
			throw new RuntimeException("BoundsGOC is missing, can't touch.");
		}
		
		objects.add(object);
	}
	
	/**
	 * Every entry is checked before any is added, so one missing bounds leaves the picker
	 * unchanged; the array overload below adds as it goes, so entries before the bad one stay
	 * registered.
	 */
	public final void addObjects(List<Entity> objects)
	{
		for(int i = 0, len = objects.size(); i < len; i ++)
		{
			if(objects.get(i).getBounds() == null)
			{
				throw new RuntimeException("BoundsGOC is missing, can't touch.");
			}
		}
		
		this.objects.addAll(objects);
	}
	
	public final void addObjects(Entity[] objects)
	{
		for(int i = 0, len = objects.length; i < len; i ++)
		{
			if(objects[i].getBounds() == null)
			{
				throw new RuntimeException("BoundsGOC is missing, can't touch.");
			}
			
			this.objects.add(objects[i]);
		}
	}
	
	/**
	 * Removes only the registered entities; the touch list and the last hits list are left as they
	 * are.
	 */
	public final void clear()
	{
		objects.clear();
	}
	
	public final List<TouchEvent> getTouches()
	{
		return touches;
	}
	
	public final boolean isTouchDown(int pointer)
	{
		return game.isTouchDown(pointer);
	}
	
	/**
	 * Copies the first event of the given type into touch and returns true; the touch list is not
	 * changed, so repeated calls keep finding the same event.
	 */
	public final boolean consumeTouch(int type, TouchEvent touch)
	{
		for(int i = 0, len = touches.size(); i < len; i ++)
		{
			TouchEvent e = touches.get(i);
			
			if(e.type == type)
			{
				touch.set(e);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same as consumeTouch with the type fixed to TOUCH_DOWN.
	 */
	public final boolean consumeDownTouch(TouchEvent touch)
	{
		for(int i = 0, len = touches.size(); i < len ; i++)
		{
			TouchEvent e = touches.get(i);
			
			if(e.type == TouchEvent.TOUCH_DOWN)
			{
				touch.set(e);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Uses the event's start coordinates, not its current x and y.
	 */
	public final void mapTouchPoint(TouchEvent touch, Vector2 point)
	{
		point.x = touch.startX;
		point.y = touch.startY;
		camera.toScreen(point);
	}
	
	/**
	 * Reads velocityX and velocityY into point before the toScreen conversion.
	 */
	public final void mapTouchPointRaw(TouchEvent touch, Vector2 point)
	{
		point.x = touch.velocityX;
		point.y = touch.velocityY;

		camera.toScreen(point);
	}
	
	/**
	 * Sums the movement of touch.pointer across its down, drag and up events in list order,
	 * starting from touch itself. Each step adds current minus previous for x but previous minus
	 * current for y, so y grows the other way. Example: touch at (100,200), then drags at
	 * (110,190) and (115,180), gives an offset of (15,20) before toScreen. The last matching event
	 * is copied into last; with no match, last receives touch and the offset is (0,0) before
	 * conversion.
	 */
	public final void dragTouch(TouchEvent touch, Vector2 offset, TouchEvent last)
	{
		int len = touches.size();
		TouchEvent e = touch;
		offset.x = 0;
		offset.y = 0;
		
		for(int i = 0; i < len; i++)
		{
			TouchEvent ev = touches.get(i);
			
			if(ev.pointer == touch.pointer)
			{
				if((ev.type == TouchEvent.TOUCH_DOWN) || (ev.type == TouchEvent.TOUCH_DRAGGED) || (ev.type == TouchEvent.TOUCH_UP))
				{
					offset.x += ev.x - e.x;
					offset.y += e.y - ev.y;
					e = ev;
				}
			}
		}
		
		camera.toScreen(offset);
		last.set(e);
	}
	
	public final List<Entity> getObjectsAt(int touchType)
	{
		hits.clear();
		float touchRadius = touchBounds.getRadius();
		int len1 = objects.size();
		int len2 = touches.size();
		Entity object = null;
		Bounds bounds = null;

		// Resets the position pointer of every registered bounds to -1 before any event is
		// matched, disabled bounds included.
		for(int i = 0; i < len1; i ++) {
			object = objects.get(i);
			bounds = object.getBounds();
			bounds.getPosition().pointer = -1;
		}
		
		for(int i = 0; i < len2; i++)
		{
			// An event passes the mask test when all its type bits lie inside touchType: with
			// touchType 3, type 1 gives 1|3 = 3 and passes, while type 4 gives 7 and is skipped.
			TouchEvent event = touches.get(i);
			
			// touchType is a mask of the accepted event types
			if((event.type | touchType) == touchType)
			{
				// The touch radius is half the event pressure, so a pressure of zero makes a point
				// test rather than an overlap test.
				touchBounds.setRadius(event.pressure / 2.0F);
				touchRadius = touchBounds.getRadius();
				touchPoint.x = event.x;
				touchPoint.y = event.y;
				// touchPoint is converted in place before it becomes the circle centre, so both
				// tests below use coordinates converted by camera.toWorld.
				camera.toWorld(touchPoint);
				touchBounds.setPosition(touchPoint.x, touchPoint.y);

				// An entity is added once for each accepted event that hits it, so hits can hold
				// duplicates when several events match.
				for(int j = 0; j < len1; j++)
				{
					object = objects.get(j);
					bounds = object.getBounds();
					// Skip inactive bounds
					if(!bounds.isEnabled())
					{
						continue;
					}
					
					/*
					 * A touch with a radius greater than 0 is tested for
					 * overlap with the shape. A touch with no radius is
					 * tested as a point inside the shape.
					 */
					if(bounds.getShape() == ShapeType.Rectangle)
					{
						Rectangle r = bounds.getRectangle();
						boolean pointInside = false;
						
						// For a point touch, the point is turned by the negative of the entity
						// rotation around the rectangle centre so that it can be clamped against
						// the unrotated rectangle. Example: at rotation 90, a point 1 unit right
						// of centre maps to 1 unit below it. pointInside is true only when the
						// clamped point equals the point, that is, at distance zero.
						if(touchRadius <= 0)
						{
							// Rotate the touch point around the rectangle center
							float deg = object.getRotation();
							// Adding 360 to a negative angle leaves its sine and cosine unchanged.
							if(deg < 0)
							{
								deg += 360;
							}
							float rad = deg * Vector2.DEG_TO_RAD * -1;
							float px = FloatMath.cos(rad) * (touchPoint.x - r.getCenter().x)
									- FloatMath.sin(rad) * (touchPoint.y - r.getCenter().y)
									+ r.getCenter().x;
							float sinX = FloatMath.sin(rad) * (touchPoint.x - r.getCenter().x);
							float py = FloatMath.cos(rad) * (touchPoint.y - r.getCenter().y) + sinX + r.getCenter().y;
							
							// Closest point on the rectangle to the touch point
							float cx = px;
							float cy = py;
							
							if(px < r.position.x) cx = r.position.x;
							else if(px > r.position.x + r.width) cx = r.position.x + r.width;
							
							if(py > r.maxY) cy = r.maxY;
							else if(py < r.position.y) cy = r.position.y;
							
							float dx = px - cx;
							float dy = py - cy;
							
							pointInside = FloatMath.sqrt(dx * dx + dy * dy) <= 0;
						}
						
						// The entity is skipped unless the point test passed or, for a positive
						// radius, the touch circle meets the rotated rectangle.
						if(!pointInside 
								&& !(touchRadius > 0 && Collisions.circleIntersectsRectangle(touchBounds, r, object.getRotation())))
						{
							continue;
						}
						hits.add(object);
						bounds.setPosition(event);
					}
					else
					{
						Circle c = bounds.getCircle();
						
						// A point touch must lie strictly inside the circle, tested as squared
						// distance below radius squared with no square root; a sized touch counts
						// when the two circles touch or overlap.
						if(!(touchRadius <= 0 && c.position.distanceSquared(touchPoint) < c.getRadius() * c.getRadius()) 
								&& !(touchRadius > 0 && Collisions.circlesOverlap(c, touchBounds)))
						{
							continue;
						}
						hits.add(object);
						bounds.setPosition(event);
					}
				}
			}
		}

		return hits;
	}
}
