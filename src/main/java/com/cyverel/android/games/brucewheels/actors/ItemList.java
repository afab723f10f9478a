/*
 * Keeps an ordered list of item entities on its owning entity. The list changes only through
 * addItem and removeItem, which ItemObject.attachTo and detachFrom use to register items on a
 * wheel entity.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public final class ItemList extends Component {
	public static int typeId = 0;
	
	private final List<Entity> items;

	public ItemList() {
		super();
		typeId = id;

		items = new ArrayList<Entity>();
	}
	
	public void addItem(Entity item) {
		items.add(item);
	}
	
	/**
	 * Returns null for an index at or past the end. A negative index still reaches List.get and
	 * throws.
	 */
	public Entity getItem(int index) {
		if (index >= items.size())
			return null;
		return items.get(index);
	}
	
	public boolean removeItem(Entity item) {
		return items.remove(item);
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public int countItemsOfType(ItemType type) {
		int count = 0;
		
		int listCount = items.size(); 
		for (int i = 0; i < listCount; i++) {
			ItemObject itemObject = (ItemObject) items.get(i).getComponent(ItemObject.typeId);
			if (itemObject != null && itemObject.getType() == type)
				count++;
		}
		
		return count;
	}

	/**
	 * Returns the live list, so changes made through it affect getItemCount and getItem.
	 */
	public List<Entity> getItems() {
		return items;
	}

	@Override
	public void update(float deltaTime) {
	}
	
}
