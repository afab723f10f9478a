/*
 * Reacts to a body attaching to or detaching from an entity. Attaching marks the entity as a
 * platform and starts its transition. Detaching turns off its camera follow, backdrop, projectile
 * and drift components.
 */
package com.cyverel.android.games.brucewheels.director;

import com.cyverel.android.games.brucewheels.actors.Backdrop;
import com.cyverel.android.games.brucewheels.actors.BodyListener;
import com.cyverel.android.games.brucewheels.actors.CameraFollower;
import com.cyverel.android.games.brucewheels.actors.DriftComponent;
import com.cyverel.android.games.brucewheels.actors.EntityKind;
import com.cyverel.android.games.brucewheels.actors.Projectile;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.framework.entity.Entity;

final class LevelStateListener implements BodyListener {
	final LevelDirector director;
	
	LevelStateListener(LevelDirector director){
		this.director = director;
	}

	@Override
	public final void onBodyAttached(Entity entity) {
		Transition t = (Transition) entity.getComponent(Transition.typeId);
		entity.getBounds().addFlag(EntityKind.Platform.bit);
		t.start();
	}

	@Override
	public final void onBodyDetached(Entity entity) {
		// Each of the four components is used without a null check, so every entity reported here
		// must carry all of them.
		entity.getComponent(CameraFollower.typeId).setEnabled(false);
		entity.getComponent(Backdrop.typeId).setEnabled(false);
		entity.getComponent(Projectile.typeId).setEnabled(false);
		entity.getComponent(DriftComponent.typeId).setEnabled(false);
	}

}
