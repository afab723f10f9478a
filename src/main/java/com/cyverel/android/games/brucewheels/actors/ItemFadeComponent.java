/*
 * Holds per-item state flags, a level number and a reference to an item Entity, and reports
 * completion to an ItemFadeListener. Its update does nothing, so the flags change only through the
 * explicit clear methods and complete. onEntityChanged caches the entity's sibling components when
 * the component is attached.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;

public final class ItemFadeComponent extends Component {
	public static int typeId = 0;

	/**
	 * running and ready start true and can only be cleared. done starts false, is set only by
	 * complete and is cleared by clearDone.
	 */
	private boolean done = false, running = true, ready = true;
	private Renderable shaderProgram;
	private Tweener effects;
	private int level;
	private TransitionType fadeIn = TransitionType.Fade;
	private TransitionType fallFade = TransitionType.FallFade;
	private Spawner scoreKeeper;
	private Transition hitState;
	private ItemFadeListener listener;
	private Entity item;
	private ScaleTween spawner;

	public ItemFadeComponent() {
		typeId = id;
	}

	@Override
	protected void onEntityChanged() {
		super.onEntityChanged();
		scoreKeeper = (Spawner) (entity.getComponent(Spawner.typeId));
		hitState = (Transition) (entity.getComponent(Transition.typeId));
		spawner = (ScaleTween) (entity
				.getComponent(ScaleTween.baseId));
		shaderProgram = (Renderable) (entity
				.getComponent(Renderable.typeId));
		effects = (Tweener) (entity.getComponent(Tweener.typeId));
	}
	
	public void setListener(ItemFadeListener listener) {
		this.listener = listener;
	}
	
	public Entity getItem() {
		return item;
	}
	
	public void setItem(Entity item) {
		this.item = item;
	}

	public boolean isRunning() {
		return running;
	}

	public void stopRunning() {
		running = false;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public void clearReady() {
		ready = false;
	}
	
	public boolean isDone() {
		return done;
	}
	
	public void clearDone() {
		done = false;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void update(float deltaTime) {
	}

	/**
	 * A listener must be set first. With none, the call below throws a NullPointerException after
	 * done is already true.
	 */
	public void complete() {
		done = true;
		listener.onItemComplete(this);
	}
}
