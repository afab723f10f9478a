/*
 * Drives an entity toward a target by setting its velocity once in launch and then adjusting it
 * every update, and reports arrival by enabling listener components. launch disables the launch
 * listeners, stores the target, derives a flight time and a gravity term from distance and speed,
 * and sets the velocity along the normalized offset. update adds gravity along the current heading
 * and, once within arrivalRadius of the stored point, disables itself and enables each arrival
 * listener. The component starts disabled and does nothing until launch.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.FloatMath;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;

public final class Projectile extends Component {

	public static int typeId;
	
	private float launchSpeed;
	
	private float gravity;
	private Vector2 delta = new Vector2();
	private Vector2 offset = new Vector2();
	
	private Vector2 startPosition = new Vector2();
	private final float minSpeed = 0.0f;

	private float arrivalRadius = 0.0f; // how close it has to be to the end point before the arrival listeners get notified
	
	private final float peakSpeed = 9.075f;
	private float initialSpeed = 9.075f;
	private float flightTime = 5.5f;
	
	private Vector2 velocity = new Vector2();

	private ArrayList<Component> arrivalListeners = new ArrayList<Component>();
	private ArrayList<Component> launchListeners = new ArrayList<Component>();
	
	public Projectile() {
		Projectile.typeId = id;
		enabled = false;
	}
	
	public final void addArrivalListener(Component listener) {
		arrivalListeners.add(listener);
	}
	
	public final void addLaunchListener(Component listener) {
		launchListeners.add(listener);
	}
	
	/**
	 * Call before launch, because launch adds the radius into flightTime.
	 */
	public final void setArrivalRadius() {
		arrivalRadius = 0.3f;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
	}

	public final void launch(Vector2 targetPosition, float initialSpeed) {
		launchSpeed = initialSpeed;
		startPosition.x = targetPosition.x;
		startPosition.y = targetPosition.y;
		
		int n = launchListeners.size();
		for (int i = 0; i < n; ++i) {
			Component launchListener = launchListeners.get(i);
			launchListener.setEnabled(false);
		}

		offset.x = targetPosition.x - entity.position.x;
		offset.y = targetPosition.y - entity.position.y;
	
		float d = offset.length();
		float s = initialSpeed;
		
		// Distance 9 with radius 0 and speed 3 gives a flight time of 3.
		flightTime = (d + arrivalRadius) / s;
		
		// With those numbers gravity is (0 - 3 * 3) / (2 * 9) = -0.5, which update applies against
		// the heading; a zero distance makes this division non-finite.
		gravity = (minSpeed - flightTime * flightTime) / (2 * offset.length());
		
		// Normalized only after gravity is computed, so the length above uses the raw offset.
		offset.normalize();
	

		// The velocity magnitude equals flightTime, 3 in the example above.
		entity.velocity.x = offset.x * flightTime;
		entity.velocity.y = offset.y * flightTime;

		enabled = true;
	}
	
	@Override
	public final void update(float delta) {
		if (enabled) {
			Vector2 position = entity.getPosition();
			
			this.delta.x = position.x - startPosition.x;
			this.delta.y = position.y - startPosition.y;

			float d = this.delta.length();
	
			velocity.x = entity.velocity.x;
			velocity.y = entity.velocity.y;
			velocity.normalize();
			
			entity.velocity.x += gravity * velocity.x * delta;
			entity.velocity.y += gravity * velocity.y * delta;
			
			// Distance is floored to hundredths before the test, so 0.309 becomes 0.30 and counts
			// as arrived with radius 0.3.
			if (FloatMath.floor(d * 100) / 100 <= arrivalRadius) {
				setEnabled(false);

				int n = arrivalListeners.size();
				for (int i = 0; i < n; ++i) {
					Component arrivalListener = arrivalListeners.get(i);
					arrivalListener.setEnabled(true);
				}
			}
		}
	}
	
}
