package com.cyverel.android.games.framework.impl;

import android.content.Context;
import android.util.FloatMath;
import android.view.WindowManager;

/**
 * Processes input from accelerometer for tilt, gravity, and orientation values.
 */
public final class GravitySensor {

	public com.cyverel.android.games.framework.math.Vector2 gravity;

	public float tilt, tiltOffset; // angle of gravity in degrees, and the same
									// angle offset by 90 degrees
	private float zAccel;
	public boolean flat; // if the mobile device is mostly flat horizontally
	private final AccelerometerHandler accelEvent;
	private final String tag = "GravityAccel";
	public float orientation = -90, rotation = 0;
	private int displayRotation;
	private boolean flipped = false;

	/**
	 * Initializes GravitySensor
	 * 
	 * @param accel
	 *            accelerometer from which to get input
	 * @param context
	 *            android context for checking display orientation
	 *            (portrait/landscape))
	 */
	public GravitySensor(AccelerometerHandler accel, Context context) {
		displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		gravity = new com.cyverel.android.games.framework.math.Vector2();
		this.accelEvent = accel;
		update(lastTime);
	}

	/**
	 * Turns the resting orientation by 180 degrees and recomputes gravity.
	 */
	public final void flip() {
		flipped = false;
		orientation+=180;
		orientation%=360;
		update(lastTime);
	}

	private float lastTime = 0;
	private float peak = 0;
	private boolean shaking = false;

	/**
	 * Update accelerometer values.
	 * 
	 * @param time
	 *            current time
	 */
	public final void update(float time) {
		// Rotations 1 and 3 are the landscape ones, so the screen axes are swapped against the
		// sensor axes: screen x comes from sensor y, and screen y from negated sensor x.
		if (displayRotation == 1 || displayRotation == 3) {
			gravity.x = accelEvent.filteredY;
			gravity.y = accelEvent.filteredX * -1;
		} else {
			gravity.x = accelEvent.filteredX * -1;
			gravity.y = accelEvent.filteredY * -1;
		}
		zAccel = accelEvent.filteredZ;
		zAccel = zAccel >= 0 ? zAccel : -zAccel;// take abs of z axis value
		// A reading counts as flat when the in-plane part is at most 20% of the summed absolute
		// axes. For x=1, y=1, z=9.6 the total is 11.6 and the threshold 2.32; 2 is not above it,
		// so the device is flat.
		float threshold = 0.2f;// flat threshold
		float total =
				(gravity.x>=0?gravity.x:-gravity.x)
				+(gravity.y>=0?gravity.y:-gravity.y)
				+zAccel;
		threshold *= total;
		float total2d = FloatMath.sqrt(gravity.x*gravity.x + gravity.y*gravity.y);
		// This skips normalising when there is no in-plane component, which avoids dividing by
		// zero.
		if(total2d != 0){
		gravity.x/=total2d;
		gravity.y/=total2d;
		}
		// After normalising, gravity always has length 9.8 whatever the tilt strength.
		gravity.x*=9.8f;
		gravity.y*=9.8f;
		if (total - zAccel <= threshold) {
			flat = true;
			gravity.x = 9.8f;//flat gravity
			gravity.y = 0f;
			// When flat, the last known heading stands in for the measured direction.
			gravity.rotate(orientation);
		} else {
			flat = false;
		}
		if (flipped && !flat) {
			gravity.rotate(180);
		}
		
		tilt = gravity.angle();
		tiltOffset = tilt + 90;
		// This wraps the change into [-180, 180). Going from -170 to 170 gives 340, then
		// (340+540)%360-180 = -20.
		rotation = (tilt - orientation) % 360;
		rotation = ((rotation + 540) % 360) - 180;
		// The current tilt becomes the reference for the next rotation and for the flat heading.
		orientation = tilt;
		float absRotation = rotation;
		if (absRotation < 0) {
			absRotation *= -1;
		}

		float odiff = (float) (Math.sqrt((gravity.x * gravity.x)
				+ (gravity.y * gravity.y)
				+ (accelEvent.filteredZ * accelEvent.filteredZ)));
		if (odiff > peak) {
			peak = odiff;
		}

		// Shaking needs the magnitude within 75% of the largest ever seen and a turn of more than
		// 6 degrees. The peak never decays.
		if (odiff / peak > 0.75 && absRotation > 6) {
			shaking = true;
		} else {
			shaking = false;
		}

		lastTime = time;
	}

}
