/*
 * Stage ordering contract: it supplies the realm map, the first stage, the stage after a given
 * one, the first stage of the realm at an index, and a reset hook that only the shuffle set uses.
 */
package com.cyverel.android.games.brucewheels.levels;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;

public interface LevelSet {
	SparseArray<Realm> getRealms();
	Stage getNextStage(Stage stage);
	void reset();
	Stage getFirstStage();
	Stage getStageAt(int index);
}
