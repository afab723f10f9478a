/*
 * Lifecycle flag of LevelSelectScreen; its update advances entities only in RUNNING.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum ScreenState2 {
    UNINITIALIZED,
    RUNNING,
    QUIT
}
