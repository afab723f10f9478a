/*
 * Repeatedly pushes tracked bodies away from the owning entity on a short timer. Bodies are added
 * with addBody, and each update counts down a per-body timer. Whenever a timer has run out and the
 * body has no enabled Projectile, the body gets a fixed push directed away from the owner, and its
 * timer restarts. clear drops all bodies and timers together.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.SparseIntArray;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;

public final class RespawnController extends Component {
	
	private FeedbackController bodySystem;
	private AnimationController collisionSystem;
	private Transition cameraSystem;
	private int stateIndex = 0;
	private String[] stateNames = new String[] { "0", "1", "2" };
	private final int stateCount = stateNames.length;
	private String keyPrefix = "";
	private String keySuffix = "";
	private ArrayList<Entity> trackedBodies = new ArrayList<Entity>();
	Vector2 tempVectorA = new Vector2();
	Vector2 tempVectorB = new Vector2();
	// Per-body countdowns, stored in milliseconds
	SparseIntArray resetTimers = new SparseIntArray();
	/**
	 * The timer restarts at 100 ms after each push.
	 */
	float minTimeLeft = 0.100f;
	
	public static int typeId;
	
	public RespawnController() {
		typeId = id;
	}
	
	@Override
	public final void update(float delta) {
		Entity owner = getEntity();
		int size = trackedBodies.size();
		for (int i = 0; i < size; i++) {
			Entity tracked = trackedBodies.get(i);
			int id = tracked.getId();
			// A body with no stored timer reads 0, so a newly added body is pushed on its first
			// update.
			float timeLeft = resetTimers.get(id, 0) / 1000.0f;
			timeLeft -= delta;
			Projectile projectile = (Projectile)tracked.getComponent(Projectile.typeId);
			// While the body's Projectile is enabled, the timer keeps dropping below zero, so the
			// push happens on the first update after the Projectile is disabled.
			if (timeLeft <= 0 && (projectile == null || !projectile.isEnabled())) {
				// Push the tracked body away from the owner
				Vector2 ownerPos = owner.getPosition();
				Vector2 trackedPos = tracked.getPosition();
				tempVectorB.set(ownerPos.x, ownerPos.y);
				tempVectorB.subtract(trackedPos);
				// Rotating owner-minus-body by 180 degrees points from the owner toward the body.
				// The push has a magnitude of 0.52 and adds to the existing velocity.
				tempVectorB.normalize().rotate(180).scale(0.52f);
				tracked.velocity.add(tempVectorB);
				timeLeft = minTimeLeft;
			}
			// Timers are stored as whole milliseconds and truncated. From 100 ms with delta 0.016,
			// the stored value becomes 84.
			resetTimers.put(id, (int)(timeLeft * 1000));
		}
	}
	
	public final void addBody(Entity bodyEntity) {
		if (!trackedBodies.contains(bodyEntity)) {
			trackedBodies.add(bodyEntity);
		}
	}
	
	public final void clear() {
		trackedBodies.clear();
		resetTimers.clear();
	}
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		bodySystem = (FeedbackController)entity.getComponent(FeedbackController.typeId);
		collisionSystem = (AnimationController)entity.getComponent(AnimationController.typeId);
		cameraSystem = (Transition)entity.getComponent(Transition.typeId);		
	}
}
