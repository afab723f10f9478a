package com.cyverel.android.games.framework;

import com.cyverel.android.games.framework.impl.GravitySensor;

import java.util.List;

/**
 * Interface for input events.
 * 
 */
public interface Input {

    /**
     * Checks if the input key was pressed.
     * 
     * @return true if pressed.
     */
    public boolean isKeyPressed(int keyCode);

    /**
     * Checks if the touch pointer is down.
     * 
     * @return true if down.
     */
    public boolean isTouchDown(int pointer);

    /**
     * Input manager.
     * 
     * @return touch device manager.
     */
    public GravitySensor getGravitySensor();

    /**
     * Key events buffer.
     * 
     * @return this screen key events.
     */
    public List<KeyEvent2> getKeyEvents();

    /**
     * Touch events buffer.
     * 
     * @return this screen touch events.
     */
    public List<TouchEvent> getTouchEvents();
}
