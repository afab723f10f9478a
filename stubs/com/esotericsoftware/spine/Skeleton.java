// Stand-in for the skeletal-animation runtime's Skeleton (port with float[] colours), which no
// registry serves. Written from the callers in this tree (ActorFactory, AnimationController,
// BoneFollower, Renderable, TutorialScreen...): a posed instance of a SkeletonData. Copies made
// with new Skeleton(template) share the data but have their own pose, position, scale and colour.
package com.esotericsoftware.spine;

public class Skeleton {
	final SkeletonData data;
	final Bone[] bones;
	private final float[] color;
	private float x, y;
	/** File units to world units; starts as SkeletonJson's scale, set by rescale. */
	float scale;

	public Skeleton(SkeletonData data) {
		this.data = data;
		bones = new Bone[data.bones.size()];
		for (int i = 0; i < bones.length; i++) {
			BoneData boneData = data.bones.get(i);
			bones[i] = new Bone(boneData, boneData.parent == -1 ? null : bones[boneData.parent]);
		}
		color = new float[] {1, 1, 1, 1};
		scale = data.scale;
		updateWorldTransform();
	}

	public Skeleton(Skeleton skeleton) {
		data = skeleton.data;
		bones = new Bone[skeleton.bones.length];
		for (int i = 0; i < bones.length; i++) {
			int parent = data.bones.get(i).parent;
			bones[i] = new Bone(skeleton.bones[i], parent == -1 ? null : bones[parent]);
		}
		color = skeleton.color.clone();
		x = skeleton.x;
		y = skeleton.y;
		scale = skeleton.scale;
	}

	public SkeletonData getData() {
		return data;
	}

	/** Computes the world transform of every bone, parents first. */
	public void updateWorldTransform() {
		for (int i = 0; i < bones.length; i++)
			bones[i].updateWorldTransform(scale);
	}

	/** Puts every bone back in its setup pose. The world transform is not updated. */
	public void setToSetupPose() {
		for (int i = 0; i < bones.length; i++)
			bones[i].setToSetupPose();
	}

	/**
	 * Sets the factor from file units to world units, replacing the one given to
	 * SkeletonJson.setScale, and updates the world transform.
	 */
	public void rescale(float scale) {
		this.scale = scale;
		updateWorldTransform();
	}

	public Bone getRootBone() {
		return bones[0];
	}

	/** Returns null if there is no bone with that name. */
	public Bone findBone(String boneName) {
		int index = data.findBoneIndex(boneName);
		return index == -1 ? null : bones[index];
	}

	/** The live rgba array; alpha 0 hides the skeleton. */
	public float[] getColor() {
		return color;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/** Called each frame; the animation states keep the time, so the skeleton has no clock. */
	public void update(float delta) {
	}
}
