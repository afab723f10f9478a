/*
 * Base for game screens: subclasses supply the per-frame update and their actor array, while this
 * class tracks whether the screen has been entered and can wrap the actors in an EntityManager
 * root.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.EntityManager;

public abstract class Screen {
	public abstract void update(float deltaTime);

	public abstract Entity[] getActors();

	private EntityManager root;

	private boolean entered = false;

	public final boolean isEntered() {
		return this.entered;
	}

	public void enter() {
		this.entered = true;
	}

	public final EntityManager getRoot() {
		return this.root;
	}

	public void exit() {
		this.entered = false;
	}

	/**
	 * getActors is called before the root exists, so the subclass must have built its array by
	 * then; a null array makes the loop throw.
	 */
	protected final void buildRoot() {
		Entity[] actors = getActors();
		root = new EntityManager(this);
		for (Entity e : actors) {
			root.addEntity(e);
		}
	}

	public void dispose() {
	}

	public String[] getAssetNames() {
		return new String[] {};
	}
}
