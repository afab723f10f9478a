/*
 * Holds one public static final int constant and nothing else.
 */
package com.cyverel.android.games.framework;

public final class GlIds {

    // fields
    public static final int glSurfaceViewMain = 2130968620;
}
