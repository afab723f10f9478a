/*
 * Routes the player between screens according to the current GameMode. Restarting, completing,
 * advancing to or leaving a stage each builds the next screen, sets it on the current screen and
 * switches that screen to CHANGING. Stage order comes from the LevelSet returned by the activity's
 * getCurrentScreen, and the options manager is told when a stage starts or restarts. Unlock
 * definitions come from unlocks.xml through load, which must run before findUnlocks.
 */
package com.cyverel.android.games.brucewheels.levels;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.brucewheels.UnlockTrigger;
import com.cyverel.android.games.brucewheels.UnlockType;
import com.cyverel.android.games.brucewheels.parsers.XmlLoader;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.brucewheels.screens.LevelIntroScreen;
import com.cyverel.android.games.brucewheels.screens.LevelSelectScreen;
import com.cyverel.android.games.brucewheels.screens.LoadingScreen;
import com.cyverel.android.games.brucewheels.screens.MainMenuScreen;
import com.cyverel.android.games.brucewheels.screens.MessageScreen;
import com.cyverel.android.games.brucewheels.screens.RealmSelectScreen;
import com.cyverel.android.games.brucewheels.screens.ScreenState;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.Game;

import java.util.ArrayList;

public final class GameFlowController {
	/**
	 * Unlock definitions; this is null until load has run.
	 */
	SparseArray<Unlock> unlocks;
	/**
	 * Starts as ADVENTURE and selects the branch taken by restart, completeStage and exitToMenu.
	 */
	GameMode mode;

	BruceWheelsActivity activity;
	public GameFlowController(Game game) {
		// The cast throws ClassCastException unless the game is a BruceWheelsActivity.
		activity = (BruceWheelsActivity) game;
		mode = GameMode.ADVENTURE;
	}
	
	public final void load(Game game) {
		XmlLoader loader = new XmlLoader(game);
		unlocks = loader.load("unlocks.xml");
	}
	
	/**
	 * Scans every loaded unlock by position, skips null entries and keeps those whose
	 * matchesTrigger accepts all three arguments. It returns an empty list when nothing matches.
	 */
	public final ArrayList<Unlock> findUnlocks(UnlockType type, UnlockTrigger trigger, String value) {
		ArrayList<Unlock> list = new ArrayList<Unlock>();
		int length = unlocks.size();
		for (int k = 0; k < length; k++) {
			Unlock current = unlocks.valueAt(k);
			if (current != null) {
				if (current.matchesTrigger(type, trigger, value)) {
					list.add(current);
				}
			}
		}
		
		return list;
	}
	
	public final void setMode(GameMode mode) {
		this.mode = mode;
	}
	
	public final GameMode getMode() {
		return mode;
	}
	
	/**
	 * Restarts the stage order of the current mode.
	 */
	public final void reset() {
		activity.getCurrentScreen().reset();
	}
	
	public final void openSoundSettings(BaseScreen current) {
		// A new main menu is built and its scene is asked to resume. A LoadingScreen configured
		// with "sounds" and "game" then leads to it.
		MainMenuScreen fillerMenu = new MainMenuScreen(activity);
		((com.cyverel.android.games.brucewheels.listeners.MainMenuScreen) fillerMenu.getScene()).requestResume();
		current.setNextScreen(new LoadingScreen(activity, fillerMenu, "sounds", "game"));
		current.setState(ScreenState.CHANGING);
	}
	
	public final void openStage(BaseScreen currentScreen, GameplayScreen currentPlayScreen) {
		// The next stage comes from the active level set. Stage id 0 of realm id 2 opens only when
		// the activity is toggled; otherwise the game music plays and the realm select screen
		// appears instead.
		Stage nextStage = activity.getCurrentScreen().getNextStage(currentPlayScreen.getStateOrdinals().getStage());
		if (!(nextStage.getRealm().getId() == 2 && nextStage.getId() == 0) || activity.isToggled()) {
			// The stage is stored on the current gameplay screen, and openStageScreen reuses that
			// same screen as the next one.
			currentPlayScreen.getStateOrdinals().setStage(nextStage);
			activity.getOptionsManager().stageStarted(nextStage);

			openStageScreen(currentScreen, currentPlayScreen);
		}
		else {
			((BruceWheelsActivity) currentPlayScreen.getGame()).getStageSelector().playGameMusic();
			currentScreen.setNextScreen(new RealmSelectScreen((BruceWheelsActivity) currentScreen.getGame()));
			currentScreen.setState(ScreenState.CHANGING);
		}
	}
	
	public final void openStageAt(BaseScreen currentScreen, GameplayScreen currentPlayScreen, int realmNum, int stageNum) {
		LevelSet set = activity.getCurrentScreen();
		// realmNum is a key into the realms SparseArray and stageNum goes to Realm.getStage.
		// Unlike openStage, there is no toggle check here.
		Realm realm = set.getRealms().get(realmNum);
		Stage stage = realm.getStage(stageNum);
		
		currentPlayScreen.getStateOrdinals().setStage(stage);
		activity.getOptionsManager().stageStarted(stage);

		openStageScreen(currentScreen, currentPlayScreen);
	}
	
