package com.cyverel.android.games.framework.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cyverel.android.games.framework.impl.GLGame;
import com.cyverel.android.games.framework.math.Vector2;

public final class Camera2D {
    public final float viewHeight;
    public final float viewWidth;
    public boolean dirty;
    private float zoom;
    private final Vector2 position;
    private float[] matrix = new float[16];
    /**
     * The screen size is read once at construction, so the view must already be laid out. Later
     * resizes are not picked up.
     */
    public final int screenWidth = GLGame.glView.getWidth();
    public final int screenHeight = GLGame.glView.getHeight();

    /**
     *
     * @param viewWidth The width of the camera view
     * @param viewHeight The height of the camera view
     */
    public Camera2D(float viewWidth, float viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.position = new Vector2(viewWidth / 2.0f, viewHeight / 2.0f);
        this.zoom = 1.0F;

        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        this.updateMatrix();
    }

    /**
     * Rebuilds the orthographic projection matrix centered on the
     * camera position.
     */
    private void updateMatrix() {
        // The visible area scales with zoom. At zoom 2 the camera shows twice viewWidth by
        // viewHeight, centred on position.
        Matrix.orthoM(this.matrix, 0, position.x - viewWidth * zoom / 2, position.x
                        + viewWidth * zoom / 2,
                position.y - viewHeight * zoom / 2,
                position.y + viewHeight * zoom / 2, 1, -1);
        this.dirty = false;
    }

    /**
     * Calls updateMatrix if dirty is true
     */
    public final void updateIfDirty() {
        if (this.dirty) {
            updateMatrix();
        }
    }

    /**
     * Transforms a point in screen coordinates into a point in world coordinates,
     * writing the result back into the vector.
     *
     * @param vector The vector to transform
     */
    public final void toWorld(Vector2 vector) {
        // Screen y grows downward, so y is flipped. Example: with a 1080 screen, viewWidth 20,
        // zoom 1 and camera x 10, touch x=540 maps to 10.
        vector.x = (vector.x / screenWidth) * viewWidth * zoom;
        vector.y = (1 - vector.y / screenHeight) * viewHeight * zoom;

        vector.x += position.x;
        vector.y += position.y;

        vector.x -= viewWidth * zoom / 2;
        vector.y -= viewHeight * zoom / 2;
    }

    /**
     * Scales the vector by the ratio of view size to screen size.
     *
     * @param vector The vector to transform
     */
    public final void toScreen(Vector2 vector) {
        // Only rescales by the size ratio and ignores zoom and position. With 1080/20 = 54, x=540
        // becomes 10.
        vector.x /= (screenWidth / viewWidth);
        vector.y /= (screenHeight / viewHeight);

    }


    /**
     * Returns the projection matrix
     * @return Matrix
     */
    public final float[] getMatrix() {
        // Returns the internal array. Call updateIfDirty() first so it reflects the latest
        // position and zoom.
        return this.matrix;
    }

    /**
     * Sets the zoom to 1 and marks the matrix for update
     */
    public final void resetZoom() {
        this.zoom = 1;
        this.dirty = true;
    }

    /**
     *
     * @param x The x position of the camera
     * @param y The y position of the camera
     */
    public final void setPosition(float x, float y) {
        this.position.x = x;
        this.position.y = y;
        // The matrix is rebuilt only when updateIfDirty() is called.
        this.dirty = true;
    }

}
