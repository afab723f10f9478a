/*
 * Callback that receives the entity whose fade has finished.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

public interface FadeListener {
	public void onFade(Entity entity);
}
