/*
 * Enumerates game flow states, covering levels, rewards, pausing, game over, transitions, quitting
 * and restarting.
 */
package com.cyverel.android.games.brucewheels.listeners;

public enum GameState {
    UNINITIALIZED,
    RUNNING,
    START_LEVEL,
    REWARD_COLLECT,
    END_LEVEL,
    PAUSED,
    PAUSE_END,
    GAME_OVER_PREPARE,
    GAME_OVER,
    TRANSITION_FINISH,
    QUIT,
    RESTART
}
