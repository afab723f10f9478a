/*
 * Entity.update multiplies the time step of its other components by factor while this component is
 * enabled. setTarget starts moving factor toward a new target at 0.5 per second; the component
 * starts disabled and disables itself when factor settles back at 1.
 */
package com.cyverel.android.games.framework.entity;

/**
 * Scales the deltaTime for all components on this entity.
 * Controls the rate time is progressing.
 *
 */
public class TimeScale extends Component {

	private float factor;	
	private float target;
	private float rate;
	public static int typeId;
	
	{
		factor = 1.0f;
		target = factor;		
	}
	
	public TimeScale() {
		super();
		typeId = id;
		enabled = false;
	}

	public final float scale(float seconds) {		
		return factor * seconds;
	}

	public final float getFactor() {
		return factor;
	}

	public final void setTarget(float target2) {
		if (target2 != target) {
			target = target2;
			rate = 0.5f;
			enabled = true;
		}
	}

	@Override
	public final void update(float deltaSeconds) {
		
		// For example, with factor 1, target 0.5 and steps of 0.25 s, factor drops to 0.875, 0.75,
		// 0.625 and 0.5, then clamps and stops.
		if (rate>0) {
			if (factor > target) {
				factor -= rate * deltaSeconds;
				if (factor <= target) {
					factor = target;					
					rate = 0f;
					if (target == 1f)
						enabled = false;
				}
			}			
			else if (factor < target) {
				factor += rate * deltaSeconds;
				if (factor >= target) {
					factor = target;
					rate = 0f;
					if (target == 1f)
						enabled = false;
				}
			}			
		}				
	}
}
