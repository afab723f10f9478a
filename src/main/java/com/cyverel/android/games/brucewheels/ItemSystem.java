package com.cyverel.android.games.brucewheels;

import android.util.Log;

import java.util.ArrayList;

import com.cyverel.android.games.framework.entity.Entity;

/**
 * Holds a log tag and an empty item list; recordItem logs each collected item.
 */
public final class ItemSystem {

	private static String TAG = "ItemSystem";
	
	private ArrayList<Entity> items = new ArrayList<Entity>();
	
	public final void recordItem(Stage stage, ItemType type) {
		Log.d(TAG, "Collected " + type + " in stage " + stage.getRealm().getId() + "," + stage.getId());
	}
}
