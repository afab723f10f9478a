/*
 * Chooses and switches background music for the game's phases. The constructor reads the theme
 * name and the game, game-over and menu name arrays from string resources once. Each play method
 * then fetches its track by name from the shared ResourceManager, picking a random array entry
 * where there is one. It calls playMusic only when that object is not already the current music,
 * so repeated calls leave a playing track alone. pauseAndPlayBongos and restorePreviousMusic work
 * as a pair through the bongosMusic and previousMusic fields.
 */
package com.cyverel.android.games.brucewheels;

import android.content.res.Resources;

import com.cyverel.android.games.framework.Game;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidMusic;

public final class GameMusicManager {
	
	private Game game;
	private AndroidAudio audio;
	private String[] gameMusicNames;
	private String[] menuMusicNames;
	private String[] gameOverMusicNames;
	private String mainThemeName;
	private Resources resources;
	private ResourceManager assets;
	private AndroidMusic bongosMusic;
	private AndroidMusic previousMusic;
	private AndroidMusic antMarchingBandMusic;
	
	/**
	 * The game must be a BruceWheelsActivity and must return an AndroidAudio from getAudio, since
	 * both casts fail otherwise.
	 */
	public GameMusicManager(Game g) {
		game = g;
		audio = (AndroidAudio) game.getAudio();
		resources = ((BruceWheelsActivity)game).getResources();
		mainThemeName = resources.getString(R.string.main_theme);
		gameMusicNames = resources.getStringArray(R.array.game_musics);
		gameOverMusicNames = resources.getStringArray(R.array.game_over_musics);
		menuMusicNames = resources.getStringArray(R.array.menu_musics);
		assets = ResourceManager.getInstance();
	}
	
    public void playThemeMusic() {
    	AndroidMusic musicForTheme = (AndroidMusic) assets.getTyped(mainThemeName, AndroidMusic.class);
    	if (musicForTheme != audio.getMusic())
    		audio.playMusic(musicForTheme);
    }
    
    public void playMenuMusic() {
    	AndroidMusic musicForMenu = (AndroidMusic) assets.getTyped(menuMusicNames[assets.random.nextInt(menuMusicNames.length)], AndroidMusic.class);
    	if (musicForMenu != audio.getMusic())
    		audio.playMusic(musicForMenu);
    }
    
    public void playGameOverMusic() {
    	AndroidMusic musicForGameOver = (AndroidMusic) assets.getTyped(gameOverMusicNames[assets.random.nextInt(gameOverMusicNames.length)], AndroidMusic.class);
    	// The old track is stopped before the new one starts, with the stop call made under a lock
    	// on the same audio object the play methods use.
    	if (musicForGameOver != audio.getMusic()) {
    		AndroidMusic currentMusic = audio.getMusic();
	    	synchronized(audio) {
	    		if (currentMusic != null) {
	    			currentMusic.stop(2);
	    		}
            }
	    	audio.playMusic(musicForGameOver);
    	}
    }
    
    public void playGameMusic() {
    		AndroidMusic musicForGame = (AndroidMusic) assets.getTyped(gameMusicNames[assets.random.nextInt(gameMusicNames.length)], AndroidMusic.class);
    	if (musicForGame != audio.getMusic()) {
    		musicForGame.setPausePosition(0);
	    	audio.playMusic(musicForGame);
    	}
    }
    
    
    public void playAntMarchingBand() {
    	antMarchingBandMusic = (AndroidMusic) assets.getTyped("AntMarchingBand", AndroidMusic.class);
    	if (antMarchingBandMusic != audio.getMusic()) {
    		audio.playMusic(antMarchingBandMusic);
    	}
    }

    public void pauseAndPlayBongos() {
    	bongosMusic = (AndroidMusic) assets.getTyped("bongos", AndroidMusic.class);
    		// The track that is current at call time is saved for restorePreviousMusic. It is
    		// dereferenced with no null check, so some music must already be current when this is
    		// called.
    		previousMusic = audio.getMusic();
    	
    	previousMusic.pause();
    	// Bongos keep looping until restorePreviousMusic stops them.
    	bongosMusic.setLooping(true);
    	if (bongosMusic != audio.getMusic()) {
    		audio.playMusic(bongosMusic);
    	}
    }

    public void restorePreviousMusic() {
    	// Does nothing unless bongos are still current, so a track started since
    	// pauseAndPlayBongos is not replaced. If the pair was never used and no music is current,
    	// both fields are null, this test passes, and the null checks below turn the call into a
    	// no-op.
    	if (audio.getMusic() == bongosMusic) {
	    	synchronized(audio) {
	    		if (bongosMusic != null) {
	    			bongosMusic.stop();
	    		}
            }
		
			if (previousMusic != null) {
			audio.playMusic(previousMusic);
			// After playMusic the previous track is current again, so its own default volume is
			// passed as both fade arguments.
			float volume = audio.getMusic().getDefaultVolume();
			audio.fadeMusicTo(volume, volume);
			}
    	}
	}
    
}
