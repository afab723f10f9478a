/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package com.cyverel.android.games.framework;

public final class GameException extends RuntimeException {

    public GameException(String string) {
        super(string);
    }
}
