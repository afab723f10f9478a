/*
 * Kinds of drawing Renderable.getType reports, based on which source is set.
 */
package com.cyverel.android.games.framework.entity;

public enum RenderType {
	Quad,
	Sprite, 
	SpriteFont,
	Skeleton
}
