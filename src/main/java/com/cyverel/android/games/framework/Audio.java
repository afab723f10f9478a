package com.cyverel.android.games.framework;

/**
 * Audio support interface.
 */
public interface Audio {
}
