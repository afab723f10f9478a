package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Vector2;

/**
 * A component that handles effects and animations during looping.
 */
public final class LoopController extends Component {

	public static int typeId = 0;
	
	private FeedbackController loopSfx;
	private AnimationController sounds;
	private Vector2 velocity = new Vector2();
	/**
	 * Holds the last applied input; a pointer of -1 marks it as cleared.
	 */
	private TouchEvent loopTransform = new TouchEvent();
	private boolean looping = true;
	private LoopListener listener;
	private Transition particles;
	private float cooldown = 0.0f;
	private final float scale = 1.0f;
	private boolean stopped = false;
	private boolean justChecked = false;
	
	public LoopController() {
		typeId = id;
	}
	
	/**
	 * Set a listener that will receive loop events.
	 */
	public final void setListener(LoopListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Retrieve the input applied to this controller.
	 */
	public final TouchEvent getTransform() {
		return loopTransform;
	}
	
	/**
	 * Retrieves the current velocity of the target.
	 */
	public final Vector2 getVelocity() {
		return velocity;
	}
	
	/**
	 * Copy the given input into the transform of this controller.
	 */
	public final void applyTransform(TouchEvent t) {
		loopTransform.set(t);
	}
	
	private void resetTransform() {
		loopTransform.pointer = -1;
	}
	
	public final boolean loopOn() {
		boolean signal = false;
		
		// Switches on only from the loopOff animation, and only before stop has been called.
		if(sounds.isPlaying("loopOff") && !stopped) {
			sounds.clearAnimations();
			sounds.playAnimation("on", false);
			loopSfx.setSoundName("loop");
			looping = true;
			listener.onLoopOn();
			signal = true;
		}
		
		return signal;
	}
	
	public final boolean enemyOff() {
		boolean on = false;
		if(sounds.isPlaying("loop")) {
			sounds.clearAnimations();
			sounds.playAnimation("enemyOff", false);
			loopSfx.setSoundName("loopOff");
			// Starts a 1 second countdown; when it runs out, update reports the loop as off.
			cooldown = 1.0f;
			on = true;
		}
		return on;
	}
	
	public final void stop() {
		stopped = true;
	}
	
	/**
	 * Check the angle of the velocity, and switches the loop on if that
	 * angle is below 180, or off otherwise.
	 */
	public final boolean checkLoop() {
		
		justChecked = true;
		
		entity.getRotation();
		
		Vector2 upright = new Vector2(0, 1);
		upright.rotate(entity.getRotation());
		upright.angle();
		// Angle of the velocity, kept within [0, 360)
		float ang = velocity.angle();
		// Normalises the angle: 400 becomes 40 and -90 becomes 270.
		if(ang > 0) ang = ang % 360;
		if(ang < 0) ang += 360;
		
		// A velocity of length 0.1 or less changes nothing and returns false.
		boolean loop = velocity.length() > 0.1;
		
		if(loop) {
			// Input is cleared whenever the velocity is fast enough to check.
			resetTransform();
			if(ang < 180.0f) {
				loop = loopOn();
			} else if(sounds.isPlaying("loop")) {
				sounds.clearAnimations();
				sounds.playAnimation("off", false);
				loopSfx.setSoundName("loopOff");
				looping = false;
				listener.onLoopOff();
				loop = true;
			} else {
				loop = false;
			}
		}
		
		return loop;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) {
	
		// After checkLoop, the transform survives one update; otherwise it is cleared every frame.
		if(justChecked) {
			// Do not reset transform if checkLoop is called
			justChecked = false;
		} else {
			resetTransform();
		}
		
		if(cooldown > 0.0f) {
			cooldown -= deltaTime;
			if(cooldown <= 0.0f) {
				looping = false;
				listener.onLoopOff();
				cooldown = 0.0f;
			}
		}
		
		// After stop, particles start while loopOff plays and restart whenever they finish during
		// it.
		if(stopped && sounds.isPlaying("loopOff") && !particles.isRunning()) {
			particles.start();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		// All three components and the listener are used without null checks, so they must be
		// present.
		loopSfx = (FeedbackController) entity.getComponent(FeedbackController.typeId);
		sounds = (AnimationController) entity.getComponent(AnimationController.typeId);
		particles = (Transition) entity.getComponent(Transition.typeId);
	}
}
