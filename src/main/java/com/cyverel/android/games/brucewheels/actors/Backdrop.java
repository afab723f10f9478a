package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.impl.GravitySensor;

/**
 * A component that changes the velocity of its entity by the reading
 * of the gravity sensor.
 */
public class Backdrop extends Component {
	
	public static int typeId = 0;
	
	private GravitySensor gravitySensor;

	public Backdrop(Input input){
		typeId = id;
		this.gravitySensor = input.getGravitySensor();
	}
	
	/**
	 * The byte argument only selects this overload; its value is unused, and the component starts
	 * disabled.
	 */
	public Backdrop(Input input, byte inactive) {
		this(input);
		enabled = false;
	}
	
	@Override
	public final void update(float deltaTime) {
		
		if(!enabled) return;
		
		// Turn the entity's velocity with the sensor's rotation since the last reading
		entity.velocity.rotate(gravitySensor.rotation);
	}
}
