/*
 * Plays named Spine animations on the skeleton of the owning entity's renderable, keeping active
 * AnimationState objects from a pool in small integer slots. playAnimationMixed finds or allocates
 * a state, restarts it, rearms matching events and calls update(0) so the pose shows at once. Each
 * update advances the active states, applies or blends their animations, wraps looping ones,
 * removes finished one-shot ones and fires AnimationEvent callbacks whose time has come. It then
 * copies the entity's position and rotation onto the skeleton. onEntityChanged must run before the
 * other calls, since it caches the skeleton and root bone they read.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;

public final class AnimationController extends Component {

	/**
	 * Copied from the inherited id each time an instance is constructed, so it holds the id of the
	 * most recently built controller.
	 */
	public static int typeId;
	
	private final float maxDistance = 10000000;
	private Skeleton skeleton = null;
    private Bone rootBone = null;
    /**
     * Used by the first update only: it samples isDrawable once and is then cleared, so later
     * updates skip that check.
     */
    public boolean enabled2 = true;
    
	/**
	 * The factory binds each pooled state to this controller as its owner.
	 */
	private Pool<AnimationState> statePool = new Pool<AnimationState>(
			new AnimationStateFactory(this), 15);
	/**
	 * Maps slot number to state; playAnimationMixed fills the lowest free slot, counting up from
	 * 0.
	 */
	private SparseArray<AnimationState> activeStates = new SparseArray<AnimationState>();
	private SparseArray<Animation> animationsByKey = new SparseArray<Animation>();
	private SparseIntArray mixCounts = new SparseIntArray();
	private SparseBooleanArray loopFlags = new SparseBooleanArray();
	private SparseIntArray queueIndex = new SparseIntArray();
	private SparseIntArray priority = new SparseIntArray();

	/**
	 * Registered events, each resolved to its Animation in addEvent; scanned by update and
	 * notifyAnimationEnd.
	 */
	private ArrayList<AnimationEvent> events = new ArrayList<AnimationEvent>();
	
	public AnimationController() {
		AnimationController.typeId = id;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		this.skeleton = this.entity.getRenderable().getSkeleton();
		if (this.skeleton == null)
			throw new RuntimeException("RenderInfoGOC must be configured with a skeleton.");
        rootBone = skeleton.getRootBone();
	}
	
	public final void addEvent(AnimationEvent event) {
		// Resolves the name once so later matching compares Animation references, not strings; an
		// unknown name throws here instead of silently never firing. This reads the cached
		// skeleton, so onEntityChanged must have run.
		event.anim = this.skeleton.getData().findAnimation(event.animation);
		if (event.anim == null)
			throw new NullPointerException("No animation found with name: " + event.animation);
		
		events.add(event);
	}
		
	public final boolean removeEvent(AnimationEvent event) {
		return events.remove(event);
	}
	
	public final void playAnimationMixed(String key, boolean loop, float mixingSpeed) {
		AnimationState state = findState(key);
		if (state == null) {
			state = statePool.obtain();
			
			// n states occupy n distinct slots, so scanning 0..n inclusive always finds a free
			// one; for example, slots {0, 2} give n = 2 and the scan picks 1.
			int n = activeStates.size();
			for (int i = 0; i <= n; ++i) {
				if (activeStates.indexOfKey(i) < 0) {
					activeStates.put(i, state);
					break;
				}
			}
		}
		
		// A state found by name keeps its slot and is restarted from time 0.
		state.animation = this.skeleton.getData().findAnimation(key);
		state.loop = loop;
        state.time = 0;
		
        // Rearms the events bound to this animation so they fire again in the restarted run.
        int n = events.size();
        for (int j = 0; j < n; ++j) {
        	AnimationEvent event = events.get(j);
        	if (state.animation == event.anim)
        		event.isLaunched = false;
        }
        
		// mixing
		if (mixingSpeed != -1) {
	        // A mixing speed starts the blend at alpha 0 and update raises it by speed * delta;
	        // speed 2 reaches full weight after 0.5 s. The value -1 means no mixing, and alpha 1
	        // applies the animation at full weight straight away.
	        state.mixAlpha = 0;
			state.mixSpeed = mixingSpeed;
		} else {
			 state.mixAlpha = 1;
			 state.mixSpeed = mixingSpeed;
		}
		
		// Applies the new pose immediately with zero elapsed time.
		update(0);
	}

	public final void playAnimation(String key, boolean loop) {
		playAnimationMixed(key, loop, -1);
	}

	/**
	 * Linear scan by animation name; returns the first match, or null when none is playing.
	 */
	private AnimationState findState(String key) {
		AnimationState foundState = null;
		
		for (int i = 0, n = activeStates.size(); i < n; ++i) {
			AnimationState state = activeStates.valueAt(i);
			
			if (state.animation.getName().equals(key)) {
				foundState = state;
				break;
			}
		}
	
		return foundState;
	}
	
	/**
	 * Takes a slot key, not an index; the state is returned to the pool before its slot is
	 * dropped.
	 */
	private void removeStateAt(int key) {
		AnimationState state = activeStates.get(key);
		statePool.free(state);
		activeStates.remove(key);
	}
	
	public final void stopAnimation(String key) {
		// A name with no active state finds no match, and nothing is removed.
		int i = activeStates.indexOfValue(findState(key));
		if (i != -1)
			removeStateAt(activeStates.keyAt(i));
	}
	
	public final void clearAnimations() {
		// iterate backwards so removals don't shift the entries still to visit
		for (int i = activeStates.size() - 1; i >= 0; --i) {
			removeStateAt(activeStates.keyAt(i));
		}
	}
	
	/**
	 * Gives the same answer as findState(key) != null.
	 */
	public final boolean isPlaying(String key) {
		boolean playing = false;
		
		for (int i = 0, n = activeStates.size(); i < n; ++i) {
			AnimationState state = activeStates.valueAt(i);
			
			if (state.animation.getName().equals(key)) {
				playing = true;
				break;
			}
		}
	
		return playing;
	}

	public final boolean hasAnimations() {
		return activeStates.size() > 0;
	}
	
	public final boolean hasAnimation(String key) {
		return this.skeleton.getData().findAnimation(key) != null;
	}
	
	public final void setupPose() {
		this.skeleton.setToSetupPose();
	}
	
	@Override
	public final void update(final float delta) {
		if (!this.isEnabled())
			return;
		
		final int n = activeStates.size();
    	// Starts true so the world transform is recomputed only when an animation was applied or
    	// the rotation changed.
    	boolean noUpdate = true;
    	
        if (enabled2) {
        	noUpdate = !this.entity.getRenderable().isDrawable();
        	enabled2 = false;
        }
        
        float _delta = delta;
        // The live size is read each pass, as finished states are removed while iterating.
        for (int i = 0; i < activeStates.size(); ++i) {
        	final int key = activeStates.keyAt(i);
        	AnimationState state = activeStates.get(key);
        	if (state != null) {
	        	// Time advances before apply or mix, so both see the new position in the
	        	// animation.
	        	state.time += _delta;
	        	// At full weight the animation overwrites the pose; below it, the animation is
	        	// blended with the current pose by mixAlpha, which then grows by mixSpeed * delta.
	        	if (state.mixAlpha >= 1) {
	        		state.animation.apply(skeleton, state.time, state.loop);
	        	} else {
	        		state.animation.mix(skeleton, state.time, state.loop, state.mixAlpha);
	        		
	        		state.mixAlpha += state.mixSpeed * _delta;
	        	}
	        	
		        if (state.loop) {
		        	if (state.time > state.animation.getDuration())
		        		notifyAnimationEnd(state);
		        	
		        	// Wraps into one cycle after the end notification; with duration 1.0, time
		        	// 1.25 becomes 0.25.
		        	state.time %= state.animation.getDuration();
		        } else {
		        	if (state.time > state.animation.getDuration()) {
		        		notifyAnimationEnd(state);
		        		removeStateAt(key);
		        		// The next state has moved down into this index.
		        		--i;
		        	}
		        }
		        
		        // determine if any key frames to trigger
		        int ne = events.size();
		        // Fires each unlaunched event bound to this animation once its time is reached;
		        // isLaunched keeps it from firing again until a restart or a loop end clears it.
		        for (int eventIndex = 0; eventIndex < ne; ++eventIndex) {
		        	AnimationEvent event;
		        	// ne was read before the loop, so if a callback shrinks the list, the scan
		        	// logs and stops at the first missing index.
		        	try {
		        		event = events.get(eventIndex);
		        	} catch (IndexOutOfBoundsException e){
		        		Log.e("SkeletonGOC", "OUT OF BOUNDS! during even processing!", e);
		        		break;
		        	}
		        	if (!event.isLaunched()) {
			        	if (state.animation == event.anim)
			        		if (event.time <= state.time)
			        			if (!event.isLaunched()) {
			        				event.onTimeReached(state);
			        				event.isLaunched = true;
			        			}
		        	}
		        }
		        
		        // an animation was applied, so the world transform must be refreshed
		        noUpdate = false;
	        	
        	} else {
        		removeStateAt(i);
        	}
		}	
	    	 
    	// Runs even when no states are active, so the skeleton follows the entity's position every
    	// frame.
    	final Vector2 position = entity.getPosition();
    	skeleton.setX(position.x);
    	skeleton.setY(position.y);
            
    	// Rotation is copied to the root bone only when it differs, and that change alone forces a
    	// world transform update.
    	if (entity.getRotation() != rootBone.getRotation()) {
    		rootBone.setRotation(entity.getRotation());
            noUpdate = false;
    	}
    	
    	if (!noUpdate)
    		skeleton.updateWorldTransform();

    	skeleton.update(delta);
	
	}

	/**
	 * Tells each event bound to the state's animation that a run ended; for looping states it
	 * first rearms the event so it fires again in the next cycle.
	 */
	private void notifyAnimationEnd(AnimationState state) {
		// determine if any key frames to trigger
        int ne = events.size();
        for (int eventIndex = 0; eventIndex < ne; ++eventIndex) {
        	AnimationEvent event = events.get(eventIndex);
        	if (state.animation == event.anim) {
        		if (state.loop)
        			event.isLaunched = false;
        		
        		event.onAnimationEnd(state);	
        	}
        }
	}
	
}
