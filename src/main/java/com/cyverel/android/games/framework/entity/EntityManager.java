/*
 * Indexes are built once in addEntity, which also sets the entity's manager to this; components or
 * tags added to an entity afterwards are not indexed. Adding the same entity twice replaces it in
 * entities but appends it again to each component and tag array.
 */
package com.cyverel.android.games.framework.entity;

import android.util.SparseArray;

import com.cyverel.android.games.framework.c.ArrayUtils;

import java.util.HashMap;

/**
 * Keeps track of the entities, indexes their components by component id
 * and the entities by tag.
 */
public final class EntityManager {

	private Object context;
	private SparseArray<Entity> entities;
	private SparseArray<Component[]> componentsById;
	private HashMap<String, Entity[]> entitiesByTag;

	public EntityManager(Object context) {
		this.entities = new SparseArray<Entity>();
		this.componentsById = new SparseArray<Component[]>();
		this.entitiesByTag = new HashMap<String, Entity[]>();
		this.context = context;
	}
	
	public final void addEntity(Entity entity) {
		entities.put(entity.getId(), entity);
		entity.setManager(this);
		int id;
		SparseArray<Component> components = entity.getComponents();
		for (int i = 0; i < components.size(); i++) {
			Component component = components.valueAt(i);
			id = component.getId();

			// Grouped by type id, so getComponents(Bounds.typeId) yields the Bounds of each added
			// entity that has one.
			Component[] cmps = componentsById.get(id);
			if (cmps == null) {
				cmps = new Component[] { component };
				componentsById.put(id, cmps);
			} else {
				cmps = ArrayUtils.concat(cmps, new Component[][] { { component } });
				componentsById.put(id, cmps);
			}
		}
		
		for(String tag : entity.getTags()) {
			// Tags are read from the entity's live tag set at the moment it is added.
			Entity[] ents = entitiesByTag.get(tag);
			if (ents == null) {
				ents = new Entity[] { entity };
				entitiesByTag.put(tag, ents);
			} else {
				ents = ArrayUtils.concat(ents, new Entity[][] { { entity } });
				entitiesByTag.put(tag, ents);
			}
		}
	}
	
	public final Object getContext() {
		return context;
	}
	
	/**
	 * Null when no added entity had a component with that id.
	 */
	public final Component[] getComponents(int componentId) {
		return componentsById.get(componentId);
	}
}
