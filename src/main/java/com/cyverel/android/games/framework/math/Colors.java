/*
 * Colour constants and helpers over four-element float arrays holding red, green, blue and alpha,
 * each meant to lie in 0 to 1. Some constants are written directly; others are converted from
 * 0–255 values by toUnitRange during class initialisation. Helpers write their results into arrays
 * the caller passes in rather than allocating new ones. The constants are plain public arrays, so
 * any helper that writes into one changes it for every user.
 */
package com.cyverel.android.games.framework.math;

public final class Colors 
{
	public static final float[] CLEAR = {0f, 0f, 0f, 0f};
	public static final float[] WHITE = {1f, 1f, 1f, 1f};
	public static final float[] BLACK = {0f, 0f, 0f, 1f};
	
	public static final float[] YELLOW = {1f, 1f, 0f, 1f};
	public static final float[] RED = {1f, 0f, 0f, 1f};
	/**
	 * toUnitRange divides each channel by 255, so {255,127,0,255} becomes {1, about 0.498, 0, 1}.
	 */
	public static final float[] ORANGE = toUnitRange(new float[]{255f, 127f, 0f, 255f}, new float[4]);
	public static final float[] DARK_ORANGE = toUnitRange(new float[]{255f, 140f, 0f, 255f}, new float[4]);
	public static final float[] OLIVE = toUnitRange(new float[]{219f, 219f, 112f, 255f}, new float[4]);
	public static final float[] PALE_OLIVE = toUnitRange(new float[]{234f, 234f, 174f, 255f}, new float[4]);
	public static final float[] PALE_GOLD = toUnitRange(new float[]{255f, 236f, 139f, 255f}, new float[4]);
	public static final float[] GOLD = toUnitRange(new float[]{255f, 185f, 15f, 255f}, new float[4]);
	public static final float[] BLUE = toUnitRange(new float[]{24f, 116f, 205f, 255f}, new float[4]);
	public static final float[] CREAM = toUnitRange(new float[]{255f, 250f, 205f, 255f}, new float[4]);
	public static final float[] PINK = toUnitRange(new float[]{255f, 187f, 255f, 255f}, new float[4]);
	public static final float[] MINT = toUnitRange(new float[]{193f, 255f, 193f, 255f}, new float[4]);
	public static final float[] CYAN = toUnitRange(new float[]{0f, 255f, 255f, 255f}, new float[4]);
	public static final float[] BRIGHT_YELLOW = toUnitRange(new float[]{255f, 245f, 80f, 255f}, new float[4]);
	public static final float[] LIGHT_YELLOW = toUnitRange(new float[]{255f, 255f, 137f, 255f}, new float[4]);
	public static final float[] SOFT_YELLOW = toUnitRange(new float[]{255f, 255f, 189f, 255f}, new float[4]);
	public static final float[] DARK_GRAY = toUnitRange(new float[]{51f, 51f, 51f, 255f}, new float[4]);
	public static final float[] GRAY = toUnitRange(new float[]{153f, 153f, 153f, 255f}, new float[4]);
	public static final float[] LIGHT_GRAY = toUnitRange(new float[]{204f, 204f, 204f, 255f}, new float[4]);

	// Game palette. Text colours stay light so they read on the black clear colour.
	public static final float[] TEXT = {1f, 0.98f, 0.8f, 1f};
	public static final float[] TEXT_FLASH = {1f, 0.5f, 0f, 1f};
	public static final float[] MENU_TEXT = {1f, 1f, 0.54f, 1f};
	public static final float[] SCORE = {1f, 0.93f, 0.55f, 1f};
	public static final float[] RECORD_TEXT = {0.76f, 1f, 0.76f, 1f};
	public static final float[] GAME_OVER_TEXT = {1f, 0.35f, 0.35f, 1f};
	public static final float[] HURRY_COLOR = {1f, 0.2f, 0.2f, 1f};
	public static final float[] MULTIPLIER_COLOR = {0f, 1f, 1f, 1f};
	public static final float[] PERFECT_COLOR = {1f, 0.73f, 0.06f, 1f};
	public static final float[] PRIMARY = {0.09f, 0.45f, 0.8f, 1f};
	public static final float[] ACCENT = {1f, 0.55f, 0f, 1f};
	public static final float[] NEUTRAL = {0.8f, 0.8f, 0.8f, 1f};
	public static final float[] TRANSITION = {0.1f, 0.1f, 0.18f, 1f};
	// Translucent, premultiplied like every colour sent to the default blend.
	public static final float[] OVERLAY = {0f, 0f, 0f, 0.6f};
	public static final float[] overlayColor = {0.04f, 0.04f, 0.08f, 0.8f};
	public static final float[] PLATFORM_LIGHT = {1f, 1f, 0.74f, 1f};
	public static final float[] PLATFORM_FLASH = {1f, 1f, 1f, 1f};
	public static final float[] PATTERN_FIRST = {0.09f, 0.45f, 0.8f, 1f};
	public static final float[] PATTERN_SECOND = {1f, 0.73f, 1f, 1f};
	public static final float[] PATTERN_THIRD = {0.76f, 1f, 0.76f, 1f};
	public static final float[] PATTERN_FOURTH = {1f, 0.73f, 0.06f, 1f};
	public static final float[] PALETTE_PRIMARY = {0.09f, 0.45f, 0.8f, 1f};
	public static final float[] PALETTE_SECONDARY = {1f, 0.55f, 0f, 1f};
	public static final float[] PALETTE_ACCENT = {1f, 0.96f, 0.31f, 1f};
	public static final float[] GRID = {0.2f, 0.2f, 0.2f, 1f};
	public static final float[] SPIN_FORCE = {0.3f, 0.6f, 1f, 1f};
	public static final float[] DRIFT_FORCE = {0.5f, 1f, 0.5f, 1f};
	public static final float[] DROP_FORCE = {1f, 0.5f, 0.5f, 1f};
	public static final float[] BOUNCE_FORCE = {1f, 1f, 0.5f, 1f};
	
