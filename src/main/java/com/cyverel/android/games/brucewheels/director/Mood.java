/*
 * Holds one mood's tuning values for the level director: wheel speeds and rotation steps, chain
 * and bounce thresholds, item chances and a list of item entries. shallowCopy clones a mood
 * reflectively so a variant can be derived field by field.
 */
package com.cyverel.android.games.brucewheels.director;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Mood {
	/**
	 * Five mood ids, 0 to 4, are named here beside the MAX_MOODS bound of 10.
	 */
	public static final int MAX_MOODS = 10;
	public static final int MOOD_RELAXED = 0;
	public static final int MOOD_NORMAL = 1;
	public static final int MOOD_UPSET = 2;
	public static final int MOOD_ANGRY = 3;
	public static final int MOOD_MAD = 4;

	private int moodIndex;
	public int moodId;
	public boolean isTimeline = false;
	public boolean isSpawingNuts = false;
	public int timelineBounces = 0;
	public int timelineDuration = 1;
	
	public float wheelMinSpeed;
	public float wheelMaxSpeed;
	public float rotationIncrement;
	public float rotationDecrement;

	public int maxHitAttempts;

	public int speedUpIfChainSuccess;
	public int speedUpIfChainHit;
	public int speedDownIfChainFailure;
	public int speedDownIfChainMiss;

	public int increaseIfChainSuccess;
	public int increaseIfChainHit;
	public int decreaseIfChainFailure;
	public int decreaseIfChainMiss;
	public int increaseIfNuts;

	public int increaseMoodTo;
	public int decreaseMoodTo;
	public int platformFailures;
	public int platformSuccesses;

	public int flowerChance;
	public int bigFlowerChance;
	public int warpInIfChainHit;
	public int hourglassChance;
	public int multiplierUpIfChainHit;
	public int noteChance;
	public int timeWarpEndIfBounces = 4;

	public int flowerIfBounces;
	public int bigFlowerIfBounces;
	public int hourglassIfBounces;
	public int noteIfBounces;
	public int warpOutIfBounces;
	public int decreaseIfBounces;
	public int increaseIfBounces;
	
	/**
	 * Shared, not cloned, by shallowCopy: a copy and its source hold the same list, so
	 * putItemChance on either changes both.
	 */
	private ArrayList<ItemEntry> itemChances = new ArrayList<ItemEntry>();
		

	public Mood(){}
	
	public Mood(int id){
		moodId = id;
	}
	
	public Mood shallowCopy(){
		Mood m = null;
		try {
			// Requires an accessible no-argument constructor on the runtime class, which the
			// public Mood() supplies for Mood itself.
			m = getClass().newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		Class<?> c = getClass();
		// Walking up to Object copies fields declared in subclasses and in Mood alike. A field
		// whose set fails is skipped silently and keeps the fresh instance's value.
		while (!c.equals(Object.class)) {
		    for (Field f : c.getDeclaredFields()) {
		        boolean accessible = f.isAccessible();
		        f.setAccessible(true);
		        try {
		          f.set(m, f.get(this));
		          f.setAccessible(accessible);
		        } catch (IllegalArgumentException e) {
		        } catch (IllegalAccessException e) {
		        }
		    }
		    c = c.getSuperclass();
		}
		return m;
	}
	
	public void putItemChance(ItemEntry e){
		itemChances.add(e);
	}

	public ArrayList<ItemEntry> getItemChances() {
		return itemChances;
	}
	
	

}
