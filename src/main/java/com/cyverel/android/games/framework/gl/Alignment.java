/*
 * Two alignment choices: centered or left; the enum adds no behavior.
 */
package com.cyverel.android.games.framework.gl;

public enum Alignment {
    Center,
    Left;

    private Alignment() {
    }
}
