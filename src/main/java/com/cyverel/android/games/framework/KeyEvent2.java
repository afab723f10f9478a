package com.cyverel.android.games.framework;

/**
 * Describes a key event.
 * 
 */
public final class KeyEvent2 {

    /**
     * Key event type.
     */
    public int type;

    /**
     * Key event key code.
     */
    public int keyCode;

    /**
     * Key event char.
     */
    public char keyChar;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();

        // Only type 0 prints as key down; every other value prints as key up.
        if (type == 0) {
            builder.append("key down, ");
        } else {
            builder.append("key up, ");
        }
        builder.append(keyCode);
        builder.append(",");
        builder.append(keyChar);

        return builder.toString();
    }
}
