// Part of the stand-in for the skeletal-animation runtime (its slot with a region attachment),
// which no registry serves: one atlas region drawn at a bone, in draw order. Only SkeletonJson and
// SkeletonRenderer use it. Lengths are in file units.
package com.esotericsoftware.spine;

import com.cyverel.android.games.framework.gl.TextureRegion;

class SlotData {
	/** Index of the bone in SkeletonData.bones and Skeleton.bones. */
	final int bone;
	final TextureRegion region;
	/** Centre offset and angle in the bone, and size. */
	final float x, y, rotation, width, height;

	SlotData(int bone, TextureRegion region, float x, float y, float rotation, float width, float height) {
		this.bone = bone;
		this.region = region;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.width = width;
		this.height = height;
	}
}
