/*
 * Stores one realm's progress: stage records keyed by stage id, a separate survival record, an
 * unlocked flag and the realm id. Counts of completed stages and objectives, and the realm score,
 * are recomputed by walking the stage map on each call. getBestData merges this realm with a saved
 * copy into a new RealmData, picking the better record per stage and for survival, and changes
 * neither input.
 */
package com.cyverel.android.games.brucewheels.settings;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class RealmData {
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, StageData> stages = new HashMap<Integer, StageData>();
	/**
	 * Starts as a StageData with id 0, so getSurvivalData is not null on a fresh realm.
	 */
	private StageData survivalData = new StageData(0);
	private boolean isUnlocked = false;
	private int id;

	public RealmData() {
	}

	public RealmData(int id) {
		this.id = id;
	}
	
	/**
	 * Copies each stage and the survival record into new StageData objects, so the two realms
	 * share no mutable records.
	 */
	public RealmData(RealmData realmData) {
		this.id = realmData.id;
		this.isUnlocked = realmData.isUnlocked;
		
		for (Map.Entry<Integer, StageData> entry : realmData.stages.entrySet()) {
            StageData copy = new StageData(entry.getValue());
            stages.put(entry.getKey(), copy);
		}
		
		this.survivalData = new StageData(realmData.survivalData);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public StageData getStageData(int stageId) {
		return stages.get(stageId);
	}

	public void setStageData(StageData stageData) {
		stages.put(stageData.getId(), stageData);
	}

	public void setSurvivalData(StageData survivalData) {
		this.survivalData = survivalData;
	}
	
	public StageData getSurvivalData() {
		return survivalData;
	}
	
	public boolean isUnlocked() {
		return this.isUnlocked;
	}

	public void setUnlocked(boolean isUnlocked) {
		this.isUnlocked = isUnlocked;
	}
	
	/**
	 * A stage counts as completed only when its high score is above zero. Stored stages that still
	 * score 0 are skipped.
	 */
	public int getStagesCompletedCount() {
		
		int stagesCompleted = 0;
		
		for (Map.Entry<Integer,StageData> entry : stages.entrySet()) {
			if (entry.getValue().getHiScore() > 0) {
				stagesCompleted += 1;
			}
		}
		
		return stagesCompleted;
	}
	
	public int getObjectivesCompletedCount() {
		
		int objectivesCompleted = 0;
		
		for (Map.Entry<Integer,StageData> entry : stages.entrySet()) {
			objectivesCompleted += entry.getValue().getObjectivesCompletedCount();
		}
		
		return objectivesCompleted;
	}
	
	public int getRealmScore() {
		int total = 0;
		
		for (Map.Entry<Integer,StageData> entry : stages.entrySet()) {
			total += entry.getValue().getHiScore();
		}
		
		return total;
	}
	
	public int getSurvivalScore() {
		return (getSurvivalData() != null) ? getSurvivalData().getHiScore() : 0;
	}
	
	/**
	 * Stage ids 0 to 29 are compared. The saved stage replaces this one when it has more completed
	 * objectives, or the same number and a higher high score, so ties keep this realm's stage. For
	 * example, this at 2 objectives and 500 against saved at 2 and 700 takes the saved stage,
	 * while this at 3 and 100 against saved at 2 and 900 keeps this one. Stages with other ids
	 * come only from this realm's copy.
	 */
	public RealmData getBestData(RealmData saveData) {
		
		if (saveData != null) {
			RealmData bestData = new RealmData(this);
			
			for (int id = 0; id < 30; id ++) {
				StageData stageA = this.stages.get(id);
				StageData stageB = saveData.stages.get(id);
				
				if (stageA != null || stageB != null) {
					
					// Only the saved stage exists, so a copy of it is added.
					if (stageA == null && stageB != null) {
						bestData.setStageData(new StageData(stageB));
					} else {
						
						int stageAObjectives = stageA.getObjectivesCompletedCount();
						int stageBObjectives = 0;
						
						if (stageB != null) {
							stageBObjectives = stageB.getObjectivesCompletedCount();
						}
						
						if (stageAObjectives < stageBObjectives) {
							bestData.setStageData(new StageData(stageB));
						} else if (stageAObjectives == stageBObjectives && stageB != null) {
							if (stageA.getHiScore() < stageB.getHiScore()) {
								bestData.setStageData(new StageData(stageB));
							}
						}
					}
				}
			}
			
			// The names swap here: survivalDataA is the saved record and survivalDataB is this
			// realm's. When the high scores are equal, this realm's record is kept.
			StageData survivalDataA = saveData.getSurvivalData();
			StageData survivalDataB = this.getSurvivalData();
			
			if (survivalDataA == null && survivalDataB != null) {
				bestData.setSurvivalData(new StageData(survivalDataB));
			} 
			
			if (survivalDataB == null && survivalDataA != null) {
				bestData.setSurvivalData(new StageData(survivalDataA));
			}
			
			if (survivalDataB != null && survivalDataA != null) {
				if (survivalDataB.getHiScore() >= survivalDataA.getHiScore()) {
					bestData.setSurvivalData(new StageData(survivalDataB));
				} else {
					bestData.setSurvivalData(new StageData(survivalDataA));
				}
			}
			
			return bestData;
		} else {
			// Even with no saved data the result is a fresh copy, so a caller can change it
			// without touching this realm.
			RealmData bestData = new RealmData(this);
			return bestData;
		}
	}
}
