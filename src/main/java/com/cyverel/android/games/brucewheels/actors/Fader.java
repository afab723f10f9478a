/*
 * Runs a fade-out on an entity. start enables the camera follower and the backdrop and shrinks the
 * ScaleTween, and update then checks that tween every frame. When the tween has disabled itself,
 * the fader turns itself off. If resetCamera is set, it also switches the follower and backdrop
 * off and zeroes the velocity. Finally it notifies the listener. All four sibling components are
 * resolved when the entity is attached, and start, stop and update use them without null checks.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;

public final class Fader extends Component {
	/**
	 * Each constructor call copies the instance's inherited id into this field, and sibling
	 * components pass this value to getComponent to find the fader.
	 */
	public static int typeId;

	private Renderable renderable;
	private CameraFollower cameraFollower;
	private Backdrop backdrop;
	private ScaleTween fade;
	private boolean resetCamera = true;
	
	private FadeListener listener = null;
	
	public Fader() {
		typeId = id;
		// A fader starts disabled, so update does nothing until a start call finds the renderable
		// drawable.
		enabled = false;
	}
	
	public final void setListener(FadeListener listener) {
		this.listener = listener;
	}
	
	@Override
    protected final void onEntityChanged() {
        super.onEntityChanged();
        
        // Each required sibling is looked up once and cached. If any one is missing, this method
        // throws, so the entity must already carry all four when it is set.
        renderable = (Renderable) entity.getComponent(Renderable.typeId);
        if (renderable == null) {
            throw new MissingComponentException(Renderable.class);
        }
        
        cameraFollower = (CameraFollower) entity.getComponent(CameraFollower.typeId);
        if (cameraFollower == null) {
            throw new MissingComponentException(CameraFollower.class);
        }
        
        backdrop = (Backdrop) entity.getComponent(Backdrop.typeId);
        if (backdrop == null) {
            throw new MissingComponentException(Backdrop.class);
        }
        
        fade = (ScaleTween) entity.getComponent(ScaleTween.baseId);
        if (fade == null) {
            throw new MissingComponentException(ScaleTween.class);
        }
    }
	
	public final void start() {
		boolean wasResetCamera = resetCamera;
		// When the renderable is not drawable, the whole call does nothing and the fader stays
		// disabled.
		if (renderable.isDrawable()) {
			this.resetCamera = wasResetCamera;
			cameraFollower.setEnabled(true);
			backdrop.setEnabled(true);
			fade.shrink();
			enabled = true;
		}
	}
	
	public final void stop() {
		enabled = false;
		fade.setEnabled(false);
		// Only when resetCamera is set are the follower and backdrop turned off again and
		// velocity.x and velocity.y zeroed.
		if (resetCamera){
			cameraFollower.setEnabled(false);
			backdrop.setEnabled(false);
			entity.velocity.x = 0;
			entity.velocity.y = 0;
		}
	}
	
	@Override
    public final void update(float de) {
    	if (enabled)         
    	{
    		// The three checks test the same tween state, so on the frame the tween stops, the
    		// fader disables itself, cleans up and notifies in one pass. Because enabled is now
    		// false, later updates skip this block, and the listener fires once per start.
    		if (!fade.isEnabled()) {
    			enabled = false;
    		}
    		if (resetCamera && !fade.isEnabled()) {
    			cameraFollower.setEnabled(false);
    			backdrop.setEnabled(false);
    			entity.velocity.x = 0;
    			entity.velocity.y = 0;
    		}
    		if (!fade.isEnabled() && listener != null) {
    			listener.onFade(getEntity());
    		}
    	}
    }
}
