package com.cyverel.android.games.framework;

/**
 * Describes a touch event.
 * 
 */
public final class TouchEvent {

    /**
     * Touch event type flags.
     */
    public static final int TOUCH_DOWN = 1, TOUCH_UP = 2,
	    TOUCH_DRAGGED = 4, TOUCH_SINGLETAPUP = 8, TOUCH_SCROLLED = 16,
	    TOUCH_FLING = 32;

    /**
     * Touch event type.
     */
    public int type;

    /**
     * Touch event X coordinate.
     */
    public int x;

    /**
     * Touch event Y coordinate.
     */
    public int y;

    /**
     * Touch event starting X coordinate.
     */
    public int startX;

    /**
     * Touch event starting Y coordinate.
     */
    public int startY;

    /**
     * Touch event fling velocity X.
     */
    public float velocityX;

    /**
     * Touch event fling velocity Y.
     */
    public float velocityY;

    /**
     * Touch event pointer.
     */
    public int pointer = -1;

    /**
     * Touch event pressure.
     */
    public float pressure;


    /**
     * Gets the string representation of the touch event.
     * 
     */
    @Override
    public final String toString() {
	StringBuilder builder = new StringBuilder();

	// Types are matched exactly. A combined flag value such as 3 gets no label and prints only
	// pointer and coordinates.
	if (type == TOUCH_DOWN) {
	    builder.append("touch down, ");
	} else if (type == TOUCH_UP) {
	    builder.append("touch up, ");
	} else if (type == TOUCH_DRAGGED) {
	    builder.append("touch dragged, ");
	} else if (type == TOUCH_SINGLETAPUP) {
	    builder.append("touch single tap up, ");
	} else if (type == TOUCH_SCROLLED) {
	    builder.append("touch scroll, ");
	} else if (type == TOUCH_FLING) {
	    builder.append("touch fling, ");
	}
	// Pointer prints -1 unless it was set, since -1 is its field default.
	builder.append(pointer);
	builder.append(",");
	builder.append(x);
	builder.append(",");
	builder.append(y);

	return builder.toString();

    }
    
    /**
     * Copies all fields of the given touch event.
     * 
     * @param event the origin.
     */
   public final  void set(TouchEvent event) {
	// All fields are primitives and are copied by value, so the source event can change afterwards
	// without affecting this one.
	this.type=event.type;
	this.x=event.x;
	this.y=event.y;
	this.startX=event.startX;
	this.startY=event.startY;
	this.velocityX=event.velocityX;
	this.velocityY=event.velocityY;
	this.pointer=event.pointer;
	this.pressure=event.pressure;
    }
}
