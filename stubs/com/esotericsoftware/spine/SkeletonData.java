// Stand-in for the skeletal-animation runtime's SkeletonData (port to the framework's
// TextureAtlas), which no registry serves. Written from the callers in this tree: the shared,
// read-only setup of a skeleton as SkeletonJson reads it.
package com.esotericsoftware.spine;

import com.cyverel.android.games.framework.gl.TextureAtlas;

import java.util.ArrayList;

public class SkeletonData {
	private final String name;
	private final TextureAtlas textureAtlas;
	/** Scale from file units to world units given to SkeletonJson.setScale. */
	final float scale;
	final ArrayList<BoneData> bones = new ArrayList<BoneData>();
	final ArrayList<SlotData> slots = new ArrayList<SlotData>();
	final ArrayList<Animation> animations = new ArrayList<Animation>();

	SkeletonData(String name, TextureAtlas textureAtlas, float scale) {
		this.name = name;
		this.textureAtlas = textureAtlas;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	public TextureAtlas getTextureAtlas() {
		return textureAtlas;
	}

	/** Returns null if there is no bone with that name. */
	public BoneData findBone(String boneName) {
		int index = findBoneIndex(boneName);
		return index == -1 ? null : bones.get(index);
	}

	int findBoneIndex(String boneName) {
		for (int i = 0, n = bones.size(); i < n; i++)
			if (bones.get(i).name.equals(boneName))
				return i;
		return -1;
	}

	/** Returns null if there is no animation with that name. */
	public Animation findAnimation(String animationName) {
		for (int i = 0, n = animations.size(); i < n; i++)
			if (animations.get(i).getName().equals(animationName))
				return animations.get(i);
		return null;
	}
}
