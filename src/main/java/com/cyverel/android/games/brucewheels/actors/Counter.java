package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;

/**
 * Holds a long value (score, combo, multiplier, hit points). resetValue restores the start value
 * given to the constructor; add and subtract keep the value inside the bounds.
 */
public final class Counter extends Component {
	public static int typeId = 0;

	private final long startValue;
	private long value;
	private long min = Long.MIN_VALUE;
	private long max = Long.MAX_VALUE;

	public Counter() {
		this(0L);
	}

	public Counter(long startValue) {
		typeId = id;
		this.startValue = startValue;
		this.value = startValue;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public void add(long amount) {
		value = Math.min(max, Math.max(min, value + amount));
	}

	public void subtract(long amount) {
		add(-amount);
	}

	public void increment() {
		add(1);
	}

	/**
	 * Restores the start value: the combo goes back to 0, the multiplier to 1.
	 */
	public void resetValue() {
		value = startValue;
	}

	/**
	 * Restores the start value and drops the bounds.
	 */
	public void resetAll() {
		min = Long.MIN_VALUE;
		max = Long.MAX_VALUE;
		resetValue();
	}

	public void resetMin() {
		min = 0;
	}

	public void resetMaxToHundred() {
		max = 100;
	}

	public void setActive(boolean active) {
		setEnabled(active);
	}

	public void setResetEnabled(boolean resetEnabled) {
		setEnabled(resetEnabled);
	}

	@Override
	public void update(float deltaTime) {
	}
}
