/*
 * Pulls registered bodies toward a circular collider placed at a rotated offset from the owning
 * entity. Bodies are added with attachListener. Each enabled update tests every body for overlap,
 * sets its velocity toward the collider center, and fires BodyListener callbacks when it enters
 * range and when it arrives. Calling activate narrows the pull to bodies within an angular window
 * relative to the entity's rotation. The component starts disabled, so something must enable it
 * before any pulling happens.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.SparseArray;

import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.ShapeType;
import com.cyverel.android.games.framework.math.Circle;
import com.cyverel.android.games.framework.math.Collisions;
import com.cyverel.android.games.framework.math.MathUtils;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class MagnetAttractor extends Component {
	
	private Projectile hazardSystem;
	private CameraFollower bodyLookup;
	private Backdrop slotLookup;
	private float attractionRadius = 0.1f;
	private float pullStrength = 3.5f;
	/**
	 * Holds the Bounds of the bodies still being pulled. A body is removed once it reaches the
	 * center.
	 */
	private final List<Bounds> attachedBodies = new ArrayList<Bounds>();
	/**
	 * Maps each body id to whether it is currently inside the pull. A missing entry is read as
	 * false.
	 */
	private final SparseArray<Boolean> touchStates = new SparseArray<Boolean>();
	private Circle wheelCollider;
	private final SparseArray<BodyListener> listeners = new SparseArray<BodyListener>();
	/**
	 * Scratch vector that holds the rotated collider offset first and is then reused for the
	 * direction to each body.
	 */
	private final Vector2 attractorCenter = new Vector2();
	private final Vector2 attractorOffset = new Vector2();
	private float maxAngle;
	private float minAngle;
	private boolean active = false;
	
	private float bodyRadius = 0.45f;
	
	public static int typeId;
	
	public MagnetAttractor(Vector2 wheelCenter) {
		typeId = id;
		attractorOffset.x = wheelCenter.x;
		attractorOffset.y = wheelCenter.y;
		enabled = false;
	}
	
	/**
	 * Throws if the body has no Bounds. The same Bounds is not added twice. A second listener for
	 * the same body id replaces the first under SparseArray put semantics.
	 */
	public final void attachListener(Entity body, BodyListener listener) {
		Bounds bounds = (Bounds)body.getComponent(Bounds.typeId);
		
		if (bounds == null) {
			throw new MissingComponentException(Bounds.class);
		}
		
		if (!attachedBodies.contains(bounds)) {
			attachedBodies.add(bounds);
		}
		
		listeners.append(body.getId(), listener);
	}
	
	/**
	 * Restricts attraction to bodies whose direction from the collider lies between 45 and 135
	 * degrees past the entity's rotation.
	 */
	public final void activate() {
		minAngle = 45;
		maxAngle = 135;
		active = true;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		
		wheelCollider = new Circle(
			entity.getPosition().x,
			entity.getPosition().y,
			bodyRadius);
		bodyLookup = (CameraFollower)entity.getComponent(CameraFollower.typeId);
		slotLookup = (Backdrop)entity.getComponent(Backdrop.typeId);
		hazardSystem = (Projectile)entity.getComponent(Projectile.typeId);
	}
	
	@Override
	public final void update(float delta) {
		if (enabled) {
			Vector2 wheelPos = entity.getPosition();
			attractorCenter.x = attractorOffset.x;
			attractorCenter.y = attractorOffset.y;
			// The offset from the constructor turns with the entity, so the collider follows the
			// wheel's rotation.
			attractorCenter.rotate(entity.getRotation());
			wheelCollider.setPosition(wheelPos.x + attractorCenter.x, wheelPos.y + attractorCenter.y);
			Vector2 colliderCenter = wheelCollider.position;
			int size = attachedBodies.size();
			for (int i = 0; i < size; i++) {
				boolean withinRange;
				Bounds bounds = attachedBodies.get(i);
				Entity bodyEntity = bounds.getEntity();
				// Circle bodies use a circle-circle test. All other shapes are tested as
				// rectangles rotated by the body's rotation.
				if (bounds.getShape() == ShapeType.Circle) {
					withinRange = Collisions.circlesOverlap(
					wheelCollider,
					bounds.getCircle());
				} else {
					withinRange = Collisions.circleIntersectsRectangle(
					wheelCollider,
					bounds.getRectangle(),
					bodyEntity.rotation);
				}
				
				if (active) {
					float wheelRotation = entity.getRotation();
					attractorCenter.set(bodyEntity.getPosition());
					attractorCenter.subtract(colliderCenter);
					float angleToBody = attractorCenter.angle();
					boolean inMagnetRange = MathUtils.isBetweenAngles(
						wheelRotation + minAngle,
						wheelRotation + maxAngle,
						angleToBody);
					withinRange = withinRange && inMagnetRange;
				}
				
				if (withinRange) {
					int bodyId = bodyEntity.getId();
					boolean wasTouching = (touchStates.get(bodyId) == null ? false : touchStates.get(bodyId));
					// onBodyAttached fires only on the transition into range, not on every frame
					// the body stays inside.
					if (!wasTouching) {
						touchStates.append(bodyId, true);
						BodyListener listener = listeners.get(bodyId);
						if (listener != null) {
							listener.onBodyAttached(bodyEntity);
						}
					}
					
					Vector2 bodyPos = bodyEntity.getPosition();
					float distanceToGo = bodyPos.distance(colliderCenter);
					if (distanceToGo < 0) distanceToGo = distanceToGo * -1;
					
					// Within 0.1 of the center, the body is stopped, dropped from the list, and
					// reset to not touching before onBodyDetached is called.
					if (distanceToGo <= attractionRadius) {
						
						touchStates.append(bodyId, false);
						attachedBodies.remove(bounds);
						bodyEntity.velocity.x = 0;
						bodyEntity.velocity.y = 0;
						BodyListener listener = listeners.get(bodyId);
						if (listener != null) {
							listener.onBodyDetached(bodyEntity);
						}
						// Returning ends this update for all remaining bodies. This also keeps the
						// loop from running past the list after it shrank against the cached size.
						return;
					}
					
					attractorCenter.x = bodyPos.x - colliderCenter.x;
					attractorCenter.y = bodyPos.y - colliderCenter.y;
					attractorCenter.normalize();
					// Pull scales with distance over collider radius. With radius 0.45, a body
					// 0.45 away moves at 3.5 and one 0.225 away at 1.75, so it slows as it nears
					// the center.
					float attractionPull = distanceToGo / wheelCollider.getRadius();
					// The direction is negated because the normalized vector points from the
					// collider to the body.
					bodyEntity.velocity.x = attractorCenter.x * -1 * attractionPull * pullStrength;
					bodyEntity.velocity.y = attractorCenter.y * -1 * attractionPull * pullStrength;
				}
			}
		}
	}
}
