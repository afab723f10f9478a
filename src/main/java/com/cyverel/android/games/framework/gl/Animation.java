/*
 * Cuts a sprite sheet into an ordered list of texture regions and picks the current frame from
 * elapsed time. addFrames fills the list, start resets the clock, update advances it and
 * recomputes frameNumber, and getFrame returns that frame. The copy constructor clones the list,
 * so adding, removing or reversing frames on the copy leaves the source's list untouched.
 */
package com.cyverel.android.games.framework.gl;

import java.util.ArrayList;
import java.util.Collections;

public class Animation {
	public static final int	LOOPING			= 0;
	public static final int	NONLOOPING		= 1;
	public static final int	STOPPED			= 0;
	public static final int	RUNNING			= 1;

	/**
	 * Seconds per frame, e.g. 10 fps gives 0.1.
	 */
	final float				frameDuration;
	private ArrayList<TextureRegion>	frames			= new ArrayList<TextureRegion> ();
	private float			fps;
	private float			stateTime;
	public int				status;						// Stopped or running
	private int				mode;						// How to loop
	private int				frameNumber;				// Frame ID from 0 to
														// frames.size()-1

	public Animation (float fps) {
		this.fps = fps;
		frameDuration = 1f / fps;
		this.status = STOPPED;
		this.mode = NONLOOPING;
		this.frameNumber = 0;
	}

	@SuppressWarnings ("unchecked")
	public Animation (Animation other) {
		this.fps = other.fps;
		frameDuration = other.frameDuration;
		status = other.status;// Stopped or running
		mode = other.mode; // How to loop
		frameNumber = other.frameNumber;
		stateTime = other.stateTime;
		frames = (ArrayList<TextureRegion>) other.frames.clone ();
	}

	/**
	 * Walks offset + frameCount cells row by row and keeps the cells after the first offset ones;
	 * e.g. a 128-wide texture with 32x32 frames, offset 2 and count 5 yields frames at (64,0),
	 * (96,0), (0,32), (32,32) and (64,32).
	 */
	public void addFrames (int frameWidth, int frameHeight,
		Texture animationTexture, int offset, int frameCount) {
		TextureRegion frame;
		int offsetX = 0;
		int offsetY = 0;
		int textureWidth = animationTexture.getWidth ();

		for (int i = 0; i < frameCount + offset; i++) {
			// A cell that would not fit fully in the row wraps to the start of the next row.
			if (offsetX + frameWidth > textureWidth) {
				offsetY += frameHeight;
				offsetX = 0;
			}
			if (i >= offset) {
				frame = new TextureRegion (animationTexture, offsetX, offsetY,
					frameWidth, frameHeight);
				frames.add (frame);
			}

			offsetX += frameWidth;
		}

	}

	public void reverse () {
		Collections.reverse (frames);
	}

	public TextureRegion getFrame () {
		return frames.get (frameNumber);
	}

	public TextureRegion getFrame (int index) {
		return frames.get (index);
	}

	public ArrayList<TextureRegion> getFrames () {
		return frames;
	}

	/**
	 * Unlike resume, start rewinds the clock to the first frame.
	 */
	public void start () {
		status = RUNNING;
		stateTime = 0;
	}

	public void stop () {
		status = STOPPED;
	}

	public void resume (float z) {
		status = RUNNING;
	}

	public void setLooping (boolean b) {
		if (b) {
			mode = LOOPING;
		} else {
			mode = NONLOOPING;
		}
	}

	/**
	 * frameNumber is floor(stateTime / frameDuration); e.g. 4 frames at 10 fps with stateTime 0.45
	 * gives 4, which looping wraps to 0 and non-looping clamps to 3 and then stops because 4.5 >
	 * 4. Looping needs a non-empty list, since the modulo divides by the frame count.
	 */
	public int update (float delta) {
		if (status == RUNNING) {
			int numFrames = this.frames.size ();
			stateTime += delta;
			frameNumber = (int) (stateTime / frameDuration);
			if (mode == NONLOOPING) {
				frameNumber = Math.min (numFrames - 1, frameNumber);
				if ((stateTime / frameDuration) > numFrames) {
					status = STOPPED;
				}
			} else {
				frameNumber = frameNumber % numFrames;
			}
		}
		return status;
	}

}
