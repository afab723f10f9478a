/*
 * Which collision shape a Bounds holds, telling CollisionManager which field to read.
 */
package com.cyverel.android.games.framework.entity;

public enum ShapeType {
	Rectangle,
	Circle;
}
