/*
 * Spawner callback attached by Unlock.spawn. When a spawn starts, it plays the hit sound and then
 * the applause sound; when the spawn finishes, it does nothing. Both sounds are fetched by the
 * caller and passed in at construction.
 */
package com.cyverel.android.games.brucewheels;

import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidSound;

final class UnlockSpawnListener implements SpawnListener {
	private final AndroidSound hitSound;
	private final AndroidSound applauseSound;
	final Unlock unlock;

	UnlockSpawnListener(Unlock unlock, AndroidSound hitSound, AndroidSound applauseSound) {
		this.unlock = unlock;
		this.hitSound = hitSound;
		this.applauseSound = applauseSound;
	}

	@Override
	public final void onSpawnStart(Entity entity, Spawner source) {
		this.hitSound.play();
		this.applauseSound.play();

	}

	@Override
	public final void onSpawnFinish(Entity entity, Spawner source) {

	}
}
