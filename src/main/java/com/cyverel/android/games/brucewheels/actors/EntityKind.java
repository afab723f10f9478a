package com.cyverel.android.games.brucewheels.actors;

/**
 * Collision categories. Each bit is used as a Bounds category and in Bounds flag masks.
 */
public enum EntityKind {
	Hamster(1), Platform(2), Enemy(4), Ink(8), MenuItem(16), MenuHolder(32);

	public final int bit;

	private EntityKind(int bit) {
		this.bit = bit;
	}
}
