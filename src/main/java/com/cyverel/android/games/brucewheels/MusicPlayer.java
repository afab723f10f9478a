/*
 * Wraps the RadialMaskController component of an entity, fetched once by typeId in the
 * constructor, and forwards every call to it. playTrack aims it at a target entity from radius 1
 * and shrinks. fadeIn centers it at a point from radius 0 and expands. setVolume sets its speed,
 * and setTrack sets its shrink listener.
 */
package com.cyverel.android.games.brucewheels;

import com.cyverel.android.games.brucewheels.actors.RadialMaskController;
import com.cyverel.android.games.brucewheels.actors.ShrinkListener;
import com.cyverel.android.games.framework.entity.Entity;

public final class MusicPlayer {

	private RadialMaskController musicEngine;
	
	private Entity game;
	
	public MusicPlayer(Entity game) {
		this.game = game;
		musicEngine = (RadialMaskController) game.getComponent(RadialMaskController.typeId);
	}
	
	
	public final void setVolume(float volume) {
		musicEngine.setSpeed(volume);
	}
	
	public final void playTrack(Entity track) {
				musicEngine.setTarget(track);
				musicEngine.setRadius(1);
				musicEngine.shrink();
	}
	
	public final void fadeIn(float centerX, float centerY) {
		musicEngine.setCenter(centerX, centerY);
		musicEngine.setRadius(0);
		musicEngine.expand();			
	}
	
	public final void setTrack(ShrinkListener shrinkListener) {
		musicEngine.setListener(shrinkListener);
	}
	
	
}
