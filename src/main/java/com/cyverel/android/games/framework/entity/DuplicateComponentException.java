/*
 * Thrown by Entity.addComponent when a component with the same type id is already attached.
 */
package com.cyverel.android.games.framework.entity;

public final class DuplicateComponentException extends RuntimeException {

	public DuplicateComponentException(Class component) {
		super(component.toString() + " is already part of this entity.");
	}

}
