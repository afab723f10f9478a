/*
 * Unchecked exception whose message says the given component class must be on the entity.
 */
package com.cyverel.android.games.framework.entity;

public final class MissingComponentException extends RuntimeException {

	public MissingComponentException(Class component) {
		super(component.toString() + " must be part of the entity.");
	}

}
