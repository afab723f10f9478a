package com.cyverel.android.games.brucewheels.director;

/**
 * An event recorded by the level director during play.
 */
public class GameEvent {
}
