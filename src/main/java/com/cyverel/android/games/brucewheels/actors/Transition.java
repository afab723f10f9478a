/*
 * Makes an entity disappear in the style chosen by its TransitionType, optionally after a delay.
 * start arms the component. disappear then runs either at once or from update, after the
 * accumulated time reaches the delay. disappear disables the bounds and the start targets, sends
 * onDisappearStart, and hands the work to the fader, ScaleTween, zoomer, tweener or animation that
 * the type selects. update then polls those siblings. It disables the finish targets once the
 * renderable stops drawing, and sends onDisappearFinish when isRunning turns false. Only the
 * Renderable is mandatory; the other siblings are looked up and may be null.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;

import java.util.ArrayList;
import java.util.List;

public final class Transition extends Component {
	/**
	 * Set from the inherited id by each constructor call, so getComponent(Transition.typeId) finds
	 * the most recently built instance's type.
	 */
	public static int typeId;
	
    private ArrayList<TransitionListener> listeners = new ArrayList<TransitionListener>();
    private String name;
    private TransitionType type = TransitionType.Hide;
    private float delay;
    private float elapsed;
    /**
     * Becomes true when disappear runs and false again on stop, on start and at the end of the
     * transition. update checks it so that disappear runs only once per start.
     */
    public boolean disappearing = false;
    private Renderable renderable;
    private Fader fallFader;
    private ScaleTween fade;
    private Zoomer sizer;
    private Tweener tweener;
    private Bounds bounds;
    private AnimationSwitcher animationFlow;
    /**
     * The animation index handed to the AnimationSwitcher. It is 0 until startAnimationPhase sets
     * it to 1, and isRunning compares it with the switcher's selected index.
     */
    private int phase; 
    /**
     * startTargets are disabled as soon as disappearing begins; finishTargets are disabled only
     * once the renderable is no longer drawable.
     */
    private List<Component> finishTargets;
    private List<Component> startTargets;
    private Spawner spawner;
    private BoneFollower boneFollower;
    private AnimationController animator;
    
    public Transition(TransitionType type) {
    	typeId = id;
    	this.type = type;
        finishTargets = new ArrayList<Component>();
        startTargets = new ArrayList<Component>();
        enabled = false;
    }

    @Override
    protected final void onEntityChanged() {
        super.onEntityChanged();
        // The renderable is the one required sibling, because update calls it unconditionally. The
        // lookups after it may leave their fields null.
        renderable = (Renderable) entity.getComponent(Renderable.typeId);
        if (renderable == null) {
            throw new MissingComponentException(Renderable.class);
        }
        fallFader = (Fader) entity.getComponent(Fader.typeId);
        fade = (ScaleTween) entity.getComponent(ScaleTween.baseId);
        sizer = (Zoomer) entity.getComponent(Zoomer.typeId);
        tweener = (Tweener) entity.getComponent(Tweener.typeId);
        bounds = (Bounds) entity.getComponent(Bounds.typeId);
        animationFlow = (AnimationSwitcher) entity.getComponent(AnimationSwitcher.baseId);
        animator = (AnimationController) entity.getComponent(AnimationController.typeId);
        boneFollower = (BoneFollower) entity.getComponent(BoneFollower.typeId);
        spawner = (Spawner) entity.getComponent(Spawner.typeId);
        
        // For Shrink, the zoomer's scale and position targets are set to 0 as soon as the entity
        // is known. disappear sets them again before it calls prepare.
        switch (type) {
        case Shrink:
        	if (sizer != null) {
            	sizer.setTargetScale(0);
            	sizer.setTargetPosition(0);
        	}
        	break;
        default:
        	break;
        }
    }
    
    public final void addListener(TransitionListener listener) {
    	// A listener that is already registered is ignored, so each registered listener gets each
    	// callback once.
    	if (!listeners.contains(listener)) listeners.add(listener);
    }
    public final void removeListener(TransitionListener listener) {
    	listeners.remove(listener);
    }
    public final void clearListeners() {
    	listeners.clear();
    }
    
    public final void startAnimationPhase() {
    	phase = 1;
    }
    
    public final String getName() {
    	return name;
    }
    
    public final void setName(String name) {
    	this.name = name;
    }

    public final void setType(TransitionType type) {
    	this.type = type;
    }
    
    public final void addStartTarget(Component start) {
    	startTargets.add(start);
    }
    
    public final void addFinishTarget(Component finish) {
    	finishTargets.add(finish);
    }
    
    /**
     * ORs one check for each sibling, and each check counts only when the configured type matches.
     * For example, with type Fade, only an enabled ScaleTween that is not growing counts. This
     * component's own enabled flag is ORed in last, so the result stays true for as long as the
     * component is enabled.
     */
    public final boolean isRunning() {
    	boolean result = false;
    	if (fallFader != null) {
    		result |= (fallFader.isEnabled() && type == TransitionType.FallFade);
    	}
    	if (fade != null) {
    		result |= (fade.isEnabled() && !fade.isGrowing() && type == TransitionType.Fade);
    	}
    	if (animationFlow != null) {
    		result |= (animationFlow.isPlaying() && animationFlow.getSelectedIndex() == phase && type == TransitionType.Animation);
    	}
    	if (animator != null) {
    		result |= (type == TransitionType.Animation && animator.isPlaying(name));
    	}
    	if (sizer != null) {
    		result |= (sizer.isEnabled() && type == TransitionType.Shrink);
    	}
    	if (sizer != null) {
    		result |= (sizer.isEnabled() && type == TransitionType.Enlarge);
    	}
    	if (tweener != null) {
    		result |= (tweener.isEnabled() && type == TransitionType.Shrink);
    	}
    	if (tweener != null) {
    		result |= (tweener.isEnabled() && type == TransitionType.Enlarge);
    	}
    	
    	result |= enabled;
    	
    	return result;
    }
    
    /**
     * Clears both flags and cancels the effect the type started. For Animation, the switcher is
     * stopped at the current phase and the named controller animation is stopped.
     */
    public final void stop() {
    	this.disappearing = false;
    	this.enabled = false;
    	switch (type) {
        case Hide:
        	break;
        case FallFade:
        	fallFader.stop();
        	break;
        case Fade:
        	fade.setEnabled(false);
        	break;
        case Shrink:
        	if (sizer != null) sizer.setEnabled(false);
        	if (tweener != null && tweener.isEnabled()) tweener.stop();
        	break;
        case Enlarge:
        	if (sizer != null) sizer.setEnabled(false);
        	if (tweener != null && tweener.isEnabled()) tweener.stop();
        	break;
        case Animation:
        	if (animationFlow != null) animationFlow.stopAt(phase);
        	if (animator != null) animator.stopAnimation(name);
        	break;
        default:
        	break;
        }
    }
    
    /**
     * Converts milliseconds to seconds, because update adds its de to elapsed and compares the sum
     * with this value. For example, 1500 becomes 1.5f.
     */
    public final void setDelayMillis(int delay) {
    	this.delay = delay / 1000.0f;
    }
    
    /**
     * With the default delay of 0, delay <= elapsed already holds, so disappear runs inside this
     * call. Otherwise update starts it later.
     */
    public final void start() {
    	this.enabled = true;
    	this.disappearing = false;
    	if (delay <= elapsed) {
    		disappear();
    	}
    }
    
    /**
     * Listeners get onDisappearStart before the effect begins. Hide finishes in this same call: it
     * hides the renderable, disables the component and sends onDisappearFinish right away.
     */
    private void disappear() {
    	disappearing = true;
        if (bounds != null) bounds.setEnabled(false);
        // A spawn still in progress is finished first.
        if (spawner != null && spawner.isSpawning()) spawner.finish();
        
        // Start targets are switched off before the listeners hear onDisappearStart, so listeners
        // already see them disabled.
        for (int i = 0, j = startTargets.size(); i < j; i++) {
    		startTargets.get(i).setEnabled(false);
    	}
    	
        for (int i = 0, j = listeners.size(); i < j; i++) {
    		listeners.get(i).onDisappearStart(this.entity, this);
    	}
        
    	switch (type) {
        case Hide:
        	renderable.setVisible(false);
        	enabled = false;
        	for (int i = 0, j = listeners.size(); i < j; i++) {
        		listeners.get(i).onDisappearFinish(this.entity, this);
        	}
        	break;
        case FallFade:
        	fallFader.start();
        	break;
        case Fade:
        	fade.shrink();
        	break;
        case Shrink:
        	// The zero targets are applied again before prepare, so a Shrink still ends at scale 0
        	// even if the targets were changed since attachment.
        	if (sizer != null) {
	        	sizer.setTargetScale(0);
	        	sizer.setTargetPosition(0);
	        	sizer.prepare();
        	}
        	// The tweener is started only when it is idle, so a retract or extend that is already
        	// running is not restarted.
        	if (tweener != null && !tweener.isEnabled()) tweener.startRetracting();
        	break;
        case Enlarge:
        	if (tweener != null && !tweener.isEnabled()) tweener.startExtending();
        	break;
        case Animation:
        	if (animationFlow != null) animationFlow.playAnimation(phase);
        	if (animator != null) {
        		// Other animations on the controller are cleared before the named one plays, so
        		// only that clip decides when the transition ends.
        		animator.clearAnimations();
        		animator.playAnimationMixed(name, false, 4);
        	}
        	break;
        default:
        	break;
        }
    }
    
    @Override
	public final void update(float de) {
    	if (enabled)         
    	{
    		// Time accumulates only when a delay is set; with delay 0, the check below always
    		// passes. For example, with delay 0.5 and de 0.016, elapsed first reaches 0.5 on the
    		// 32nd update (0.512).
    		if (delay > 0) this.elapsed += de;
    		
    		if (delay <= elapsed) {
    			if (!disappearing) {
    				disappear();
    			}
    			
	        	// For Animation, the transition ends when the switcher stops playing. The entity
	        	// is then hidden and detached from its bone, and the timer and flag are reset so
	        	// the same transition can be started again.
	        	if (type == TransitionType.Animation && animationFlow != null) {
	        		if (!animationFlow.isPlaying()) {
	        			renderable.setVisible(false);
	        			if (boneFollower != null) boneFollower.detach2();
	    	        	enabled = false;
	    	        	elapsed = 0;
	    	        	disappearing = false;
	        		}
	        	}
	        	
	        	// The same ending applies when the controller's named animation has stopped, so
	        	// either animation source can finish the transition.
	        	if (type == TransitionType.Animation && animator != null) {
	        		if (!animator.isPlaying(name)) {
	        			renderable.setVisible(false);
	        			if (boneFollower != null) boneFollower.detach2();
	    	        	enabled = false;
	    	        	elapsed = 0;
	    	        	disappearing = false;
	        		}
	        	}
    	        	
    			// Applies to every type: once the renderable no longer draws, this component
    			// disables itself, resets its timer and switches off each finish target.
    			if (!renderable.isDrawable()) {
    	        	setEnabled(false);
    	        	elapsed = 0;
    	        	disappearing = false;
    	        	for (int i = 0, j = finishTargets.size(); i < j; i++) {
    	        		finishTargets.get(i).setEnabled(false);
    	        	}
    	        }

    			// isRunning includes enabled, so the finish callbacks fire only on an update where
    			// one of the branches above has just disabled the component and no matching
    			// sibling effect is still running.
    			int count = listeners.size();
    			if (count > 0 && !isRunning()) {
    				for (int i = 0; i < count; i++) {
    					listeners.get(i).onDisappearFinish(this.entity, this);
    				}
    			}
    		}
    	}
    }
}
