/*
 * Mutable record for one item option: its type, chance, count, weight, the spawned entity, a
 * rotation range and a one-way consumed flag.
 */
package com.cyverel.android.games.brucewheels.director;

import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.framework.entity.Entity;

public final class ItemEntry {
	private ItemType type;
	private int chance;
	private int count;
	private int weight;
	/**
	 * Public as well as exposed by getItem; behaviours read it directly as item.item.
	 */
	public Entity item;
	/**
	 * Only consume() changes this, and only to true, so an entry once consumed stays consumed.
	 */
	private boolean consumed = false;
	/**
	 * The range defaults to a full turn, 0 to 360, until set.
	 */
	private float rotationStart = 0;
	private float rotationEnd = 360;
	private boolean reversed = false;
	
	
	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public int getChance() {
		return chance;
	}

	public void setChance(int chance) {
		this.chance = chance;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setItem(Entity item){
		this.item = item;
	}
	
	public Entity getItem(){
		return item;
	}

	public float getRotationStart() {
		return rotationStart;
	}

	public void setRotationStart(float rotationStart) {
		this.rotationStart = rotationStart;
	}

	public float getRotationEnd() {
		return rotationEnd;
	}

	public void setRotationEnd(float rotationEnd) {
		this.rotationEnd = rotationEnd;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void consume() {
		consumed = true;
	}

}