	/**
	 * Linear blend where percent 0 gives start and 1 gives end. percent is not clamped, so values
	 * outside 0..1 extrapolate. Example: BLACK to WHITE at 0.25 gives 0.25 in each colour channel
	 * and alpha 1. Returns results so calls can chain.
	 */
	public static float[] interpolate(float[] start, float[] end, float percent, float[] results)
	{
		float p = 1 - percent;
		results[0] = (end[0] * percent) + (start[0] * p);
		results[1] = (end[1] * percent) + (start[1] * p);
		results[2] = (end[2] * percent) + (start[2] * p);
		results[3] = (end[3] * percent) + (start[3] * p);
		
		return results;
	}
	
	/**
	 * Writes the values as given, with no clamping.
	 */
	public static void set(float[] color, float r, float g, float b, float a)
	{
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

    /**
     * Each channel is shifted and then clamped to [0,1], so adding 0.3 to a red of 0.9 leaves 1.
     */
    public static void adjust(float[] color, float dr, float dg, float db, float da)
    {
        color[0] += dr;
        color[1] += dg;
        color[2] += db;
        color[3] += da;

        if(color[0] < 0) color[0] = 0;
        if(color[0] > 1) color[0] = 1;
        if(color[1] < 0) color[1] = 0;
        if(color[1] > 1) color[1] = 1;
        if(color[2] < 0) color[2] = 0;
        if(color[2] > 1) color[2] = 1;
        if(color[3] < 0) color[3] = 0;
        if(color[3] > 1) color[3] = 1;
    }
	
	/**
	 * color and results may be the same array, as parseHex uses it, because each slot is read
	 * before it is written.
	 */
	private static float[] toUnitRange(float[] color, float[] results)
	{
		results[0] = color[0] * (1f / 255f);
		results[1] = color[1] * (1f / 255f);
		results[2] = color[2] * (1f / 255f);
		results[3] = color[3] * (1f / 255f);
		return results;
	}
	
	/**
	 * Expects at least eight hex digits in RRGGBBAA order; each pair is parsed in base 16 and then
	 * scaled to 0..1. A shorter string throws StringIndexOutOfBoundsException, a non-hex pair
	 * throws NumberFormatException, and characters past the eighth are ignored. Example:
	 * "FF000080" gives {1, 0, 0, about 0.502}.
	 */
	public static float[] parseHex(String value, float[] results)
	{
		// hex to base 10
		// RRGGBBAA
		results[0] = Integer.parseInt(value.substring(0, 2), 16);
		results[1] = Integer.parseInt(value.substring(2, 4), 16);
		results[2] = Integer.parseInt(value.substring(4, 6), 16);
		results[3] = Integer.parseInt(value.substring(6, 8), 16);
		
		return toUnitRange(results, results);
	}
	
	/**
	 * Compares all four channels as exact floats, so colours reached by different arithmetic can
	 * differ by rounding and compare unequal.
	 */
	public static boolean isEqual(float[] fromColor, float[] toColor)
	{
		return (fromColor[0] == toColor[0] && fromColor[1] == toColor[1] && fromColor[2] == toColor[2] && fromColor[3] == toColor[3]);
	}
	
	/**
	 * Copies all four channels; both arrays must hold at least four entries.
	 */
	public static void copy(float[] fromColor, float[] toColor)
	{
		toColor[0] = fromColor[0];
		toColor[1] = fromColor[1];
		toColor[2] = fromColor[2];
		toColor[3] = fromColor[3];
	}
	
	/**
	 * Multiplies color by the given factors, channel by channel.
	 */
	public static void multiply(float[] by, float[] color)
	{
		// Does no clamping, unlike add, so factors above 1 can push a channel past 1.
		color[0] *= by[0];
		color[1] *= by[1];
		color[2] *= by[2];
		color[3] *= by[3];
	}

	/**
	 * Adds delta to color, channel by channel, clamped to [0, 1] like adjust.
	 */
	public static void add(float[] delta, float[] color)
	{
		adjust(color, delta[0], delta[1], delta[2], delta[3]);
	}

	/**
	 * Copies red, green and blue only, leaving the target's alpha untouched.
	 */
	public static void copyRgb(float[] fromColor, float[] toColor)
	{
    	toColor[0] = fromColor[0];
    	toColor[1] = fromColor[1];
    	toColor[2] = fromColor[2];
    }
}
