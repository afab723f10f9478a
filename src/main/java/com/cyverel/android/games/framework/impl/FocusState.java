/*
 * Window focus state, with Unknown kept apart from both Focused and Unfocused.
 */
package com.cyverel.android.games.framework.impl;

enum FocusState {
  Unknown, Focused, Unfocused
}
