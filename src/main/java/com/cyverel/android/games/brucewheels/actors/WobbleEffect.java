/*
 * Makes the owning entity sway after startSway by oscillating the renderer's height and nudging
 * its position along the Rotator2 hand direction, with decaying energy. The sway size comes from
 * the renderer height taken when the entity is assigned. Both a Renderable and a Rotator2 are
 * required. Each update advances a sine phase, lowers the energy, and applies the result, until
 * the energy drops to 1 or below.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.FloatMath;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Vector2;

public final class WobbleEffect extends Component {
	
	private int swayFrames;
	private boolean swaying = false;
	private float swayPhase = 0;
	private float swayEnergy;
	private final Vector2 swayVector;
	public float swayOffset;
	private Renderable rendererRef;
	private Rotator2 pathSource;
	public float restValue;
	private final float swayScale;
	
	public static int typeId;
	
	public WobbleEffect(float swayAmount) {
		typeId = id;
		swayVector = new Vector2(0, 0);
		swayScale = swayAmount;
	}

	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		
		rendererRef = (Renderable)entity.getComponent(Renderable.typeId);
	
		
		if (rendererRef == null) {
			throw new MissingComponentException(Renderable.class);
		}
		
		pathSource = (Rotator2)entity.getComponent(Rotator2.typeId);
		if (pathSource == null) {
			throw new MissingComponentException(Rotator2.class);
		}
		
		// swayFrames is truncated to an int. With height 100 and scale 0.3, it is 30, and
		// startSway gives an energy of 10.
		swayFrames = (int)(rendererRef.getHeight() * swayScale);
		// Height is captured once here, and each sway oscillates around this rest value.
		restValue = rendererRef.getHeight();
	}
	
	public final boolean isSwaying() {
		return swaying;
	}
	
	@Override
	public final void update(float delta) {
		if (swaying) {
			Vector2 connectorPoint = pathSource.getHand();
			
			// Energy decays in proportion to itself. With swayFrames 30 and delta 0.02, it is
			// multiplied by 1 - 0.048, so 10 becomes 9.52.
			swayEnergy = swayEnergy - swayFrames * 0.8f * delta * (swayEnergy * 0.10f);
			
			// On the frame the sway stops, the offset is still recomputed and applied once below.
			if (swayEnergy <= 1) {
				swayOffset = 0;
				swaying = false;
			}

			// The phase advances 26 radians per second.
			swayPhase += 26 * delta;
			swayOffset = swayEnergy * FloatMath.sin(swayPhase);
			float heightValue = restValue + (swayOffset / swayScale);
			rendererRef.setHeight(heightValue);
			
			// Animate position as well
			swayVector.x = connectorPoint.x;
			swayVector.y = connectorPoint.y;
			swayVector.normalize();
			// The shift is half the offset divided by scale, against the hand direction. It is
			// added to the current position, so shifts accumulate instead of returning to a rest
			// position.
			swayVector.scale(-(swayOffset - swayOffset / 2) / swayScale);
			entity.setPosition(
				entity.position.x + swayVector.x,
				entity.position.y + swayVector.y);
		}
	}
	
	/**
	 * Restarting during a sway resets the phase and energy, beginning the sway again from full
	 * strength.
	 */
	public final void startSway() {
		swaying = true;
		swayPhase = 0;
		swayEnergy = swayFrames / 3.0f;
	}
}
