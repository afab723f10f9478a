/*
 * Tags queued geometry as quads (SPRITE) or indexed triangle meshes (MESH).
 */
package com.cyverel.android.games.framework.gl;

public enum BatchMode {
    SPRITE,
    MESH;

    private BatchMode() {
    }
}
