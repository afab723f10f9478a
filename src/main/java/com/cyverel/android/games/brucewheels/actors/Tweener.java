/*
 * Animates a value between minValue and maxValue and writes it to the entity's Renderable. For
 * text entities the value is the font scale; otherwise it multiplies the width and height captured
 * at attach. startExtending and startRetracting enable the component and pick a direction. It then
 * bounces between the bounds or stops at one, depending on stopAtMin and stopAtMax, and disables
 * itself once an update leaves the value unchanged. Steps are linear at the given speeds, or
 * proportional to the remaining distance when smoothing is on.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;

/**
 * Scales an entity and applies and decays the scale. Requires a Renderable on the entity.
 */
public final class Tweener extends Component {

	public static int typeId;

	/**
	 * Sentinel reset by the start methods so the first update is not taken for a stalled value.
	 */
	private float lastValue = -9999;
	private	float retractSpeed;
	private	float extendSpeed;
	private float minValue;
	private	float maxValue;
	private float value;
	private	boolean smoothRetract;
	private	boolean smoothExtend;
	private	boolean stopAtMin;
	private	boolean stopAtMax;
	
	private Renderable body;
	private TextLayout sizeProvider;
	private boolean extending;
	/**
	 * True when the entity has no TextLayout: the value then scales the captured base size instead
	 * of the font.
	 */
	private boolean scaled = false;
	private float baseScaleX;
	private float baseScaleY;
	
	public Tweener() {
		Tweener.typeId = id;
	}
	
    public Tweener(float retractSpeed, float extendSpeed, float value, float minValue,
    		float maxValue, boolean smoothRetract, boolean smoothExtend, boolean stopAtMin,
    		boolean stopAtMax) {
    	this();
    	this.retractSpeed = retractSpeed;
		this.extendSpeed = extendSpeed;
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.smoothRetract = smoothRetract;
		this.smoothExtend = smoothExtend;
		this.stopAtMin = stopAtMin;
		this.stopAtMax = stopAtMax;
		this.enabled = false;
    }
    
    @Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		final Renderable r = (Renderable) this.entity.getComponent(Renderable.typeId);
		this.sizeProvider = (TextLayout) this.entity.getComponent(TextLayout.typeId);
		
		this.body = r;
		if (this.body == null)
			throw new MissingComponentException(Renderable.class);

