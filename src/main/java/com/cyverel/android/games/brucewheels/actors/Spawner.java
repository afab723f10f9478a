package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that spawns its entity in one of several phases: fading in,
 * enlarging, playing an animation, or just appearing.
 */
public final class Spawner extends Component {

	/** The unique integer identifier assigned to this component. */
	public static int typeId = 0;
	
	private Vector2 position = new Vector2();
	private SpawnPhase phase = SpawnPhase.Appear;
	private Renderable renderer;
	private List<Component> children = new ArrayList<Component>();
	private ScaleTween fader;
	private AnimationSwitcher animation;
	private Zoomer enlarger;
	private Transition transition;
	private AnimationController animator;
	private Tweener tweener;
	private float elapsed;
	private float delay = 0.0f;
	private boolean started = false;
	private boolean moveCamera = true;
	private SpawnListener listener = null;
	private float offsetX;
	private float offsetY;
	private Bounds bounds;
	private int frames;
	private String name;
	
	/**
	 * Starts disabled, so update does nothing until show or showInPlace calls begin.
	 */
	public Spawner() {
		typeId = id;
		elapsed = 0.0f;
		enabled = false;
	}
	
	public Spawner(SpawnPhase phase) {
		this();
		this.phase = phase;
	}
	
	/**
	 * Listener to receive spawning events.
	 */
	public final void setListener(SpawnListener listener) {
		this.listener = listener;
	}
	
	public final void setMoveCamera(boolean moveCamera) {
		this.moveCamera = moveCamera;
	}
	
	/**
	 * Set the length of delay in milliseconds before performing spawning.
	 */
	public final void setDelay(int milliseconds) {
		// Stored in seconds so it can be compared with the summed deltaTime: 1500 ms becomes 1.5.
		delay = milliseconds/1000.0f;
	}
	
