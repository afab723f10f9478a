// Stand-in for the skeletal-animation runtime's Bone, which no registry serves. Written from the
// callers in this tree (AnimationController, BoneFollower, SnowmanItemBehaviour): one skeleton's
// own pose of a bone. The local pose is in file units; the world transform is in world units
// relative to the skeleton origin (callers add Skeleton.getX/getY or the entity position).
package com.esotericsoftware.spine;

public class Bone {
	final BoneData data;
	final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	float worldX, worldY, worldRotation, worldScaleX, worldScaleY;

	Bone(BoneData data, Bone parent) {
		this.data = data;
		this.parent = parent;
		setToSetupPose();
	}

	/** Copies the pose of bone, which must have the same data. */
	Bone(Bone bone, Bone parent) {
		this.data = bone.data;
		this.parent = parent;
		x = bone.x;
		y = bone.y;
		rotation = bone.rotation;
		scaleX = bone.scaleX;
		scaleY = bone.scaleY;
		worldX = bone.worldX;
		worldY = bone.worldY;
		worldRotation = bone.worldRotation;
		worldScaleX = bone.worldScaleX;
		worldScaleY = bone.worldScaleY;
	}

	void setToSetupPose() {
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	/** The parent's world transform must be up to date. scale converts file units to world units. */
	void updateWorldTransform(float scale) {
		if (parent == null) {
			worldX = x * scale;
			worldY = y * scale;
			worldRotation = rotation;
			worldScaleX = scaleX;
			worldScaleY = scaleY;
		} else {
			float localX = x * scale * parent.worldScaleX;
			float localY = y * scale * parent.worldScaleY;
			double radians = Math.toRadians(parent.worldRotation);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			worldX = parent.worldX + localX * cos - localY * sin;
			worldY = parent.worldY + localX * sin + localY * cos;
			worldRotation = parent.worldRotation + rotation;
			worldScaleX = parent.worldScaleX * scaleX;
			worldScaleY = parent.worldScaleY * scaleY;
		}
	}

	/** Local rotation in degrees. */
	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getWorldX() {
		return worldX;
	}

	public float getWorldY() {
		return worldY;
	}

	/** Rotation in degrees after the parents' rotations. */
	public float getWorldRotation() {
		return worldRotation;
	}
}
