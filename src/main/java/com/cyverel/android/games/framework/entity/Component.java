/*
 * Base of entity components: each subclass gets one type id, counted from 1 the first time that
 * class is built, and Entity keys its component map by it, so an entity holds at most one
 * component per class. Entity.addComponent calls attach and removeComponent calls detach.
 */
package com.cyverel.android.games.framework.entity;

import java.util.HashMap;

public abstract class Component {
	
	private static int nextId = 1;
	private static HashMap<String, Integer> idByClass = new HashMap<String, Integer>();
	protected boolean enabled;
	protected Entity entity;
	public int id;
	
	{
		enabled = true;	
		this.id = -1;
	}

	protected Component() {		
		String className = this.getClass().toString();
		Integer id = idByClass.get(className);
		if (id == null) {
			id = new Integer(nextId);
			idByClass.put(className, id);
			nextId++;
		}
		this.id = id;
	}
	
	
	final void attach(Entity entity) {
		// Attaching elsewhere first removes this from its old entity, which calls detach.
		if (this.entity != null)
			this.entity.removeComponent(this);
		this.entity = entity;
	}

	final void detach() {
		this.entity = null;
	}	
	
	public abstract void update(float deltaSeconds);
	
	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final int getId() {
		return id;
	}
	
	public final Entity getEntity() {
		return entity;
	}
	
	protected static void reset() {
	}
	
	protected void onStart() {
	}
	
	protected void onEntityChanged() {
	}
}
