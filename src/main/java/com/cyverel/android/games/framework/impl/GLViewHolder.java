/*
 * Pairs a GLSurfaceView with a GL10 handle; gl stays null until something assigns it.
 */
package com.cyverel.android.games.framework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

public final class GLViewHolder {
  GLSurfaceView view;
  GL10 gl;

  GLViewHolder(GLSurfaceView view) {
    this.view = view;
  }
}
