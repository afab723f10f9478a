/*
 * Save record for one stage: best score, perfect and unlocked flags, and objective completion
 * keyed by objective index. The copy constructor builds its own objectives map, so a copy can be
 * edited without changing the source.
 */
package com.cyverel.android.games.brucewheels.settings;

import java.util.HashMap;
import java.util.Map;

public class StageData {
	private int hiScore = 0;  										//Store the best score made
	private boolean isPerfect = false;
	private boolean isUnlocked = false; 							//check if the level is available
	/**
	 * Indexes that have never been set count as not completed.
	 */
	private HashMap<Integer, Boolean> objectives = new HashMap<Integer, Boolean>(); 		//Completion state of each objective by index
	private int id;
	
	public StageData(final int id){
		setId(id);
	}
	
	/**
	 * Entries are copied into this instance's own map; every other field is a primitive copied by
	 * value.
	 */
	public StageData(final StageData data){
		this.id = data.getId();
		this.isPerfect = data.isPerfect();
		this.isUnlocked = data.isUnlocked();
		this.hiScore = data.getHiScore();
		for( HashMap.Entry<Integer, Boolean> entry : data.objectives.entrySet()){
			final boolean valueNew = new Boolean(entry.getValue());
			final int keyNew = entry.getKey();
			objectives.put(keyNew, valueNew);
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isPerfect() {
		return isPerfect;
	}
	public void setPerfect(boolean isPerfect) {
		this.isPerfect = isPerfect;
	}
	public int getHiScore() {
		return hiScore;
	}
	public void setHiScore(int hiScore) {
		this.hiScore = hiScore;
	}
	public boolean isUnlocked() {
		return isUnlocked;
	}
	public void setUnlocked(boolean isUnlocked) {
		this.isUnlocked = isUnlocked;
	}
	/**
	 * Returns the live map, so changes made through it alter this stage.
	 */
	public HashMap<Integer, Boolean> getObjectives() {
		return objectives;
	}
	/**
	 * Keeps the given map itself, not a copy.
	 */
	public void setObjectives(HashMap<Integer, Boolean> objectives) {
		this.objectives = objectives;
	}
	public boolean isObjectiveCompleted(int objIndex) {
		return objectives.get(objIndex) != null ? objectives.get(objIndex).booleanValue() : false;
	}
	/**
	 * Only entries whose value is true are counted; entries stored as false do not add to the
	 * count.
	 */
	public int getObjectivesCompletedCount(){
		int count = 0;
		for(Map.Entry<Integer, Boolean> entry : objectives.entrySet()){
			if(new Boolean(entry.getValue())){
				count++;
			}
		}
		return count;
	}
	/**
	 * Overwrites any earlier value, including a true one; callers that want to keep completion
	 * have to OR it in themselves.
	 */
	public void setObjectiveCompleted(int objIndex, boolean value) {
		objectives.put(objIndex, value);
	}
}
