/*
 * Survival stage order, loaded from survival.xml. Stages go through each realm by position, then
 * continue with the next realm's first stage, and start over at the first realm after the last.
 * reset does nothing.
 */
package com.cyverel.android.games.brucewheels.levels;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.parsers.RealmLoader;
import com.cyverel.android.games.framework.Game;

public final class SurvivalLevelSet implements LevelSet {
	private SparseArray<Realm> realms;

	@Override
	public void reset() {}

	public final void load(Game game) {
		RealmLoader loader = new RealmLoader(game);
		realms = loader.loadRealms("survival.xml");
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
		// indexOfKey gives the current stage's position. For example, if that position is 4 and
		// the realm reports 5 stages, nextId is 5 and the order moves on to another realm.
		int nextId = stages.indexOfKey(current.getId()) + 1;
		if (nextId == currentRealm.getStagesCount()) {
			if (realms.size() == realms.indexOfKey(realmId) + 1) {
				// the last challenge has been beaten! reset to the first one!
				next = realms.valueAt(0).getStages().valueAt(0);
			}
			else {
				next = realms.valueAt(realms.indexOfKey(realmId) + 1).getStages().valueAt(0);	
			}
		}
		else {
			// Otherwise the stage at the next position in the same realm is returned, whatever its
			// key.
			next = stages.valueAt(stages.indexOfKey(current.getId()) + 1);	
		}
		return next;
	}
	
	@Override
	public Stage getFirstStage() {
		// Key lookups: this needs a realm keyed 0 that holds a stage 0.
		return realms.get(0).getStage(0);
	}

	@Override
	public Stage getStageAt(int index) {
		return realms.get(index).getStages().valueAt(0);
	}
}
