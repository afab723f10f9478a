/*
 * Creates the AnimationState objects for an AnimationController's pool, binding each to that
 * controller as owner.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.ObjectFactory;

final class AnimationStateFactory implements ObjectFactory {

	final AnimationController owner;
	
	@Override
	public final Object createObject() {
		return new AnimationState(owner);
	}

	AnimationStateFactory(AnimationController owner) {
		this.owner = owner;
	}
	
}
