/*
 * Collects 2D quads and indexed triangle meshes in float arrays and draws them with OpenGL ES 2.0
 * using few glDrawElements calls. beginBatch binds a texture and zeroes the counters. The add
 * methods append four floats per vertex (x, y, u, v) plus an RGBA color per vertex. flush copies
 * the filled part of each array into native-order direct buffers, sets attribute pointers and the
 * projection uniform, and draws sprites first, then meshes. Pointer setup is skipped while the
 * shader program id and the batch mode match the previous draw, tracked through lastProgramId and
 * previousType. All quads share one index buffer built in the constructor.
 */
package com.cyverel.android.games.framework.gl;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.cyverel.android.games.framework.impl.GLGame;
import com.cyverel.android.games.framework.math.Vector2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class SpriteBatcher {
    /**
     * Offsets into the 16-float array read by addPackedSprite: four corner positions, two u and
     * two v values, and one RGBA color shared by every corner.
     */
    public static int INDEX_X0 = 0, INDEX_Y0 = 1, INDEX_U0 = 2, INDEX_V0 = 3;
    public static int INDEX_X1 = 4, INDEX_Y1 = 5, INDEX_X2 = 6, INDEX_Y2 = 7;
    public static int INDEX_U1 = 8, INDEX_V1 = 9, INDEX_X3 = 10, INDEX_Y3 = 11;
    public static int INDEX_R0 = 12, INDEX_G0 = 13, INDEX_B0 = 14, INDEX_A0 = 15;
    /**
     * Used when a corner color is null; the batcher only reads it.
     */
    private static final float[] ONES = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * -1 means no program has been seen yet, so the next flush sets pointers and uploads the
     * matrix; reset restores this value.
     */
    private int lastProgramId = -1;
    private Texture currentTexture;
    /**
     * True from beginBatch until endBatch; flush sets the position and texcoord pointers only
     * while this is true.
     */
    private boolean bound = false;
    /**
     * 16 floats per sprite: four vertices of x, y, u, v, in corner order 1 to 4.
     */
    final float[] vertices;
    /**
     * 16 floats per sprite: four RGBA values, written at the same offsets as vertices.
     */
    final float[] colors;
    /**
     * Holds 512 floats, which is 128 vertices of x, y, u, v; meshIndices holds up to 1024 indices.
     */
    final float[] meshVertices;
    final float[] meshColors;
    final short[] meshIndices;
    int[] tempInts;
    /**
     * Next free float index in both vertices and colors; after every add it equals spriteCount *
     * 16.
     */
    private int spriteOffset;
    private int meshCount;
    /**
     * Counts vertices, not floats; the float index is meshVertexCount * 4.
     */
    private int meshVertexCount;
    private int meshIndexCount;
    private int spriteCount;
    private final ShortBuffer spriteIndexBuffer;
    private final FloatBuffer spriteVertexBuffer;
    private final FloatBuffer spriteColorBuffer;
    private final FloatBuffer meshVertexBuffer;
    private final FloatBuffer meshColorBuffer;
    private final ShortBuffer meshIndexBuffer;
    /**
     * Set by beginBatch and endBatch, cleared once flush has drawn something; getPending exposes
     * it.
     */
    private boolean pending = false;
    private BatchMode currentType;
    /**
     * Mode of the last draw; when it differs, flush must point the attributes at the other mode's
     * buffers.
     */
    private BatchMode previousType;
    private float[] projectionMatrix;
    /**
     * Starts true and is set again whenever setProjectionMatrix receives a different array; flush
     * then uploads the matrix.
     */
    private boolean matrixDirty = true;
    private GLGame game;

    /**
     * Sizes the sprite arrays from maxSprites, which must be at least 1. The indices are read as
     * GL_UNSIGNED_SHORT, so the highest vertex number, 4 * maxSprites - 1, must fit in 65535; this
     * limits maxSprites to 16384.
     */
    public SpriteBatcher(int maxSprites, GLGame game, float[] projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
        this.game = game;
        this.vertices = new float[maxSprites * 4 * 4];
        this.colors = new float[maxSprites * 4 * 4];
        this.meshVertices = new float[512];
        this.meshColors = new float[512];
        this.meshIndices = new short[1024];
        this.tempInts = new int[3];
        this.spriteOffset = 0;
        this.meshVertexCount = 0;
        this.meshIndexCount = 0;
        this.spriteCount = 0;

        short[] indices = new short[maxSprites * 6];
        int len = indices.length;
        short j = 0;

        // Each pass writes two triangles, (j, j+1, j+2) and (j+2, j+3, j), for one quad. For
        // example, maxSprites 2 gives 0,1,2,2,3,0,4,5,6,6,7,4.
        for (int i = 0; i < len; j = (short) (j + 4)) {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) (j + 0);
            i += 6;
        }

        int numVertices = maxSprites * 4;
        int numIndices = maxSprites * 6;
        ByteBuffer buffer = ByteBuffer.allocateDirect(numVertices * 4 * 4);
        buffer.order(ByteOrder.nativeOrder());
        ByteBuffer buffer2 = null;
        if (numIndices > 0) {
            // Two bytes per 16-bit index.
            buffer2 = ByteBuffer.allocateDirect(numIndices * 16 / 8);
            buffer2.order(ByteOrder.nativeOrder());
            this.spriteIndexBuffer = buffer2.asShortBuffer();
        } else {
            this.spriteIndexBuffer = null;
        }

        ((Buffer) this.spriteIndexBuffer).clear();
        // The indices never change, so they are filled and flipped once here. flush leaves this
        // buffer at position 0, and glDrawElements reads from that position.
        this.spriteIndexBuffer.put(indices, 0, indices.length);
        ((Buffer) this.spriteIndexBuffer).flip();
        // GL reads client arrays from native memory, so these buffers are direct and use native
        // byte order: 4 bytes per float, 2 per short.
        this.spriteVertexBuffer = ByteBuffer.allocateDirect(this.vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.spriteColorBuffer = ByteBuffer.allocateDirect(this.colors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.meshVertexBuffer = ByteBuffer.allocateDirect(this.meshVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.meshColorBuffer = ByteBuffer.allocateDirect(this.meshColors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.meshIndexBuffer = ByteBuffer.allocateDirect(this.meshIndices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    public final boolean getPending() {
        return this.pending;
    }

    public final BatchMode getCurrentType() {
        return this.currentType;
    }

    /**
     * Rebinds only when given a different Texture object. After reset, currentTexture is null, so
     * the next call always binds. Anything queued but not flushed is dropped, because every
     * counter is zeroed.
     */
    public final void beginBatch(Texture texture) {
        if (texture != this.currentTexture) {
            texture.bind();
            this.currentTexture = texture;
        }

        this.bound = true;

        this.spriteCount = 0;
        this.meshCount = 0;
        this.spriteOffset = 0;
        this.meshVertexCount = 0;
        this.meshIndexCount = 0;
        this.pending = true;
    }

    /**
     * Does not draw. Call flush first, because the counters are zeroed here.
     */
    public final void endBatch() {
        this.bound = false;

        this.spriteCount = 0;
        this.meshCount = 0;
        this.spriteOffset = 0;
        this.meshVertexCount = 0;
        this.meshIndexCount = 0;

        this.pending = true;
    }

    /**
     * Forgets the cached GL state, so the next beginBatch binds its texture and the next flush
     * sets the pointers again.
     */
    public final void reset() {
        this.lastProgramId = -1;
        this.currentTexture = null;
        this.currentType = null;
    }

    public final void flush() {
        ShaderProgram program;
        boolean typeChanged;
        // Sprites are drawn first, in a single call covering every quad queued since the last
        // flush.
        if (this.spriteCount > 0 && this.spriteCount != 0) {
            program = this.game.getProgram();
            // Sprites and meshes use different buffers, so a change of mode forces the pointers to
            // be set again.
            typeChanged = this.previousType != BatchMode.SPRITE;
            // 16 floats per sprite; for example, 3 sprites copy 48 floats.
            int offset = this.spriteCount * 16;
            this.spriteVertexBuffer.put(this.vertices, 0, offset);
            ((Buffer) this.spriteVertexBuffer).flip();
            // When neither the program nor the mode has changed, GL still points at this same
            // native buffer, and the new contents are picked up without another call.
            if (this.bound && (this.lastProgramId != program.getId() || typeChanged)) {
                // glVertexAttribPointer reads from the buffer's current position. Position
                // therefore starts at float 0 and texcoord at float 2, after the position(2) call.
                // The 16-byte stride steps over one interleaved x, y, u, v vertex.
                GLES20.glVertexAttribPointer(program.POSITION_LOCATION, 2, GLES20.GL_FLOAT, false, 16, this.spriteVertexBuffer);
                ((Buffer) this.spriteVertexBuffer).position(2);
                GLES20.glEnableVertexAttribArray(program.POSITION_LOCATION);
                GLES20.glVertexAttribPointer(program.TEXTURECOORD_LOCATION, 2, GLES20.GL_FLOAT, false, 16, this.spriteVertexBuffer);
                GLES20.glEnableVertexAttribArray(program.TEXTURECOORD_LOCATION);
            }

            // A location of -1 means the program has no color attribute, so colors are neither
            // copied nor bound.
            if (program.COLOR_LOCATION != -1) {
                offset = this.spriteCount * 16;
                this.spriteColorBuffer.put(this.colors, 0, offset);
                ((Buffer) this.spriteColorBuffer).flip();
                if (this.lastProgramId != program.getId() || typeChanged) {
                    // A 16-byte stride with 4 floats means the RGBA values are tightly packed.
                    GLES20.glVertexAttribPointer(program.COLOR_LOCATION, 4, GLES20.GL_FLOAT, false, 16, this.spriteColorBuffer);
                    GLES20.glEnableVertexAttribArray(program.COLOR_LOCATION);
                }
            }

            // Uploaded when the program changes or matrixDirty is set.
            if (this.lastProgramId != program.getId() || this.matrixDirty) {
                GLES20.glUniformMatrix4fv(program.MATRIX_LOCATION, 1, false, this.projectionMatrix, 0);
            }

            // Uses only the first spriteCount * 6 shared indices; for example, 3 sprites draw 18
            // indices over vertices 0 to 11.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.spriteCount * 6, GLES20.GL_UNSIGNED_SHORT, this.spriteIndexBuffer);
            ((Buffer) this.spriteVertexBuffer).clear();
            ((Buffer) this.spriteColorBuffer).clear();
            this.spriteCount = 0;
            this.spriteOffset = 0;
            // Remembered so that the next flush can skip pointer setup for the same program.
            this.lastProgramId = program.getId();
            this.pending = false;
            this.previousType = BatchMode.SPRITE;
        }

        // Meshes use the same interleaved layout and attribute setup as sprites, but with their
        // own buffers.
        if (this.meshCount > 0 && this.meshCount != 0) {
            program = this.game.getProgram();
            typeChanged = this.previousType != BatchMode.MESH;
            // 4 floats per stored vertex.
            int offset = this.meshVertexCount * 4;
            this.meshVertexBuffer.put(this.meshVertices, 0, offset);
            ((Buffer) this.meshVertexBuffer).flip();
            if (this.bound && (this.lastProgramId != program.getId() || typeChanged)) {
                GLES20.glVertexAttribPointer(program.POSITION_LOCATION, 2, GLES20.GL_FLOAT, false, 16, this.meshVertexBuffer);
                ((Buffer) this.meshVertexBuffer).position(2);
                GLES20.glEnableVertexAttribArray(program.POSITION_LOCATION);
                GLES20.glVertexAttribPointer(program.TEXTURECOORD_LOCATION, 2, GLES20.GL_FLOAT, false, 16, this.meshVertexBuffer);
                GLES20.glEnableVertexAttribArray(program.TEXTURECOORD_LOCATION);
            }

            if (program.COLOR_LOCATION != -1) {
                offset = this.meshVertexCount * 4;
                this.meshColorBuffer.put(this.meshColors, 0, offset);
                ((Buffer) this.meshColorBuffer).flip();
                if (this.lastProgramId != program.getId() || typeChanged) {
                    GLES20.glVertexAttribPointer(program.COLOR_LOCATION, 4, GLES20.GL_FLOAT, false, 16, this.meshColorBuffer);
                    GLES20.glEnableVertexAttribArray(program.COLOR_LOCATION);
                }
            }

            if (this.lastProgramId != program.getId() || this.matrixDirty) {
                GLES20.glUniformMatrix4fv(program.MATRIX_LOCATION, 1, false, this.projectionMatrix, 0);
            }

            // Unlike the sprite indices, mesh indices change with every batch, so they are copied
            // and flipped on each flush.
            this.meshIndexBuffer.put(this.meshIndices, 0, this.meshIndexCount);
            ((Buffer) this.meshIndexBuffer).flip();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.meshIndexCount, GLES20.GL_UNSIGNED_SHORT, this.meshIndexBuffer);
            ((Buffer) this.meshVertexBuffer).clear();
            ((Buffer) this.meshColorBuffer).clear();
            ((Buffer) this.meshIndexBuffer).clear();
            this.lastProgramId = program.getId();
            this.pending = false;
            this.meshVertexCount = 0;
            this.meshIndexCount = 0;
            this.previousType = BatchMode.MESH;
        }

    }

    /**
     * Builds a quad of the given size, rotated by angle around the center (x, y). The caller must
     * flush before spriteCount reaches maxSprites, or the array writes go out of bounds.
     */
    public final void addRegionSprite(float x, float y, float width, float height, float angle, TextureRegion region, float uScale, float vScale, float[] colorTopLeft, float[] colorTopRight, float[] colorBottomRight, float[] colorBottomLeft) {
        this.currentType = BatchMode.SPRITE;
        // Halving gives corner offsets of plus or minus half-size around the center.
        width /= 2.0F;
        height /= 2.0F;

        // Each corner offset (cx, cy) becomes (cx*cos - cy*sin + x, cx*sin + cy*cos + y). For
        // example, width 4, height 2, angle 0 and center (10, 5) give corners (8,4), (12,4),
        // (12,6) and (8,6).
        float angleInRadians = angle * Vector2.DEG_TO_RAD;
        float cos = FloatMath.cos(angleInRadians);
        float sin = FloatMath.sin(angleInRadians);
        float x1 = -width * cos - -height * sin + x;
        float y1 = -width * sin + -height * cos + y;
        float x2 = width * cos - -height * sin + x;
        float y2 = width * sin + -height * cos + y;
        float x3 = width * cos - height * sin + x;
        float y3 = width * sin + height * cos + y;
        float x4 = -width * cos - height * sin + x;
        float y4 = -width * sin + height * cos + y;
        // Colors are written from the same offset as the vertices, before spriteOffset advances
        // below.
        int ind = this.spriteOffset;

        // A null corner color falls back to 1,1,1,1.
        if (colorTopLeft == null) {
            colorTopLeft = ONES;
        }
        if (colorTopRight == null) {
            colorTopRight = ONES;
        }
        if (colorBottomRight == null) {
            colorBottomRight = ONES;
        }
        if (colorBottomLeft == null) {
            colorBottomLeft = ONES;
        }

        this.colors[ind++] = colorTopLeft[0];
        this.colors[ind++] = colorTopLeft[1];
        this.colors[ind++] = colorTopLeft[2];
        this.colors[ind++] = colorTopLeft[3];

        this.colors[ind++] = colorTopRight[0];
        this.colors[ind++] = colorTopRight[1];
        this.colors[ind++] = colorTopRight[2];
        this.colors[ind++] = colorTopRight[3];

        this.colors[ind++] = colorBottomRight[0];
        this.colors[ind++] = colorBottomRight[1];
        this.colors[ind++] = colorBottomRight[2];
        this.colors[ind++] = colorBottomRight[3];

        this.colors[ind++] = colorBottomLeft[0];
        this.colors[ind++] = colorBottomLeft[1];
        this.colors[ind++] = colorBottomLeft[2];
        this.colors[ind++] = colorBottomLeft[3];

        // uScale and vScale multiply only the u2 and v2 edges; u1 and v1 are used as they are.
        // Corners 1 and 2 take v2, and corners 3 and 4 take v1.
        if (region != null) {
            this.vertices[this.spriteOffset++] = x1;
            this.vertices[this.spriteOffset++] = y1;
            this.vertices[this.spriteOffset++] = region.u1;
            this.vertices[this.spriteOffset++] = region.v2 * vScale;
            this.vertices[this.spriteOffset++] = x2;
            this.vertices[this.spriteOffset++] = y2;
            this.vertices[this.spriteOffset++] = region.u2 * uScale;
            this.vertices[this.spriteOffset++] = region.v2 * vScale;
            this.vertices[this.spriteOffset++] = x3;
            this.vertices[this.spriteOffset++] = y3;
            this.vertices[this.spriteOffset++] = region.u2 * uScale;
            this.vertices[this.spriteOffset++] = region.v1;
            this.vertices[this.spriteOffset++] = x4;
            this.vertices[this.spriteOffset++] = y4;
            this.vertices[this.spriteOffset++] = region.u1;
            this.vertices[this.spriteOffset++] = region.v1;
        } else {
            // With no region, the quad uses the whole 0 to 1 texture range, with v = 1 on corners
            // 1 and 2.
            this.vertices[this.spriteOffset++] = x1;
            this.vertices[this.spriteOffset++] = y1;
            this.vertices[this.spriteOffset++] = 0.0F;
            this.vertices[this.spriteOffset++] = 1.0F;
            this.vertices[this.spriteOffset++] = x2;
            this.vertices[this.spriteOffset++] = y2;
            this.vertices[this.spriteOffset++] = 1.0F;
            this.vertices[this.spriteOffset++] = 1.0F;
            this.vertices[this.spriteOffset++] = x3;
            this.vertices[this.spriteOffset++] = y3;
            this.vertices[this.spriteOffset++] = 1.0F;
            this.vertices[this.spriteOffset++] = 0.0F;
            this.vertices[this.spriteOffset++] = x4;
            this.vertices[this.spriteOffset++] = y4;
            this.vertices[this.spriteOffset++] = 0.0F;
            this.vertices[this.spriteOffset++] = 0.0F;
        }

        ++this.spriteCount;
    }

    /**
     * The corner positions are used exactly as given, with no rotation or centering. Every corner
     * gets the same color.
     */
    public final void addPackedSprite(float[] packedSprites) {
        this.currentType = BatchMode.SPRITE;
        float x1 = packedSprites[INDEX_X0];
        float y1 = packedSprites[INDEX_Y0];
        float x2 = packedSprites[INDEX_X1];
        float y2 = packedSprites[INDEX_Y1];
        float x3 = packedSprites[INDEX_X2];
        float y3 = packedSprites[INDEX_Y2];
        float x4 = packedSprites[INDEX_X3];
        float y4 = packedSprites[INDEX_Y3];
        int ind = this.spriteOffset;

        this.colors[ind++] = packedSprites[INDEX_R0];
        this.colors[ind++] = packedSprites[INDEX_G0];
        this.colors[ind++] = packedSprites[INDEX_B0];
        this.colors[ind++] = packedSprites[INDEX_A0];

        this.colors[ind++] = packedSprites[INDEX_R0];
        this.colors[ind++] = packedSprites[INDEX_G0];
        this.colors[ind++] = packedSprites[INDEX_B0];
        this.colors[ind++] = packedSprites[INDEX_A0];

        this.colors[ind++] = packedSprites[INDEX_R0];
        this.colors[ind++] = packedSprites[INDEX_G0];
        this.colors[ind++] = packedSprites[INDEX_B0];
        this.colors[ind++] = packedSprites[INDEX_A0];

        this.colors[ind++] = packedSprites[INDEX_R0];
        this.colors[ind++] = packedSprites[INDEX_G0];
        this.colors[ind++] = packedSprites[INDEX_B0];
        this.colors[ind++] = packedSprites[INDEX_A0];

        this.vertices[this.spriteOffset++] = x1;
        this.vertices[this.spriteOffset++] = y1;
        // Texcoords follow the corners: corner 1 gets (U0,V0), 2 gets (U1,V0), 3 gets (U1,V1) and
        // 4 gets (U0,V1).
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_U0];
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_V0];
        this.vertices[this.spriteOffset++] = x2;
        this.vertices[this.spriteOffset++] = y2;
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_U1];
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_V0];
        this.vertices[this.spriteOffset++] = x3;
        this.vertices[this.spriteOffset++] = y3;
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_U1];
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_V1];
        this.vertices[this.spriteOffset++] = x4;
        this.vertices[this.spriteOffset++] = y4;
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_U0];
        this.vertices[this.spriteOffset++] = packedSprites[INDEX_V1];

        ++this.spriteCount;
    }

    /**
     * Appends one mesh whose indices are local to its own vertices. colorFilter needs four
     * entries, and one mesh may hold at most 128 vertices and 1024 indices.
     */
    public final void addMesh(float[] vertices, short[] indices, float[] colorFilter) {
        this.currentType = BatchMode.MESH;
        // Input vertices have 5 floats each, stored as 4 (x, y, u, v)
        int length = vertices.length;
        // Float count after conversion. For example, 25 input floats (5 vertices) become 20 stored
        // floats.
        float nVertFloats = length - length * 1.0F / 5.0F;
        // If the mesh would overflow either array, the queue is drawn first; flush also draws any
        // queued sprites. beginBatch then zeroes the counters while keeping the same texture.
        if (nVertFloats + this.meshVertexCount * 4 > this.meshVertices.length || this.meshIndexCount + indices.length > this.meshIndices.length) {
            this.flush();
            this.beginBatch(this.currentTexture);
        }

        // Local indices are shifted by the vertices already queued; for example, after 4 queued
        // vertices, index 0 becomes 4.
        short nVertexOffset = (short) this.meshVertexCount;

        int ind;
        int i;
        for (ind = 0; ind < vertices.length; ind += 5) {
            i = this.meshVertexCount * 4 + 0;
            this.meshVertices[i + 0] = vertices[ind + 0];
            this.meshVertices[i + 1] = vertices[ind + 1];
            // The third float of each input vertex is skipped; floats 4 and 5 become u and v.
            this.meshVertices[i + 2] = vertices[ind + 3];
            this.meshVertices[i + 3] = vertices[ind + 4];
            // Every vertex of the mesh gets the same RGBA.
            this.meshColors[i + 0] = colorFilter[0];
            this.meshColors[i + 1] = colorFilter[1];
            this.meshColors[i + 2] = colorFilter[2];
            this.meshColors[i + 3] = colorFilter[3];
            ++this.meshVertexCount;
        }

        ind = 0;

        for (i = indices.length; ind < i; ++ind) {
            this.meshIndices[this.meshIndexCount] = (short) (indices[ind] + nVertexOffset);
            ++this.meshIndexCount;
        }

        ++this.meshCount;
    }

    /**
     * Works like addRegionSprite with a null region: the same rotation about (x, y) and the full 0
     * to 1 texcoords.
     */
    public final void addColoredSprite(float x, float y, float width, float height, float angle, float[] colorTopLeft, float[] colorTopRight, float[] colorBottomRight, float[] colorBottomLeft) {
        this.currentType = BatchMode.SPRITE;

        width /= 2.0F;
        height /= 2.0F;

        float angleInRadians = angle * Vector2.DEG_TO_RAD;
        float cos = FloatMath.cos(angleInRadians);
        float sin = FloatMath.sin(angleInRadians);
        float x1 = -width * cos - -height * 1.0F * sin + x;
        float y1 = -width * sin + -height * 1.0F * cos + y;
        float x2 = width * cos - -height * 1.0F * sin + x;
        float y2 = width * sin + -height * 1.0F * cos + y;
        float x3 = width * cos - height * 1.0F * sin + x;
        float y3 = width * sin + height * 1.0F * cos + y;
        float x4 = -width * cos - height * 1.0F * sin + x;
        float y4 = -width * sin + height * 1.0F * cos + y;
        int ind = this.spriteOffset;
        // Color start

        if (colorTopLeft == null) {
            colorTopLeft = ONES;
        }
        if (colorTopRight == null) {
            colorTopRight = ONES;
        }
        if (colorBottomRight == null) {
            colorBottomRight = ONES;
        }
        if (colorBottomLeft == null) {
            colorBottomLeft = ONES;
        }

        this.colors[ind++] = colorTopLeft[0];
        this.colors[ind++] = colorTopLeft[1];
        this.colors[ind++] = colorTopLeft[2];
        this.colors[ind++] = colorTopLeft[3];

        this.colors[ind++] = colorTopRight[0];
        this.colors[ind++] = colorTopRight[1];
        this.colors[ind++] = colorTopRight[2];
        this.colors[ind++] = colorTopRight[3];

        this.colors[ind++] = colorBottomRight[0];
        this.colors[ind++] = colorBottomRight[1];
        this.colors[ind++] = colorBottomRight[2];
        this.colors[ind++] = colorBottomRight[3];

        this.colors[ind++] = colorBottomLeft[0];
        this.colors[ind++] = colorBottomLeft[1];
        this.colors[ind++] = colorBottomLeft[2];
        this.colors[ind++] = colorBottomLeft[3];

        // Color end
        this.vertices[this.spriteOffset++] = x1;
        this.vertices[this.spriteOffset++] = y1;
        this.vertices[this.spriteOffset++] = 0.0F;
        this.vertices[this.spriteOffset++] = 1.0F;
        this.vertices[this.spriteOffset++] = x2;
        this.vertices[this.spriteOffset++] = y2;
        this.vertices[this.spriteOffset++] = 1.0F;
        this.vertices[this.spriteOffset++] = 1.0F;
        this.vertices[this.spriteOffset++] = x3;
        this.vertices[this.spriteOffset++] = y3;
        this.vertices[this.spriteOffset++] = 1.0F;
        this.vertices[this.spriteOffset++] = 0.0F;
        this.vertices[this.spriteOffset++] = x4;
        this.vertices[this.spriteOffset++] = y4;
        this.vertices[this.spriteOffset++] = 0.0F;
        this.vertices[this.spriteOffset++] = 0.0F;
        ++this.spriteCount;
    }

    public final float[] getProjectionMatrix() {
        // Returns the stored array itself, so changing its contents changes what flush uploads.
        return this.projectionMatrix;
    }

    public final void setProjectionMatrix(float[] projectionMatrix) {
        // The comparison is by reference; changing the same array's contents does not set
        // matrixDirty.
        if (this.projectionMatrix != projectionMatrix) {
            this.matrixDirty = true;
        }

        this.projectionMatrix = projectionMatrix;
    }
}
