/*
 * Keeps the entities that have Bounds and, given one entity, lists those whose shapes overlap it.
 * getCollisions skips disabled bounds, the entity itself and categories its flags exclude, then
 * picks the Collisions test by the pair of shape types. The returned list is one reused instance,
 * cleared on each call, so copy it before querying again.
 */
package com.cyverel.android.games.framework.entity;

import com.cyverel.android.games.framework.math.Circle;
import com.cyverel.android.games.framework.math.Collisions;
import com.cyverel.android.games.framework.math.Rectangle;

import java.util.ArrayList;
import java.util.List;

public final class CollisionManager {

	private List<Entity> entities;
	private List<Entity> hits;
	
	public CollisionManager() {
		hits = new ArrayList<Entity>();
		entities = new ArrayList<Entity>();
	}
	
	public final void addEntity(Entity entity) {
		if (entity.getBounds() == null) 
			throw new RuntimeException("BoundsGOC is missing, can't collide.");				
		else
			entities.add(entity);
			
	}

	/**
	 * Entities are checked in order, so those before one without bounds stay added when it throws.
	 */
	public final void addEntities(Entity[] entities2) {
		for (int i = 0, len = entities2.length; i < len; i++) {
			Entity entity = entities2[i];
			if (entity.getBounds() == null)
				throw new RuntimeException("BoundsGOC is missing, can't collide.");				
			else
				entities.add(entity);
		}
	}
	
	/**
	 * Empties only the registered entities; the last result list is left as it is until the next
	 * query.
	 */
	public final void clear() {
		entities.clear();
	}
	
	public final List<Entity> getCollisions(Entity entity) {
		hits.clear();
		int len = entities.size();
		Bounds entityBounds = entity.getBounds();
		
		if (entityBounds == null) throw new RuntimeException("BoundsGOC is missing, can't collide.");				

		if (!entityBounds.isEnabled()) {
			return hits;
		}
		
		for (int i = 0; i < len; i++) {
			Entity entity2 = entities.get(i);
			Bounds entity2Bounds = entity2.getBounds();
			
			if (!entity2Bounds.isEnabled() || entity2 == entity) continue;					

			// Only the querying bounds' flags are checked, so A can report B while B does not
			// report A.
			if (!entityBounds.canCollideWith(entity2))
				continue;
			
			Circle entityCircle = entityBounds.getCircle();
			Circle entity2Circle = entity2Bounds.getCircle();
			
			Rectangle entityRectangle = entityBounds.getRectangle();
			Rectangle entity2Rectangle = entity2Bounds.getRectangle();

			if (entityBounds.getShape() == ShapeType.Circle && entity2Bounds.getShape() == ShapeType.Circle 
					&& entityCircle != null && entity2Circle != null) {						
					if (Collisions.circlesOverlap(entityCircle, entity2Circle)) {
						hits.add(entity2);
					}
			} else if (entityBounds.getShape() == ShapeType.Rectangle && entity2Bounds.getShape() == ShapeType.Circle 
					&& entityRectangle != null && entity2Circle != null) {
				// The rotation passed is always that of the entity owning the rectangle.
				if (Collisions.circleIntersectsRectangle(entity2Circle, entityRectangle, entity.getRotation())) {
					hits.add(entity2);
				}
			} else if (entityBounds.getShape() == ShapeType.Circle && entity2Bounds.getShape() == ShapeType.Rectangle 
					&& entityCircle != null && entity2Rectangle != null) {
				if (Collisions.circleIntersectsRectangle(entityCircle, entity2Rectangle, entity2.getRotation())) {
					hits.add(entity2);
				}
			} else  {									
				throw new UnsupportedOperationException("This type of collision checking has not been implemented yet.");					
			
			}
		}
		return hits;
	}
}