	/**
	 * Set the position to move the entity to while spawning.
	 */
	public final void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
	}
	
	/**
	 * Make the entity's position as the spawning position.
	 */
	public final void resetPosition() {
		position.x = entity.position.x;
		position.y = entity.position.y;
	}
	
	/**
	 * Reset the animation index played during spawning to zero.
	 */
	public final void resetFrames() {
		frames = 0;
	}
	
	/**
	 * The animation name that will be played during spawning.
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * The animation name that will be played during spawning.
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Set the phase of animation to perform.
	 */
	public final void setPhase(SpawnPhase phase) {
		this.phase = phase;
	}
	
	/**
	 * The targets handed to the zoomer when enlarging.
	 */
	public final void setOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}
	
	/**
	 * Add a component to be enabled when spawning starts.
	 */
	public final void addChild(Component child) {
		children.add(child);
	}
	
	/** {@inheritDoc} */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		// Renderable is required. The other components are optional and stay null when absent.
		renderer = (Renderable) entity.getComponent(Renderable.typeId);
		if(renderer == null) {
			throw new MissingComponentException(Renderable.class);
		}
		fader = (ScaleTween) entity.getComponent(ScaleTween.baseId);
		animation = (AnimationSwitcher) entity.getComponent(AnimationSwitcher.baseId);
		animator = (AnimationController) entity.getComponent(AnimationController.typeId);
		enlarger = (Zoomer) entity.getComponent(Zoomer.typeId);
		tweener = (Tweener) entity.getComponent(Tweener.typeId);
		transition = (Transition) entity.getComponent(Transition.typeId);
		bounds = (Bounds) entity.getComponent(Bounds.typeId);
	}
	
	/**
	 * Start spawning, moving the entity to the spawning position first. If there
	 * is a delay set it will start after the specified delay.
	 */
	public final void show() {
		moveCamera = true;
		started = false;
		elapsed = 0.0f;
		begin();
	}
	
	/**
	 * Start spawning without moving the entity to the spawning position. If there
	 * is a delay set it will start after the specified delay.
	 */
	public final void showInPlace() {
		moveCamera = false;
		started = false;
		elapsed = 0.0f;
		begin();
	}
	
	/**
	 * Whether spawning is still in progress: a spawning component of the current
	 * phase is still running, or the delay has not elapsed yet.
	 */
	public final boolean isSpawning() {
		// True while a component of the current phase is still active, or the delay has not run
		// out before the start.
		boolean ready = false;
		
		if(fader != null) {
			ready |= fader.isEnabled() && phase == SpawnPhase.Fade;
		}
		
		if(animation != null) {
			// Counts only while the switcher is still on the index this spawner chose.
			ready |= animation.isPlaying() && frames == animation.getSelectedIndex() && phase == SpawnPhase.Animation;
		}
		
		if(animator != null) {
			ready |= phase == SpawnPhase.Animation && animator.isPlaying(name);
		}
		
		if(enlarger != null) {
			ready |= enlarger.isEnabled() && phase == SpawnPhase.Enlarge;
		}

		if(tweener != null) {
			ready |= tweener.isEnabled() && phase == SpawnPhase.Enlarge;
		}

		// Check the delay timer
		ready |= delay > elapsed && !started;
		
		return ready;
	}
	
	/**
	 * Prematurely finish any spawning animation.
	 */
	public final void finish() {
		// Marking as started makes isSpawning ignore a delay that is still pending.
		started = true;
		elapsed = 0.0f;
		
		enabled = false;
		
		switch(phase) {
		case Fade:
			fader.setEnabled(false);
			break;
		case Animation:
			if(animation != null) {
				animation.stopAt(frames);
			}
			if(animator != null) {
				animator.stopAnimation(name);
			}
			break;
		case Enlarge:	
			if(enlarger != null) {
				enlarger.setEnabled(false);
			}
			if(tweener != null && tweener.isEnabled()) tweener.stop();
			break;
		}
	}
	
	/**
	 * Start the entire spawning process. 
	 */
	private void begin() {
		// Enabled first so that, during a delay, update keeps adding to elapsed and calls begin
		// again once the delay runs out.
		enabled = true;
		
		// show and showInPlace reset elapsed to 0, so any positive delay only arms the timer here.
		if(delay > elapsed) return;
		
		if(listener != null) {
			listener.onSpawnStart(entity, this);
		}
		
		if(transition != null) {
			if(transition.isRunning()) {
				transition.stop();
			}
		}
		
		if(bounds != null) {
			bounds.setEnabled(true);
		}
		
		if(children != null) {
			int size = children.size();
			for(int i = 0; i < size; i++) {
				children.get(i).setEnabled(true);
			}
		}
		
		// show moves the entity to the spawn position; showInPlace leaves it where it is.
		if(moveCamera) {
			// Move the entity to the spawning position
			entity.setPosition(position.x, position.y);
		}
		
		switch(phase) {
		case Fade:
			// Alpha is zeroed first so the fade starts from fully transparent.
			renderer.setAlpha(0.0f);
			if(fader != null) {
				fader.grow();
			} else {
				throw new MissingComponentException(ScaleTween.class);
			}
			break;
		case Enlarge:
			// We don't want to unnecessarily enable the enlarger
			// when it's already running
			if(enlarger != null && !enlarger.isEnabled()) {
				// The zoomer takes offsetX as its target width and offsetY as its target height.
				enlarger.setTargetScale(offsetX);
				enlarger.setTargetPosition(offsetY);
				enlarger.prepare();
			}
			if(tweener != null && !tweener.isEnabled()) {
				tweener.startExtending();
			}
			break;
		case Animation:
			if(animation != null) {
				// AnimationSwitcher is used over AnimationController when the entity has both.
				animation.playAnimation(frames);
				renderer.setVisible(true);
			} else if(animator != null) {
				animator.setupPose();
				animator.playAnimation(name, false);
				renderer.setVisible(true);
			} else {
				throw new MissingComponentException(AnimationSwitcher.class);
			}
			break;
		case Appear:
			renderer.setVisible(true);
			break;
		}
		
		// Set last so later updates do not call begin again.
		started = true;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void update(float deltaTime) {
		if(!enabled) return;
		
		if(!started) {
			elapsed += deltaTime;
		}
		
		// Still waiting out the delay.
		if(delay > elapsed) return;
		
		if(!started) {
			begin();
		}
		
		// isSpawning is true while the phase runs, so false here means spawning has completed.
		boolean done = isSpawning();
		
		// Fires once, because the component is disabled right after and later updates return
		// early.
		if(listener != null && started && !done) {
			listener.onSpawnFinish(entity, this);
		}
		
		if(started && !done) {
			enabled = false;
		}
	}
}
