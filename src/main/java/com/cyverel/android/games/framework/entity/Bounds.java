/*
 * Holds an entity's collision shape, a circle or a rectangle placed by its center, plus a category
 * and a bit set of flags naming the categories it may collide with. Only the shape field matching
 * shape is set. Entity.setPosition calls translate to keep the shape on the entity, and
 * CollisionManager reads the shape and canCollideWith to test pairs.
 */
package com.cyverel.android.games.framework.entity;

import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.math.Circle;
import com.cyverel.android.games.framework.math.Rectangle;

public class Bounds extends Component {
	
	private Rectangle rectangle;
	private Circle circle;
	private ShapeType shape;
	private int category;
	private TouchEvent position = new TouchEvent();
	private int flags;
	public static int typeId;
	
	/**
	 * Each public constructor chains here to publish the class id, already assigned by Component,
	 * in the static typeId.
	 */
	private Bounds() {
		typeId = id;
	}

	public final TouchEvent getPosition() {
		return position;
	}

	public final void setPosition(TouchEvent position2) {
		position.set(position2);
	}

	public Bounds(float cx, float cy, float radius, int cat) {
		this();
		circle = new Circle(cx, cy, radius);
		category = cat;
		shape = ShapeType.Circle;
	}
	
	public Bounds(float x, float y, float width, float height, int cat) {
		this();
		// The x, y given is the center: a center of 10 with width 4 passes 8 to Rectangle.
		rectangle = new Rectangle(x - width/2, y - height/2, width, height);
		category = cat;
		shape = ShapeType.Rectangle;
	}
	
	final public void addFlag(int flag) {
		flags |= flag;
	}
	
	final public void removeFlag(int flag) {
		// Clears only when every bit of flag is set; a partly set multi-bit flag stays as it is.
		if (hasFlag(flag))
			flags &= ~flag;
	}

	public final float getRadius() {
		return circle.getRadius();
	}

	/**
	 * Width of the shape: the rectangle's width, or a circle's diameter.
	 */
	public final float getWidth() {
		return shape == ShapeType.Rectangle ? rectangle.width : 2 * circle.getRadius();
	}

	/**
	 * Height of the shape: the rectangle's height, or a circle's diameter.
	 */
	public final float getHeight() {
		return shape == ShapeType.Rectangle ? rectangle.height : 2 * circle.getRadius();
	}

	public final void inflate() {
		circle.setRadius(circle.getRadius() * 1.5f);
	}

	public final Rectangle getRectangle() {
		return rectangle;
	}

	public final Circle getCircle() {
		return circle;
	}

	public final void translate(float x, float y) {
		if (circle != null) {
			circle.setPosition(x, y);
		}		
		
		if (rectangle != null)
			rectangle.setCenter(x, y);
	}

	public final ShapeType getShape() {
		return shape;
	}

	@Override
	public final void update(float deltaSeconds) {
		
		
	}

	public final int getCategory() {
		return category;
	}

	/**
	 * True when all bits of the other entity's category are in these flags: flags 0b0110 with
	 * category 0b0100 passes, and category 0 always passes.
	 */
	public final boolean canCollideWith(Entity entity) {
		return hasFlag(entity.getBounds().category);
	}
	
	private boolean hasFlag(int flag) {
		return (flags & flag) == flag;
	}
}
