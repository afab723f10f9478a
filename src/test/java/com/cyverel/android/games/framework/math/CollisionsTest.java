package com.cyverel.android.games.framework.math;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollisionsTest {

    @Test
    public void touchingCirclesOverlapButSeparateOnesDoNot() {
        assertTrue(Collisions.circlesOverlap(new Circle(0, 0, 1), new Circle(2, 0, 1)));
        assertFalse(Collisions.circlesOverlap(new Circle(0, 0, 1), new Circle(2.01f, 0, 1)));
    }

    @Test
    public void circleAgainstRotatedRectangle() {
        // A 4 x 0.2 bar centred at (0, 0); a circle above its right end.
        Rectangle bar = new Rectangle(-2, -0.1f, 4, 0.2f);
        Circle circle = new Circle(1.5f, 0.5f, 0.3f);
        assertFalse(Collisions.circleIntersectsRectangle(circle, bar, 0));
        // Turned by 20 degrees the bar's right end rises to meet the circle; by -20 it falls away.
        assertTrue(Collisions.circleIntersectsRectangle(circle, bar, 20));
        assertFalse(Collisions.circleIntersectsRectangle(circle, bar, -20));
    }
}
