/*
 * Moves a Renderable's width toward targetScale and its height toward targetPosition at a fixed
 * rate per second. The component starts disabled. prepare enables it and picks each direction
 * once, then update steps both sizes each frame and disables itself once both equal their targets.
 * Spawner sets the two targets from its offsets and calls prepare when enlarging.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;

/**
 * A component that provides functionality to change the width and
 * the height of a Renderable object towards target values.
 */
public final class Zoomer extends Component {
	
	public static int typeId = 0;
	
	private Renderable transform;
	private float targetScale;
	private float targetPosition;
	private float scaleSpeed = 1;
	private float moveSpeed = 1;
	private boolean scaling;
	private boolean moving;
	
	public Zoomer() {
		typeId = id;
		enabled = false;
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		transform = (Renderable) entity.getComponent(Renderable.typeId);
		if(transform == null) {
			throw new MissingComponentException(Renderable.class);
		}
	}
	
	/**
	 * The target width.
	 */
	public final void setTargetScale(float scale) {
		targetScale = scale;
	}
	
	/**
	 * The target height.
	 */
	public final void setTargetPosition(float position) {
		targetPosition = position;
	}
	
	public final void setScaleSpeedFast() {
		// Fast mode changes 20 units per second instead of the default 1.
		scaleSpeed = 20;
	}
	
	public final void setMoveSpeedFast() {
		moveSpeed = 20;
	}
	
	/**
	 * Run once before activating the enlarger for proper size detection.
	 */
	public final void prepare() {
		enabled = true;
		// update only moves each size in the direction chosen here, so prepare must run again
		// after the targets change.
		scaling = transform.getWidth() < targetScale;		
		moving = transform.getHeight() < targetPosition;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) {
		if(!enabled) return;
		
		float width = transform.getWidth();
		float x = transform.getHeight();
		
		if(scaling) {
			// Zooming in
			if(width < targetScale) {
				// Example: width 2, targetScale 3, scaleSpeed 1 and deltaTime 0.5 give 2.5. The
				// clamp prevents overshoot, so the equality test below can succeed.
				width += scaleSpeed * deltaTime;
				if(width >= targetScale) width = targetScale;
				transform.setWidth(width);
			}
		} else {
			// Zooming out
			if(width > targetScale) {
				width -=  scaleSpeed * deltaTime;
				if(width <= targetScale) width = targetScale;
				transform.setWidth(width);
			}
		}
		
		if(moving) {
			if(x < targetPosition) {
				x += moveSpeed * deltaTime;
				if(x >= targetPosition) x = targetPosition;
				transform.setHeight(x);
			}
		} else {
			if(x > targetPosition) {
				x -= moveSpeed * deltaTime;
				if(x <= targetPosition) x = targetPosition;
				transform.setHeight(x);
			}
		}
		
		// Exact float equality works because each step clamps to the target value itself.
		boolean sizeAtTarget = targetPosition == transform.getHeight() && 
				targetScale == transform.getWidth();
		
		if(sizeAtTarget) {
			enabled = false;
		}
	}
}
