/*
 * SplashScreen's lifecycle states; its update animates only while RUNNING.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum SplashState {
    UNINITIALIZED, RUNNING, QUIT
}
