/*
 * Receives the start and the end of a Transition's disappearance, together with the entity it
 * belongs to.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Entity;

public interface TransitionListener {
	public void onDisappearStart(Entity entity, Transition transition);
	public void onDisappearFinish(Entity entity, Transition transition);
}