		// Captured once, on the first attach without a TextLayout, so a later reattach keeps the
		// original base size.
		if (this.sizeProvider == null && !this.scaled) {
			this.scaled = true;
			this.baseScaleX = body.getWidth();
			this.baseScaleY = body.getHeight();
		}
    }
    
    /**
     * Copies the tuning but not value, so the receiver keeps its current size.
     */
    public final void copyFrom(Tweener tweener) {
		this.retractSpeed = tweener.retractSpeed;
		this.extendSpeed = tweener.extendSpeed;
		this.minValue = tweener.minValue;
		this.maxValue = tweener.maxValue;
		this.smoothRetract = tweener.smoothRetract;
		this.smoothExtend = tweener.smoothExtend;
		this.stopAtMin = tweener.stopAtMin;
		this.stopAtMax = tweener.stopAtMax;
    }
    
    /**
     * fittedMin is fontScale divided by the measured string width. Every bound and speed is scaled
     * by fittedMin / minValue so their ratios hold; min 1 and max 2 with fittedMin 0.5 become 0.5
     * and 1. A minValue of 0 makes the ratio non-finite.
     */
    public final void fitToText(char[] chars, float fontScale) {
    	float fittedMin = fontScale / body.getFont().measureString(chars, body.getPixelsPerUnit(), 0, chars.length);

    	float r = fittedMin / minValue;
        this.retractSpeed *= r;
		this.extendSpeed *= r;
		this.minValue *= r;
		this.maxValue *= r;
		this.minValue = fittedMin;
    }
    
    /**
     * Same proportional rescale as fitToText, with length as the new minimum.
     */
    public final void setLength(float length) {
    	float r = length / this.minValue;
        this.retractSpeed *= r;
		this.extendSpeed *= r;
		this.minValue *= r;
		this.maxValue *= r;
		this.minValue = length;
    }
    
	public final float getValue() {
		return value;
	}

	/**
	 * Writes the size immediately without enabling the animation.
	 */
	public final void setValue(float value) {
		this.value = value;
		if (!this.scaled)
			this.body.setFontScale(this.value);
		else {
			this.body.setWidth(this.baseScaleX * this.value);
			this.body.setHeight(this.baseScaleY * this.value);
		}
	}

	public final void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public final float getMinValue() {
		return minValue;
	}

	public final void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public final void startExtending() {
        lastValue = -9999;
        this.enabled = true;
        extending = true;
    }

    public final void startRetracting() {
    	lastValue = -9999;
        this.enabled = true;
        extending = false;
    }

    public final void clearStopAtMin() {
        stopAtMin = false;
    }

    public final void setStopAtMax() {
        stopAtMax = true;
    }

    public final void clearSmoothRetract() {
        smoothRetract = false;
    }

    public final void clearSmoothExtend() {
        smoothExtend = false;
    }

    public final void stop() {
        this.enabled = false;
    }
    
	@Override
	public final void update(float delta) {
		
		if (!this.enabled)
			return;
		
		// Text entities re-read the font scale each frame, so changes made elsewhere are picked
		// up.
		if (!this.scaled)
			this.value = this.body.getFontScale();
		
		if (extending && value < maxValue) {
            if (smoothExtend) {
                // Smooth steps are extendSpeed * 5 * remaining distance; speed 1, value 1, max 2
                // and delta 0.1 add 0.5. This only approaches max, hence the 0.01 tolerance below.
                value += extendSpeed * ((maxValue - value) * 5) * delta;
            } else {
                value += extendSpeed * delta;
                if (value > maxValue)
                    value = maxValue;
            }
        } else if (value > minValue) {
            // Reached on the update after value hits max: it turns the direction to retracting, or
            // finishes exactly at max when stopAtMax is set.
            if (value >= maxValue && extending) {
                extending = false;
                if (stopAtMax) {
                    this.enabled = false;
                    value = maxValue;
                    applyValue();
                    return;
                }
            }

            // Smooth extension stalls just under max, so being within 0.01 of max counts as
            // arrival.
            if (value + 0.01 > maxValue && smoothExtend) {
                extending = false;
                if (stopAtMax) {
                    this.enabled = false;
                    value = maxValue;
                    applyValue();
                    return;
                }
            }

            if (smoothRetract) {
                value -= retractSpeed * ((value - minValue) * 5) * delta;
            } else {
                value -= retractSpeed * delta;
            }

            // Without stopAtMin the value clamps at min and turns back to extending. With
            // stopAtMin the component stops there, and smooth retraction, which only approaches
            // min, stops within 0.01 of it.
            if (!stopAtMin && value <= minValue) {
                extending = true;
                value = minValue;
            } else if (stopAtMin && value <= minValue) {
                this.enabled = false;
                value = minValue;
            } else if (stopAtMin && value <= minValue + 0.01 && smoothRetract) {
                this.enabled = false;
                value = minValue;
            }
        } else if (value != minValue) {
            // Snaps a value at or below min up to min.
            value = minValue;
        }
		
        // An update that leaves the value where the last apply put it ends the animation, as when
        // retracting while already at min.
        if (value == lastValue)
        	this.enabled = false;
        
        applyValue();
	}

	/**
	 * Records lastValue so the next update can detect a stall.
	 */
	private void applyValue() {
		lastValue = value;
		if (!this.scaled)
			this.body.setFontScale(value);
		else {
			this.body.setWidth(this.baseScaleX * value);
			this.body.setHeight(this.baseScaleY * value);
		}
	}

	
}
