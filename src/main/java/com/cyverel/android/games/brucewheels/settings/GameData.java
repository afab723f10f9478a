/*
 * Holds a player's save data: realm progress keyed by realm id, item quantities keyed by
 * ItemType.ID, an install id and the last played realm id. The copy constructor duplicates the
 * realms through RealmData's own copy constructor. mergeQuantities folds another save's item
 * counts into this one by keeping the larger count per item.
 */
package com.cyverel.android.games.brucewheels.settings;

import android.annotation.SuppressLint;

import com.cyverel.android.games.brucewheels.ItemType;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class GameData {
	
	private HashMap<Integer, RealmData> realms = new HashMap<Integer, RealmData>();
	private HashMap<Integer, Integer> itemQuantities = new HashMap<Integer, Integer>();
	private String installId = null;
	private int lastPlayedRealmId = 0;

	public GameData() {}
	
	/**
	 * The install id is copied with new String, so the source must have one set. Each realm is
	 * copied through RealmData's copy constructor, so later edits to either GameData do not reach
	 * the other.
	 */
	public GameData(GameData savedData) {
		
		installId = new String(savedData.getInstallId());
		lastPlayedRealmId = savedData.lastPlayedRealmId;
		
		for (Map.Entry<Integer, RealmData> entry : savedData.realms.entrySet()) {
            RealmData copy = new RealmData(entry.getValue());
            realms.put(entry.getKey(), copy);
		}
		
		for (Map.Entry<Integer, Integer> entry : savedData.itemQuantities.entrySet()) {
			int copy = entry.getValue();
			itemQuantities.put(entry.getKey(), copy);
		}
	}
	
	
	public RealmData getRealmData(int realmId) {
		return realms.get(realmId);
	}
	
	public void setRealmData(RealmData realmData) {
		realms.put(realmData.getId(), realmData);
	}
	
	/**
	 * An item that was never added reads as 0 rather than null.
	 */
	public int getItemQuantity(ItemType itemId) {	
		if (itemQuantities.containsKey(itemId.ID)) {
			return itemQuantities.get(itemId.ID);
		}
		
		return 0;
	}
	
	/**
	 * Because the current value comes from getItemQuantity, the first add for an item starts from
	 * 0. For example, adding 3 to an unseen item stores 3.
	 */
	public void addItemQuantity(ItemType itemId, int value) {
		int currentQuantity = getItemQuantity(itemId);
		itemQuantities.put(itemId.ID, currentQuantity + value);
	}
	
	/**
	 * Keeps the larger quantity per item: local 5 and saved 8 becomes 8, while local 9 and saved 8
	 * stays 9. Items present only locally are left unchanged.
	 */
	public void mergeQuantities(GameData savedData) {
		for (Map.Entry<Integer,Integer> entry : savedData.itemQuantities.entrySet()) {
			
			int value = entry.getValue();
			int key = entry.getKey();
			
			Integer localValue = itemQuantities.get(key);
			
			if (localValue == null) {
				itemQuantities.put(key, value);
			} else if (localValue < value) {
				itemQuantities.put(key, value);
			}
		}
	}
	
	public void setInstallId(String id) {
		installId = id;
	}
	
	public String getInstallId() {
		return installId;
	}
		
	public int getRealmsCount(){
		return realms.size();
	}
	
	/**
	 * Sums each realm's own objective total, which RealmData computes across its stages.
	 */
	public int getObjectivesCompletedCount() {
		int objectivesCompleted = 0;
		
		for (Map.Entry<Integer,RealmData> entry : realms.entrySet()) {
			objectivesCompleted += entry.getValue().getObjectivesCompletedCount();
		}
		
		return objectivesCompleted;
	}
	
	public int getLastPlayedRealmId() {
		return lastPlayedRealmId;
	}
	
	public void setLastPlayedRealmId(int lastPlayedRealmId) {
		this.lastPlayedRealmId = lastPlayedRealmId;
	}
}
