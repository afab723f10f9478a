/*
 * Wraps the owning entity's position around a rectangle each update, so an entity leaving one edge
 * reappears near the opposite edge. Nothing is clamped, and the bounds are set only through the
 * four-argument constructor.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Vector2;

public final class BoundaryClamp extends Component {

	public static int typeId;
	private float minX;
	private float minY;
	private float maxX;
	private float maxY;
	
	public BoundaryClamp() {
		// Each constructor stores the framework-assigned id in the static typeId, which other
		// components pass to getComponent.
		typeId = id;
	}
	
	public BoundaryClamp(float minValueX, float minValueY, float maxValueX, float maxValueY) {
		this();
		minX = minValueX;
		minY = minValueY;
		maxX = maxValueX;
		maxY = maxValueY;
	}
	
	@Override
	public final void update(float delta) {
		if (enabled) {
			Vector2 currentPos = entity.getPosition();
			
			float finalPosX = currentPos.x;
			float finalPosY = currentPos.y;
			
			// Below the minimum, the overshoot is measured from the far edge: with minX 0, maxX 10
			// and x at -2, the distance is 2 and x becomes 8.
			if (currentPos.x < minX) {
				float dist = currentPos.x - minX;
				if (dist < 0) dist = dist * -1;
				finalPosX = maxX - dist;
			} else if (currentPos.x > maxX) {
				// Above the maximum, the overshoot is added to the minimum: x at 12 becomes 12 -
				// 10 + 0 = 2.
				finalPosX = currentPos.x - maxX + minX;
			}
			
			if (currentPos.y < minY) {
				float dist = currentPos.y - minY;
				if (dist < 0) dist = dist * -1;
				finalPosY = maxY - dist;
				
			} else if (currentPos.y > maxY) {
				finalPosY = currentPos.y - maxY + minY;
			}
						
			// setPosition is called only when either axis actually wrapped.
			if (finalPosX != currentPos.x || finalPosY != currentPos.y) {
				entity.setPosition(finalPosX, finalPosY);
			}
		}
	}
}
