/*
 * Empty final class: it declares no fields, methods or constructors.
 */
package com.cyverel.android.games.framework;

public final class Defaults {
}
