/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyverel.android.games.brucewheels;

public final class Reserved {

}
