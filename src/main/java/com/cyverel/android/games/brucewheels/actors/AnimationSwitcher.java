/*
 * Component that keeps a numbered set of animations for its entity, plays one at a time and, on
 * each update, copies the playing animation's current frame into the entity's Renderable.
 * Animations are numbered 0, 1, 2 and so on in the order addAnimation is called, and playAnimation
 * and stopAt select by that number. The component switches itself off once the current animation
 * stops playing or none is selected.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.Animation;

import java.util.HashMap;

public class AnimationSwitcher extends Component {
	/**
	 * Static, so every new instance overwrites it with its own id.
	 */
	public static int baseId;
	
	private HashMap<Integer, Animation> animations;
	
	private Animation current;
	private Renderable renderer;
	private int selectedIndex;
	
	private int nextIndex;
	
	public AnimationSwitcher() {
		super();
		baseId = id;
			
		animations = new HashMap<Integer, Animation>();
		
		// Stays -1 until playAnimation is first called.
		selectedIndex = -1;
		
		nextIndex = 0;
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();

		// Must be set before playAnimation, because update writes frames through this reference.
		renderer = (Renderable)entity.getComponent(Renderable.typeId);
	}
	public final void addAnimation(Animation animation) {
		animations.put(nextIndex, animation);
		
		++nextIndex;
	}
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	/**
	 * The index must have been added; otherwise current becomes null and start() throws. The
	 * update(0) call pushes the first frame to the renderer at once instead of waiting for the
	 * next tick.
	 */
	public final void playAnimation(int index) {
		if(current != null)
			current.stop();
		
		selectedIndex = index;
		current = animations.get(index);
		current.start();
		
		enabled = true;
		update(0);
	}
	/**
	 * Changes current but leaves selectedIndex as it was.
	 */
	public final void stopAt(int index) {
		current = animations.get(index);
		
		current.stop();
		
		enabled = false;
	}
	public final boolean isPlaying() {
		// status 1 means the animation is playing
		return 	current != null ?
				(current.status == 1) :
				false;
	}
	@Override
	public final void update(float delta) {
		if(enabled) {
			if(current != null) {
				// Any status other than 1 counts as not playing and disables the component.
				if(current.status == 1) {		
					current.update(delta);
	
					renderer.setRegion(current.getFrame());
				}
				else {
					enabled = false;
				}
			}
			else {
				enabled = false;
			}
		}
	}

}
