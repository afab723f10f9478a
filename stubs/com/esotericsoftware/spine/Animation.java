// Stand-in for the skeletal-animation runtime's Animation, which no registry serves. Written from
// the callers in this tree (actors/AnimationController, AnimationEvent, AnimationState): named
// keyed bone rotate/translate/scale timelines, read by SkeletonJson, interpolated linearly.
package com.esotericsoftware.spine;

import java.util.ArrayList;

public class Animation {
	static final int ROTATE = 0, TRANSLATE = 1, SCALE = 2;

	/** Keys of one bone value: times in seconds, values two per key (rotate uses the first). */
	static class Timeline {
		final int bone;
		final int type;
		final float[] times;
		final float[] values;

		Timeline(int bone, int type, float[] times, float[] values) {
			this.bone = bone;
			this.type = type;
			this.times = times;
			this.values = values;
		}

		/** Interpolated value (index 0 or 1) at time; holds the first and last keys outside them. */
		float value(float time, int index) {
			int last = times.length - 1;
			if (time <= times[0])
				return values[index];
			if (time >= times[last])
				return values[last * 2 + index];
			int key = 1;
			while (times[key] < time)
				key++;
			float start = values[(key - 1) * 2 + index];
			float percent = (time - times[key - 1]) / (times[key] - times[key - 1]);
			return start + (values[key * 2 + index] - start) * percent;
		}
	}

	private final String name;
	private final ArrayList<Timeline> timelines = new ArrayList<Timeline>();
	private float duration;

	Animation(String name) {
		this.name = name;
	}

	void addTimeline(Timeline timeline) {
		timelines.add(timeline);
		if (timeline.times.length > 0)
			duration = Math.max(duration, timeline.times[timeline.times.length - 1]);
	}

	public String getName() {
		return name;
	}

	/** Time of the last key, in seconds. */
	public float getDuration() {
		return duration;
	}

	/** Poses the keyed bones at time; looping wraps time by the duration. */
	public void apply(Skeleton skeleton, float time, boolean loop) {
		mix(skeleton, time, loop, 1);
	}

	/**
	 * Moves the keyed bones from their current pose towards the pose at time by alpha (0 keeps the
	 * current pose, 1 is apply). Bones this animation does not key are left as they are.
	 */
	public void mix(Skeleton skeleton, float time, boolean loop, float alpha) {
		if (loop && duration != 0)
			time %= duration;

		for (int i = 0, n = timelines.size(); i < n; i++) {
			Timeline timeline = timelines.get(i);
			if (timeline.times.length == 0)
				continue;
			Bone bone = skeleton.bones[timeline.bone];
			BoneData setup = bone.data;
			switch (timeline.type) {
			case ROTATE:
				bone.rotation += (setup.rotation + timeline.value(time, 0) - bone.rotation) * alpha;
				break;
			case TRANSLATE:
				bone.x += (setup.x + timeline.value(time, 0) - bone.x) * alpha;
				bone.y += (setup.y + timeline.value(time, 1) - bone.y) * alpha;
				break;
			case SCALE:
				bone.scaleX += (setup.scaleX * timeline.value(time, 0) - bone.scaleX) * alpha;
				bone.scaleY += (setup.scaleY * timeline.value(time, 1) - bone.scaleY) * alpha;
				break;
			}
		}
	}
}
