package com.cyverel.android.games.brucewheels;

import android.util.SparseArray;

/**
 * One realm read from a realms file: its stages keyed by stage id, the asset group loaded for its
 * levels and its leaderboard.
 */
public final class Realm {

	private final int id;
	private final String name;
	private final String resourceGroup;
	private final String leaderboardId;
	private final SparseArray<Stage> stages = new SparseArray<Stage>();

	/**
	 * leaderboardId may name a string resource, whose text is then the leaderboard id.
	 */
	public Realm(int id, String name, String resourceGroup, String leaderboardId, BruceWheelsActivity activity) {
		this.id = id;
		this.name = name;
		this.resourceGroup = resourceGroup;
		int resId = leaderboardId == null ? 0
				: activity.getResources().getIdentifier(leaderboardId, "string", activity.getPackageName());
		this.leaderboardId = resId == 0 ? leaderboardId : activity.getResources().getString(resId);
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getResourceGroup() {
		return resourceGroup;
	}

	public final String getLeaderboardId() {
		return leaderboardId;
	}

	public final void addStage(Stage stage) {
		stages.put(stage.getId(), stage);
	}

	public final SparseArray<Stage> getStages() {
		return stages;
	}

	public final Stage getStage(int stageId) {
		return stages.get(stageId);
	}

	public final int getStagesCount() {
		return stages.size();
	}
}
