/*
 * Adventure stage order, loaded from adventure.xml. Stages advance by position within a realm,
 * then move to the first stage of the next realm, and wrap to the very first stage after the last
 * realm. reset does nothing because this order is fixed.
 */
package com.cyverel.android.games.brucewheels.levels;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.parsers.RealmLoader;
import com.cyverel.android.games.framework.Game;

public final class AdventureLevelSet implements LevelSet {
	private SparseArray<Realm> realms;

	@Override
	public void reset() {}

	public final void load(Game game) {
		RealmLoader loader = new RealmLoader(game);
		realms = loader.loadRealms("adventure.xml");
	}

	@Override
	public SparseArray<Realm> getRealms() {
		return realms;
	}

	@Override
	public Stage getNextStage(Stage current) {
		int realmId = current.getRealm().getId();
		Stage next = null;
		Realm currentRealm = current.getRealm();
		SparseArray<Stage> stages = currentRealm.getStages();
		// Stage ids are keys, so indexOfKey turns the current id into its position. For example,
		// with three stages keyed 0, 1, 2 and a current id of 2, nextId is 3. If getStagesCount
		// returns 3, the next realm is chosen.
		int nextId = stages.indexOfKey(current.getId()) + 1;
		if (nextId == currentRealm.getStagesCount()) {
			// Realm ids go through indexOfKey as well. When the current realm is last by position,
			// the order wraps to position 0.
			if (realms.size() == realms.indexOfKey(realmId) + 1) {
				// the last challenge has been beaten! reset to the first one!
				next = realms.valueAt(0).getStages().valueAt(0);
			}
			else {
				next = realms.valueAt(realms.indexOfKey(realmId) + 1).getStages().valueAt(0);	
			}
		}
		else {
			next = stages.valueAt(stages.indexOfKey(current.getId()) + 1);	
		}
		return next;
	}

	@Override
	public Stage getFirstStage() {
		// realms.get(0) is a lookup by key, so it needs a realm keyed 0 that has a stage 0.
		return realms.get(0).getStage(0);
	}

	@Override
	public Stage getStageAt(int index) {
		// index is used as a realm key, and the realm's first stage by position is returned.
		return realms.get(index).getStages().valueAt(0);
	}
}
