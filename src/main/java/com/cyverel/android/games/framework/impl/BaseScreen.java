package com.cyverel.android.games.framework.impl;

import com.cyverel.android.games.framework.Screen;

/**
 * Screen of a GLGame. finish is called when the screen is done, before the game moves on to the
 * next one.
 */
public abstract class BaseScreen extends Screen {

  public abstract void finish();
}
