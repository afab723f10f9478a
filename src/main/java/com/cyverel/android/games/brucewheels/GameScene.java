package com.cyverel.android.games.brucewheels;

/**
 * The scene a level director keeps a reference to; it carries nothing of its own.
 */
public final class GameScene {
}