	public final void restart(GameplayScreen currentPlayScreen) {
		// ADVENTURE and SURVIVAL both restart the same screen through RESTARTING, but only
		// ADVENTURE reports stageRestarted. SHUFFLE reshuffles the order and opens a new
		// GameplayScreen on the new first stage.
		switch (mode) {
		case ADVENTURE:
			currentPlayScreen.setState(ScreenState.RESTARTING);
			activity.getOptionsManager().stageRestarted(currentPlayScreen.getStateOrdinals().getStage());
			break;
		case SHUFFLE:
			LevelSet shuffle = activity.getCurrentScreen();
			shuffle.reset();
			Stage nextStage1 = shuffle.getFirstStage();
			
			GameplayScreen nextPlayScreen = new GameplayScreen(activity);
			nextPlayScreen.getStateOrdinals().setStage(nextStage1);
			activity.getOptionsManager().stageStarted(nextStage1);
			
			openStageScreen(currentPlayScreen, nextPlayScreen);
			break;
		case SURVIVAL:
			currentPlayScreen.setState(ScreenState.RESTARTING);
			break;
		}
	}
	
	public final void completeStage(GameplayScreen currentPlayScreen) {
		// Only ADVENTURE records the completion and saves it before showing a LevelIntroScreen
		// built from the finished screen. The other two modes go straight on to the next stage
		// through openStage.
		switch (mode) {
		case ADVENTURE:
			SaveDataStore settings = activity.getSaveDataStore();
			settings.setStageCompleted(currentPlayScreen.getStateOrdinals());
			settings.save();
			currentPlayScreen.setNextScreen(new LevelIntroScreen(activity, currentPlayScreen));
			currentPlayScreen.setState(ScreenState.CHANGING);
			break;
		case SHUFFLE:
			openStage(currentPlayScreen, currentPlayScreen);
			break;
		case SURVIVAL:
			openStage(currentPlayScreen, currentPlayScreen);
			break;
		}
	}
	
	public final void exitToMenu(BaseScreen currentScreen, GameplayScreen currentPlayScreen) {
		((BruceWheelsActivity) currentPlayScreen.getGame()).getStageSelector().playGameMusic();
		switch (mode) {
		case ADVENTURE:
			// ADVENTURE returns to the level select for the realm that was just played.
			int selectedRealm = currentPlayScreen.getStateOrdinals().getStage().getRealm().getId();
			currentScreen.setNextScreen(new LevelSelectScreen((BruceWheelsActivity) currentScreen.getGame(), selectedRealm));
			currentScreen.setState(ScreenState.CHANGING);
			break;
		case SHUFFLE:
			currentScreen.setNextScreen(new MainMenuScreen((BruceWheelsActivity) currentScreen.getGame()));
			currentScreen.setState(ScreenState.CHANGING);
			break;
		case SURVIVAL:
			currentScreen.setNextScreen(new RealmSelectScreen((BruceWheelsActivity) currentScreen.getGame()));
			currentScreen.setState(ScreenState.CHANGING);
			break;
		default:
			currentScreen.setNextScreen(new MainMenuScreen((BruceWheelsActivity) currentScreen.getGame()));
			currentScreen.setState(ScreenState.CHANGING);
		}
	}
	
	@SuppressWarnings("unused")
	private void openStageScreen(BaseScreen currentScreen, GameplayScreen nextPlayScreen) {
		int stageId = nextPlayScreen.getStateOrdinals().getStage().getId();
		Stage beginningStage = nextPlayScreen.getStateOrdinals().getStage();
		String[] sprites = new String[] {};
		
		// With a tutorial, the screens are chained as an outer LoadingScreen, then the
		// MessageScreen, then a LoadingScreen for the gameplay screen. Both paths pass an empty
		// sprites array.
		if (beginningStage.getTutorial() != null) {
			// show the tutorial message first, then load the stage
			activity.getStageSelector().playGameMusic();
			LoadingScreen loader = new LoadingScreen((BruceWheelsActivity) nextPlayScreen.getGame(),
					nextPlayScreen, sprites);
			MessageScreen tutorial = new MessageScreen((BruceWheelsActivity) currentScreen.getGame(),
					beginningStage.getTutorial(), loader);
			currentScreen.setNextScreen(new LoadingScreen((BruceWheelsActivity) nextPlayScreen.getGame(), tutorial));
		}
		else {
			currentScreen.setNextScreen(new LoadingScreen((BruceWheelsActivity) nextPlayScreen.getGame(),
					nextPlayScreen, sprites));
		}
		// Both branches end by switching the current screen to CHANGING, so the screen set above
		// takes over.
		currentScreen.setState(ScreenState.CHANGING);
	}
}
