/*
 * Angle helpers in degrees: a signed shortest difference, a between-angles test and a proportional
 * turn step built on that difference.
 */
package com.cyverel.android.games.framework.math;

public final class MathUtils
{
	public static float DEG_TO_RAD = 0.017453294F;
    public static float RAD_TO_DEG = 57.295776F;
    
    public static float angleDifference(float angle1, float angle2) 
    {
    	// Wraps angle1 − angle2 into [−180, 180), so 10 and 350 give 20.
    	return (((angle1 - angle2) % 360.0f) + 540.0f) % 360.0f - 180.0f;
    }

    public static boolean isBetweenAngles(float start, float end, float value) 
    {
        float valueStart = angleDifference(value, start);
        float valueEnd = angleDifference(value, end);
        float startEnd = end - start;

        valueStart = valueStart < 0 ? -valueStart : valueStart;
        valueEnd = valueEnd < 0 ? -valueEnd : valueEnd;
        startEnd = startEnd < 0 ? -startEnd : startEnd;

        // Passes when the two absolute distances sum to no more than |end − start|. With start 0
        // and end 90, a value of 45 passes, while 100 sums to 110 and fails.
        return valueStart + valueEnd <= startEnd;
    }
    
    public static float turnAmount(float currentDirection, float targetDirection, float percent, float threshold)
    {
    	float da = angleDifference(targetDirection, currentDirection);

    	int direction = 1;
    	if (da >= 0) {
    	    direction = 1;
    	} else {
    	    da = -da;
    	    direction = -1;
    	}

    	float turnBy = 0;

    	// A difference at or below threshold returns 0; otherwise turning from 350 to 10 with
    	// percent 0.5 gives +10.
    	if (da > threshold) {
    	    turnBy = da * percent * direction;
    	} 
    	
    	return turnBy;
    }
}
