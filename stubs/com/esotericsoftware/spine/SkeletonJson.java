// Stand-in for the skeletal-animation runtime's JSON skeleton loader (port to the framework's
// TextureAtlas and FileIO), which no registry serves. Written from the callers in this tree
// (framework/d/AssetsXmlHandler); it reads only the small format below.
//
// Skeleton file format (JSON, skel/<fileName>). Lengths are in file units (pixels); the skeleton
// multiplies them by its scale (the <Skeleton scale="..."> attribute, later Skeleton.rescale).
// Angles are in degrees, counter-clockwise. Omitted numbers default to 0 (scales to 1).
//
// {
//   "bones": [                                   parents before children; the first is the root
//     { "name": "root" },
//     { "name": "arm", "parent": "root", "x": 10, "y": 20, "rotation": 30, "scaleX": 1, "scaleY": 1 }
//   ],
//   "slots": [                                   draw order, back to front
//     { "bone": "arm", "region": "armRegion", "x": 0, "y": 0, "rotation": 0, "width": 64, "height": 32 }
//   ],                                           region: a region name in the skeleton's TextureAtlas;
//                                                x/y/rotation: its centre offset and angle in the bone;
//                                                width/height: default to the region's pixel size
//   "animations": {
//     "loop": {                                  animation name
//       "arm": {                                 bone name: its keyed timelines, keys in time order
//         "rotate":    [ { "time": 0, "angle": 0 }, { "time": 0.5, "angle": 20 } ],
//         "translate": [ { "time": 0, "x": 0, "y": 0 } ],
//         "scale":     [ { "time": 0, "x": 1, "y": 1 } ]
//       }
//     }
//   }
// }
//
// Keyed values are relative to the bone's setup pose: angle and x/y are added to it, scale x/y
// multiply it. Values are interpolated linearly between keys and hold before the first and after
// the last key. An animation lasts until its last key time (seconds).
package com.esotericsoftware.spine;

import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.gl.TextureAtlas;
import com.cyverel.android.games.framework.gl.TextureRegion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class SkeletonJson {
	private final TextureAtlas atlas;
	private float scale = 1;

	public SkeletonJson(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileIO fileIO, String path) {
		StringBuilder text = new StringBuilder();
		try {
			InputStream in = fileIO.open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				char[] buffer = new char[4096];
				int count;
				while ((count = reader.read(buffer)) != -1)
					text.append(buffer, 0, count);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("Error reading skeleton file: " + path, e);
		}

		// The name is the file name without folder and extension: "skel/bruce.json" gives "bruce".
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));

		try {
			return read(name, new JSONObject(text.toString()));
		} catch (JSONException e) {
			throw new RuntimeException("Error parsing skeleton file: " + path, e);
		}
	}

	private SkeletonData read(String name, JSONObject root) throws JSONException {
		SkeletonData data = new SkeletonData(name, atlas, scale);

		JSONArray bones = root.getJSONArray("bones");
		for (int i = 0; i < bones.length(); i++) {
			JSONObject bone = bones.getJSONObject(i);
			int parent = -1;
			if (bone.has("parent")) {
				parent = data.findBoneIndex(bone.getString("parent"));
				if (parent == -1)
					throw new RuntimeException("Parent bone not found: " + bone.getString("parent"));
			}
			data.bones.add(new BoneData(bone.getString("name"), parent,
					(float) bone.optDouble("x", 0), (float) bone.optDouble("y", 0),
					(float) bone.optDouble("rotation", 0),
					(float) bone.optDouble("scaleX", 1), (float) bone.optDouble("scaleY", 1)));
		}
		if (data.bones.isEmpty())
			throw new RuntimeException("Skeleton has no bones: " + name);

		JSONArray slots = root.optJSONArray("slots");
		for (int i = 0; slots != null && i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			int bone = data.findBoneIndex(slot.getString("bone"));
			if (bone == -1)
				throw new RuntimeException("Slot bone not found: " + slot.getString("bone"));
			TextureRegion region = atlas.getTextureRegion(slot.getString("region"));
			if (region == null)
				throw new RuntimeException("Region not found in atlas: " + slot.getString("region"));
			data.slots.add(new SlotData(bone, region,
					(float) slot.optDouble("x", 0), (float) slot.optDouble("y", 0),
					(float) slot.optDouble("rotation", 0),
					(float) slot.optDouble("width", region.width), (float) slot.optDouble("height", region.height)));
		}

		JSONObject animations = root.optJSONObject("animations");
		if (animations != null) {
			for (Iterator<String> names = animations.keys(); names.hasNext();) {
				String animationName = names.next();
				data.animations.add(readAnimation(data, animationName, animations.getJSONObject(animationName)));
			}
		}
		return data;
	}

	private Animation readAnimation(SkeletonData data, String name, JSONObject map) throws JSONException {
		Animation animation = new Animation(name);
		for (Iterator<String> boneNames = map.keys(); boneNames.hasNext();) {
			String boneName = boneNames.next();
			int bone = data.findBoneIndex(boneName);
			if (bone == -1)
				throw new RuntimeException("Animation bone not found: " + boneName);
			JSONObject timelines = map.getJSONObject(boneName);
			if (timelines.has("rotate"))
				animation.addTimeline(readTimeline(bone, Animation.ROTATE, timelines.getJSONArray("rotate")));
			if (timelines.has("translate"))
				animation.addTimeline(readTimeline(bone, Animation.TRANSLATE, timelines.getJSONArray("translate")));
			if (timelines.has("scale"))
				animation.addTimeline(readTimeline(bone, Animation.SCALE, timelines.getJSONArray("scale")));
		}
		return animation;
	}

	private Animation.Timeline readTimeline(int bone, int type, JSONArray keys) throws JSONException {
		int n = keys.length();
		float[] times = new float[n];
		float[] values = new float[n * 2];
		float defaultValue = type == Animation.SCALE ? 1 : 0;
		for (int i = 0; i < n; i++) {
			JSONObject key = keys.getJSONObject(i);
			times[i] = (float) key.getDouble("time");
			if (type == Animation.ROTATE) {
				values[i * 2] = (float) key.optDouble("angle", 0);
			} else {
				values[i * 2] = (float) key.optDouble("x", defaultValue);
				values[i * 2 + 1] = (float) key.optDouble("y", defaultValue);
			}
		}
		return new Animation.Timeline(bone, type, times, values);
	}
}
