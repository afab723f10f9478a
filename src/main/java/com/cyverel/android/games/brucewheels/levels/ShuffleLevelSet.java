/*
 * Shuffle order. load flattens every stage of every realm from shuffle.xml into one list and
 * shuffles it with the shared ResourceManager random. getNextStage walks that list and reshuffles
 * when it runs past the end. reset reshuffles the same list in place.
 */
package com.cyverel.android.games.brucewheels.levels;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.parsers.RealmLoader;
import com.cyverel.android.games.framework.Game;
import com.cyverel.android.games.framework.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class ShuffleLevelSet implements LevelSet {
	private SparseArray<Realm> realms;
	private ArrayList<Stage> stages = new ArrayList<Stage>();
	private Random random;
	private int index;

	public final void load(Game game) {
		RealmLoader loader = new RealmLoader(game);
		realms = loader.loadRealms("shuffle.xml");
		random = ResourceManager.random;
		index = 0;
		// realms.get(k) is a lookup by key, so the flattening expects realm keys 0 to size-1.
		// getStage(l) is called for l from 0 to one less than the realm's count.
		for (int k = 0; k < realms.size(); k++) {
			for (int l = 0; l < realms.get(k).getStagesCount(); l++) {
				stages.add(realms.get(k).getStage(l));
			}
		}
		// The first shuffle happens here, so getFirstStage is random from the start.
		reset();
	}

	@Override
	public void reset() {
		Collections.shuffle(stages, random);
	}

	@Override
	public SparseArray<Realm> getRealms() {
		return realms;
	}

	@Override
	public Stage getNextStage(Stage current) {
		Stage next = null;
		int length = stages.size();
		for (int k = 0; k < length; k++) {
			// Matches by identity, so current must be the very Stage object held in this list. For
			// example, with 5 stages and current at index 4, the list is reshuffled and its new
			// first stage is returned.
			if (stages.get(k) == current && k + 1 < length) {
				next = stages.get(k + 1);
				return next;
			}
			else {
				if (stages.get(k) == current && k + 1 >= length) {
					reset();
					next = getFirstStage();
					return next;
				}
			}
		}
		// A stage that is not in the list also leads to the current first stage, without a
		// reshuffle.
		next = getFirstStage();
		return next;
	}

	@Override
	public Stage getFirstStage() {
		return stages.get(0);
	}

	@Override
	public Stage getStageAt(int index) {
		// index is a realm key, and the result is that realm's first stage by position, not a
		// position in the shuffled list.
		return realms.get(index).getStages().valueAt(0);
	}
}
