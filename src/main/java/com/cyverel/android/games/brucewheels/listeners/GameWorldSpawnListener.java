/*
 * Ties a spawn's start and finish to follow-up steps on the GameWorld it was built with. When the
 * spawn starts, the Transition on the world's menuButton starts after a 300 ms delay. When the
 * spawn finishes, the ball's Bounds are enabled and this listener unregisters itself from that
 * spawner.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Entity;

final class GameWorldSpawnListener implements com.cyverel.android.games.brucewheels.actors.SpawnListener {

	final GameWorld level;
	
	GameWorldSpawnListener(GameWorld gameWorld){
		super();
		level = gameWorld;
	}
	
	@Override
	public void onSpawnStart(Entity sprite, Spawner spawner) {
		Transition t = (Transition) level.menuButton.getComponent(Transition.typeId);
		t.setDelayMillis(300);
		t.start();
	}

	@Override
	public void onSpawnFinish(Entity sprite, Spawner spawner) {
		Bounds ball = (Bounds) level.ball.getComponent(Bounds.typeId);
		ball.setEnabled(true);
		spawner.setListener(null);
	}

}
