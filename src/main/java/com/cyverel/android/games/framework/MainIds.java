/*
 * Holds one public static final int constant and no behaviour.
 */
package com.cyverel.android.games.framework;

public final class MainIds {

    // fields
    public final static int main = 2130903057;
}
