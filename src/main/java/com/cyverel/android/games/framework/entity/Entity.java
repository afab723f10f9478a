package com.cyverel.android.games.framework.entity;

import android.util.SparseArray;

import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.HashSet;

public class Entity {

	private static int entityCount = 0;
	public final Vector2 position;
	public final Vector2 velocity;
	public final Vector2 acceleration;
	protected final int id;
	public float rotation;
	public float scaleX;
	public float scaleY;
	private SparseArray<Component> components;
	private Bounds bounds;
	private Renderable renderable;
	private TimeScale timeScale;
	private boolean firstUpdate;
	private Component[] componentArray;
	private ArrayList<Component> componentList;
	public String name;
	private boolean dirty;
	private HashSet<String> tags;
	private EntityManager manager;
	
	{
		firstUpdate = true;
		name = null;
		components = new SparseArray<Component>();
		componentList = new ArrayList<Component>();
		dirty = true;
		tags = new HashSet<String>();
	}

	public Entity(float x, float y) {
		// Ids come from a static counter shared by all entities, starting at 0. EntityManager uses
		// them as keys.
		id = entityCount;		
		entityCount++;				
		this.position = new Vector2(x, y);		
		this.velocity = new Vector2();		
		this.acceleration = new Vector2();
		this.rotation = 0f;
		scaleX = 1f;
		scaleY = 1f;
	}
	
	public final int getId() {
		return id;
	}
	
	/**
	 * Returns the live set. Tags added after EntityManager.addEntity are not indexed.
	 */
	public final HashSet<String> getTags() {
		return tags;
	}
	
	public final void setManager(EntityManager manager) {
		this.manager = manager;
	}
	
	public final EntityManager getManager() {
		return this.manager;
	}
		
	/**
	 * Moves the bounds along with the position. Writing the public position fields directly skips
	 * this.
	 */
	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
		if (bounds!=null)
			bounds.translate(x, y);		
	}

	public final Vector2 getPosition() {
		return position;
	}

	/**
	 * Gets this entity's rotation.
	 */
	public float getRotation() {
		return rotation;
	}

	/**
	 * Sets this entity's rotation.
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Adds a component to this entity.
	 * 
	 * @param component
	 *            - the component to add; its id must not be taken yet
	 */
	public final void addComponent(Component component) {
		// Only one component per type id; a second one throws DuplicateComponentException.
		if (component.getId() != -1) {
			if (components.get(component.getId()) != null)
				throw new DuplicateComponentException(component.getClass());						
		}
		// Exact class match. Subclasses are attached normally but are not cached in these fields.
		if (component.getClass().equals(Bounds.class))
			bounds = (Bounds) component;
		if (component.getClass().equals(TimeScale.class))
			timeScale = (TimeScale) component;
		if (component.getClass().equals(Renderable.class))
			renderable = (Renderable) component;

		
		components.append(component.getId(), component);
		component.attach(this);		
		componentList.add(component);

		// Every component, including the new one, is notified that the set changed.
		int len = components.size();
		for (int i = 0; i<len; i++)
			components.valueAt(i).onEntityChanged();
		
		// Makes the next update rebuild its component array.
		dirty = true;
	}
	/**
	 * Removes a component from this entity.
	 * 
	 * @param component
	 *            - the component to remove
	 */
	public final void removeComponent(Component component) {
		if (component.getClass().equals(Bounds.class))
			bounds = null;
		if (component.getClass().equals(TimeScale.class))
			timeScale = null;
		if (component.getClass().equals(Renderable.class))
			renderable = null;
		
		components.remove(component.getId());
		component.detach();
		
		componentList.remove(component);
		
		int len = components.size();
		for (int i = 0; i<len; i++) {
			Component comp = components.valueAt(i);
			comp.onEntityChanged();
		}
		
		dirty = true;
	}

	/**
	 * Gets the component with the given component type id.
	 * 
	 * @param componentId
	 *            - component type identifier of the component to get
	 * @return the component, or null if this entity has none of that type.
	 */
	public final Component getComponent(int componentId) {		
	    // Return desired component.	   
	    return components.get(componentId);	   
	}

	/**
	 * Gets all components of this entity.
	 * 
	 * @return the components keyed by their component type id.
	 */
	public final SparseArray<Component> getComponents() {
		return components;
	}

	/**
	 * Used to disable all components in one sweep. 
	 */
	public final void disableComponents() {
		// Disabled bounds drop out of collision queries, and a disabled TimeScale stops scaling.
		int len = components.size();
		for (int i = 0; i < len; i++) {
			components.valueAt(i).setEnabled(false);
		}
	}

	public final Bounds getBounds() {
		return bounds;
	}

	public void update(float deltaTime) {
		// Update iterates a snapshot array that is rebuilt only after an add or remove. Changes
		// made during this loop take effect on the next frame.
		if (dirty) {
			int len = componentList.size();
			componentArray = new Component[len];
			for (int i = 0; i < len; i++)
				componentArray[i] = componentList.get(i);
			dirty = false;
		}
		// Scaling applies only while a TimeScale is attached and enabled.
		boolean scaled = timeScale != null ? timeScale.enabled : false;
		
		int len = componentArray.length;
		for (int i = 0; i < len; i++) {
			Component component = componentArray[i];
			
			// onStart runs once for each component in the first snapshot, enabled or not.
			// Components added later never get it.
			if (firstUpdate) component.onStart();
			if (component.enabled) {
				// With a factor of 0.5, a delta of 0.016 reaches the other components as 0.008.
				if (scaled && component.getId() != TimeScale.typeId)
					component.update(timeScale.scale(deltaTime));
				else
					// Ignore time scale, for like the time scale component to
					// change time scale.
					component.update(deltaTime);
			}				
		}
		firstUpdate = false;
	}

	public final Renderable getRenderable() {
		return renderable;
	}
	
	public String toString() {
		
		String str = "";
		if (name != null)
			str += name;
		
		for (int i = 0; i < components.size(); i++) {
			str += " - " + components.valueAt(i).getClass().getSimpleName();
		}
		
		return str;
	}

	public final TimeScale getTimeScale() {
		return timeScale;
	}
}
