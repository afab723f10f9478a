/*
 * RealmMenuScreen's lifecycle states; its update advances entities only while RUNNING.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum ScreenState {
    UNINITIALIZED, RUNNING, QUIT
}
