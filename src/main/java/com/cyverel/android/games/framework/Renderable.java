/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package com.cyverel.android.games.framework;

public interface Renderable {
}
