/*
 * Layout modes that ItemArranger.arrange switches on to place its items.
 */
package com.cyverel.android.games.brucewheels.layout;

public enum Alignment {
    HORIZONTAL,
    CENTER_HORIZONTAL,
    COLUMNS,
    CENTER_VERTICAL,
    RIGHT_VERTICAL,
    LEFT_VERTICAL
}
