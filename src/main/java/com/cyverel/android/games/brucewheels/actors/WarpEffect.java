package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;

/**
 * A component that controls warping of its entity into and out of the scene.
 */
public final class WarpEffect extends Component {

	public static int typeId = 0;
	
	private boolean pausable = true;
	private Renderable graphics;
	private Rotator2 camera;
	private WobbleEffect level;
	private WobbleComponent particles;
	private Spawner spawner;
	
	// A value to keep track if this is currently warping in or out
	private boolean warping = false;
	private boolean warpActive = false;
	private boolean held = false;
	private float timer = 1.0f;
	private float speed;
	private float scaleFactor;
	private float baseX;
	private float baseY;
	/**
	 * Notified before the listeners list when set with setWarpListener.
	 */
	private WarpListener listener = null;
	private ArrayList<WarpListener> listeners = new ArrayList<WarpListener>();
	
	public WarpEffect() {
		typeId = id;
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		graphics = (Renderable) entity.getComponent(Renderable.typeId);
		if(graphics == null) {
			throw new MissingComponentException(Renderable.class);
		}
		camera = (Rotator2) entity.getComponent(Rotator2.typeId);
		if(graphics == null) {
			throw new MissingComponentException(Rotator2.class);
		}
		level = (WobbleEffect) entity.getComponent(WobbleEffect.typeId);
		particles = (WobbleComponent) entity.getComponent(WobbleComponent.typeId);
		spawner = (Spawner) entity.getComponent(Spawner.typeId);
		
		// Base size is captured on attach and restored when the warp ends.
		scaleFactor = graphics.getPixelsPerUnit();
		baseX = graphics.getWidth();
		baseY = graphics.getHeight();
	}

	/**
	 * Attach a listener to warping status. Be aware to remove listener
	 * when steady reference to listener is no longer needed to allow
	 * garbage collection of listener when it should not be referenced
	 * anymore.
	 */
	public final void addListener(WarpListener listener) {
		listeners.add(listener);
	}
	
	public final void setWarpListener(WarpListener listener) {
		this.listener = listener;
	}
	
	public final void removeWarpListener(WarpListener listener) {
		if (this.listener == listener) this.listener = null;
	}
	
	/**
	 * Remove a listener from this warping status.
	 */
	public final void removeListener(WarpListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Connoting completion of warping out.
	 */
	public final boolean isFinished() {
		return warpActive;
	}
	
	public final void setFinished(boolean finished) {
		warpActive = finished;
	}
	
	/**
	 * Whether warping in or out is occurring.
	 */
	public final boolean isWarping() {
		return warping;
	}
	
	/**
	 * Whether currently warping out of the scene.
	 */
	public final boolean isWarpingOut() {
		return warping && !isWarpHeld();
	}
	
	public final boolean isWarpHeld() {
		float[] color = graphics.getColor();
		// Fading back in needs the wait timer to be done and held to be cleared. warpIn clears
		// held and warpOut sets it.
		return timer <= 0.0f && color[3] <= 1.0f && !held;
	}
	
	/**
	 * Returns whether realm is ready, at least in the scope of warping.
	 */
	public final boolean isIdle() {
		// Also needs isSpawning to be false, so the entity must have a Spawner.
		return !graphics.isDrawable() && !warping && !spawner.isSpawning();
	}
	
	/**
	 * Initiate warping out of the scene.
	 */
	public final void warpOut() {
		warping = true;
		warpActive = false;
		speed = 1;
		// A small positive timer lets the fade-out run, and held stops the wait branch. After
		// fading to 0, the entity stays hidden until warpIn.
		timer = 0.01f;
		held = true;
		
		if(particles != null) particles.stop();
		
		if(listener != null) listener.onWarpOut(entity, this);
		
		int numOfListeners = listeners.size();
		for(int i = 0; i < numOfListeners; i++) {
			listeners.get(i).onWarpOut(entity, this);
		}
	}
	
	/**
	 * Initiate warping into the scene..
	 */
	public final void warpIn() {
		warping = true;
		// A timer of 0 skips the fade-out and wait branches and goes straight to fading back in.
		timer = 0.0f;
		held = false;
		
		if(particles != null) particles.stop();
		
		if(listener != null) listener.onWarpIn(entity, this);
		
		int numOfListeners = listeners.size();
		for(int i = 0; i < numOfListeners; i++) {
			listeners.get(i).onWarpIn(entity, this);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) {
		
		// The warp pauses while the WobbleEffect sways.
		if(!warping || pausable && level != null && level.isSwaying()) return;
		
		float[] color = graphics.getColor();
		
		if(color[3] > 0.0f && timer > 0.0f) {
			
			// Speed compounds at 30 per second: at deltaTime 0.016 it grows 1.48 times each frame.
			// Alpha then falls by speed/400 per second.
			speed += speed * 30.0f * deltaTime;
			
			// Fade out
			color[3] -= speed/400 * deltaTime;
			if(color[3] <= 0.0f) {
				color[3] = 0.0f;
			}
		}
		else if(timer > 0.0f && !held ) {
			timer -= deltaTime; // wait
		} else if(isWarpHeld()) {
			
			// Unwarp
			speed -= speed * 30.0f * deltaTime;
			
			// Fade back in
			color[3] += 5 * deltaTime;
			if(color[3] >= 1.0f) {
				color[3] = 1.0f;
			}
		}
		
		// Ends the warp once alpha is back at 1 and speed has decayed below 1, restoring the base
		// size.
		if(color[3] == 1.0f && speed < 1.0f && !held ) {
			warping = false;
			speed = 0;
			graphics.setWidth(baseX);
			graphics.setHeight(baseY);
			
			if(listener != null) listener.onReturn(entity, this);
			
			// Listeners are read from a copy, so one that removes itself in onReturn does not
			// shift the others.
			for(WarpListener listener : new ArrayList<WarpListener>(listeners)) {
				if(listener != null) listener.onReturn(entity, this);
			}
		}
		
		// Height stretches by speed in units: speed 32 at 16 pixels per unit adds 2.
		graphics.setHeight(baseY + speed/scaleFactor);
		
		Vector2 hand = camera.getHand();
		Vector2 caravan = entity.getPosition();		
		// -(speed - speed/2) equals -speed/2, so each update moves the entity against the hand
		// direction by half the speed in units.
		float x = caravan.x + hand.x * -(speed - speed/2) / scaleFactor;
		float y = hand.y * -(speed - speed/2) / scaleFactor + caravan.y;
		entity.setPosition(x, y);
	}
}
