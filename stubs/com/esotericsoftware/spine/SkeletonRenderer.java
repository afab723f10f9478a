// Stand-in for the skeletal-animation runtime's SkeletonRenderer (port to the framework's
// SpriteBatcher), which no registry serves. Written from its caller in this tree
// (listeners/WorldRenderer): draws an entity's skeleton into a batch already begun with the
// skeleton's atlas texture.
package com.esotericsoftware.spine;

import android.opengl.GLES20;

import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.SpriteBatcher;

import java.util.ArrayList;

public class SkeletonRenderer {
	private final float[] color = new float[4];

	/**
	 * Adds one region sprite per slot, in slot order, at its bone's world transform offset by the
	 * entity position. The colour is the renderable colour times the skeleton colour, premultiplied
	 * by alpha for ONE / ONE_MINUS_SRC_ALPHA blending as WorldRenderer does for other sprites.
	 */
	public void draw(SpriteBatcher batcher, Entity entity) {
		Renderable renderable = entity.getRenderable();
		Skeleton skeleton = renderable.getSkeleton();
		float[] renderableColor = renderable.getColor();
		float[] skeletonColor = skeleton.getColor();
		for (int i = 0; i < 4; i++)
			color[i] = renderableColor[i] * skeletonColor[i];
		if (renderable.getSrcFactor() == GLES20.GL_ONE && renderable.getDstFactor() == GLES20.GL_ONE_MINUS_SRC_ALPHA) {
			color[0] *= color[3];
			color[1] *= color[3];
			color[2] *= color[3];
		}

		float scale = skeleton.scale;
		ArrayList<SlotData> slots = skeleton.data.slots;
		for (int i = 0, n = slots.size(); i < n; i++) {
			SlotData slot = slots.get(i);
			Bone bone = skeleton.bones[slot.bone];
			float localX = slot.x * scale * bone.worldScaleX;
			float localY = slot.y * scale * bone.worldScaleY;
			double radians = Math.toRadians(bone.worldRotation);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			batcher.addRegionSprite(
					entity.position.x + bone.worldX + localX * cos - localY * sin,
					entity.position.y + bone.worldY + localX * sin + localY * cos,
					slot.width * scale * bone.worldScaleX,
					slot.height * scale * bone.worldScaleY,
					bone.worldRotation + slot.rotation,
					slot.region, 1f, 1f,
					color, color, color, color);
		}
	}
}
