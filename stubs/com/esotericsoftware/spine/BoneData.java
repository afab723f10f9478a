// Stand-in for the skeletal-animation runtime's BoneData, which no registry serves. Written from
// the callers in this tree (SkeletonData.findBone): a bone's setup pose, shared by all skeletons
// made from one SkeletonData. Lengths are in file units.
package com.esotericsoftware.spine;

public class BoneData {
	final String name;
	/** Index of the parent in SkeletonData.bones, -1 for the root. */
	final int parent;
	final float x, y, rotation, scaleX, scaleY;

	BoneData(String name, int parent, float x, float y, float rotation, float scaleX, float scaleY) {
		this.name = name;
		this.parent = parent;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
}
