/*
 * Holds a reference to another entity for other components to read; the target starts null and the
 * component does nothing per frame.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;

public final class TargetHolder extends Component {

	public static int typeId;
	private Entity target = null;
	
	public TargetHolder() {
		TargetHolder.typeId = id;
	}
	
	@Override
	public final void update(float delta) {
	}

	public final Entity getTarget() {
		return target;
	}

	public final void setTarget(Entity target) {
		this.target = target;
	}
	
}
