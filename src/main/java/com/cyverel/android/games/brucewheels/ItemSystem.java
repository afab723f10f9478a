package com.cyverel.android.games.brucewheels;

import java.util.ArrayList;

import com.cyverel.android.games.framework.entity.Entity;

/**
 * Holds only a log tag and an empty item list; it defines no methods.
 */
public final class ItemSystem {

	private static String TAG = "ItemSystem";
	
	private ArrayList<Entity> items = new ArrayList<Entity>();
	
}
