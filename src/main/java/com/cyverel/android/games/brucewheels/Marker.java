/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.cyverel.android.games.brucewheels;

public interface Marker {
}
