/*
 * Binds a Canvas to the given bitmap, so anything drawn through canvas changes that bitmap's
 * pixels; paint, srcRect and dstRect are allocated once for reuse.
 */
package com.cyverel.android.games.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyverel.android.games.framework.Marker;

public final class AndroidPixmapCanvas
  implements Marker
{
  AssetManager assets;
  Canvas canvas;
  Bitmap bitmap;
  Paint paint;
  Rect srcRect = new Rect();
  Rect dstRect = new Rect();
  
  public AndroidPixmapCanvas(AssetManager paramAssetManager, Bitmap paramBitmap)
  {
    this.assets = paramAssetManager;
    this.bitmap = paramBitmap;
    this.canvas = new Canvas(paramBitmap);
    this.paint = new Paint();
  }
}
