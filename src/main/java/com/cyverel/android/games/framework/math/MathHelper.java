/*
 * Clamps a float into [0,1]: 1.4 gives 1 and -0.2 gives 0.
 */
package com.cyverel.android.games.framework.math;

public final class MathHelper
{
	public static float clamp01(float value)
    {
        return Math.max(0, Math.min(1, value));
    }
}
