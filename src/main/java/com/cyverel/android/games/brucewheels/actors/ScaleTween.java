/*
 * Component that moves element 3 of the array returned by its entity's Renderable getColor toward
 * targetScale while growing, or down toward minScale while shrinking. Each update changes the
 * value by delta times growSpeed or shrinkSpeed. grow() and shrink() switch the component on, and
 * update switches it off once the value is clamped at either end.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;

public class ScaleTween extends Component {
	public static int baseId;
	
	private Renderable matrixSource;
	private float[] transform;
	
	private float startScale;
	private float minScale;
	private float targetScale;
	private float growSpeed;
	private float shrinkSpeed;
	
	private boolean growing;
	
	public ScaleTween() {
		super();
		// Static, so every new instance overwrites it with its own id.
		baseId = id;
		
		startScale = 1;
		minScale = 0;
		targetScale = 1;
		growSpeed = 1;
		shrinkSpeed = 1;
		growing = true;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		
		// Attaching to an entity without a Renderable throws MissingComponentException.
		matrixSource = (Renderable)entity.getComponent(Renderable.typeId);
		
		if(matrixSource == null) {
			throw new MissingComponentException(Renderable.class);
		}
		transform = matrixSource.getColor();
		
		
		// Starts idle; nothing moves until grow() or shrink() is called.
		enabled = false;
	}
	
	public final void resetRotation() {
		transform[3] = 0;
	}
	public final void resetScale() {
		// minScale is only ever set to 0 in this class, so shrinking always stops at 0.
		minScale = 0;
	}
	public final void setTargetScale(float target) {
		targetScale = target;
	}
	public final void setGrowSpeed(float speed) {
		growSpeed = speed;
	}
	public final void setShrinkSpeed(float speed) {
		shrinkSpeed = speed;
	}
	public final void grow() {
		enabled = true;
		growing = true;
	}
	public final void shrink() {
		enabled = true;
		growing = false;
	}
	public final boolean isGrowing() {
		return growing;
	}
	@Override
	public final void update(float delta) {
		if(enabled) {
			// Reaching the target exactly leaves the component enabled, but no branch changes the
			// value while growing continues.
			if(growing && transform[3] < targetScale) {
				transform[3] += delta * growSpeed;
				
				// Overshoot is clamped: value 0.9 with delta 0.016 and growSpeed 10 becomes 1.06,
				// so it is set to a target of 1 and the tween stops.
				if(transform[3] > targetScale) {
					transform[3] = targetScale;
					enabled = false;
				}
			}
			else if(!growing && transform[3] > 0) {
				// Runs only while the value is above 0: 0.05 minus 0.016 times 5 gives -0.03,
				// which is clamped to 0 and stops the tween.
				transform[3] -= delta * shrinkSpeed;
				
				if(transform[3] < minScale) {
					transform[3] = minScale;
					enabled = false;
				}
			}
		}
	}

}
