/*
 * Mode-select menu: enter loads the "modeSelect" assets and builds two WheelBoards, one with
 * adventure and survival wheels and one with a back wheel, plus a drifting background pattern, a
 * circular transition overlay and an objectives coin with its count. Both boards share one
 * MusicPlayer wrapping the overlay; a tapped wheel's listener sets a shrink callback that later
 * reports onModeSelected or onBack to the MenuListener. update handles the device back key and,
 * while RUNNING, advances both boards and every sprite; exit unloads the assets and empties the
 * sprite arrays.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;
import com.cyverel.android.games.brucewheels.levels.LevelSet;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class ModeSelectScreen extends Screen {
	/**
	 * Taken once from input.getKeyEvents() in the constructor; update scans this stored list for
	 * back-key releases.
	 */
	protected List<KeyEvent2> touchEvents;
	protected final float screenWidth;
	protected final float screenHeight;
	protected final Input input;
	protected final Camera2D camera;
	/**
	 * Built from the same spriteList as visibleSprites in enter, so both hold the same entities in
	 * the same order; exit sets both to empty arrays.
	 */
	protected Entity[] updateSprites;
	protected Entity[] visibleSprites;
	protected List<Entity> spriteList;
	protected GravitySensor gravitySensor;
	protected TouchPicker touchPicker;
	protected CollisionManager collisionManager;
	private ActorFactory buttonFactory;
	protected final float pixelsPerUnit;
	/**
	 * Package-visible so the button listeners can switch its updates off when a wheel is chosen.
	 */
	WheelBoard modeMenu;
	/**
	 * Reached by BackAction and ModeChosenAction through owner.menu.listener.
	 */
	MenuListener listener;
	private MenuState state;
	protected final BruceWheelsActivity activity;
	protected Resources resources;
	/**
	 * Read by BackButtonListener to refresh and hide the back wheel.
	 */
	WheelBoard backMenu;
	private Entity levelScoreLabel;
	private Entity transitionOverlay;
	private Entity backButton;
	private Entity objectivesIcon;
	private Entity objectivesCountLabel;

	public ModeSelectScreen(MenuListener aListener, Camera2D aCamera,
			BruceWheelsActivity aActivity) {
		activity = aActivity;
		camera = aCamera;
		resources = aActivity.getResources();

		listener = aListener;
		input = activity.getInput();
		touchEvents = input.getKeyEvents();
		screenWidth = aCamera.viewWidth;
		screenHeight = aCamera.viewHeight;
		buttonFactory = new ActorFactory(aActivity);
		collisionManager = new CollisionManager();
		touchPicker = new TouchPicker(input, aCamera);
		gravitySensor = input.getGravitySensor();
		pixelsPerUnit = resources.getDimension(R.dimen.pixel_per_unit);
		// Stays UNINITIALIZED until enter finishes building the scene.
		state = MenuState.UNINITIALIZED;
	}

	@Override
	public final void enter() {
		super.enter();
		ResourceManager assetsStore = activity.getAssetsStore();
		SaveDataStore saveData = activity.getSaveDataStore();
		LevelSet set = activity.getCurrentScreen();

		// Must run before any getFont or getRegion call below; exit unloads the same "modeSelect"
		// group.
		assetsStore.loadFiles("modeSelect");

		SparseArray<Realm> levels = set.getRealms();
		SpriteFont font = assetsStore.getFont(resources
				.getString(R.string.menu_font));

		levelScoreLabel = buttonFactory.createScrollingPattern(
				assetsStore.getRegion("levelScorePattern"), screenWidth,
				screenHeight);
		levelScoreLabel.setPosition(screenWidth / 2f, screenHeight / 2f);
		// The pattern drifts along the view diagonal at speed 0.5. For a 16 by 9 view the diagonal
		// length is about 18.36, the unit vector is about (0.872, 0.490), and the velocity is
		// (0.436, -0.245).
		Vector2 coordinates = new Vector2(screenWidth, screenHeight)
				.normalize();
		levelScoreLabel.velocity.x = coordinates.x * 0.5f;
		levelScoreLabel.velocity.y = coordinates.y * -0.5f;

		transitionOverlay = buttonFactory.createInverseCircle(screenWidth / 2f,
				screenHeight / 2f, screenWidth, screenHeight, Colors.PRIMARY);
		MusicPlayer transition = new MusicPlayer(transitionOverlay);
		// The transition speed is read as a string resource and parsed, so a non-numeric value
		// throws NumberFormatException here.
		transition.setVolume(Float.parseFloat(resources
				.getString(R.string.circle_transition_speed_menu)));
		transition.fadeIn(screenWidth / 2f, screenHeight / 2f);

		// This MusicPlayer is shared with the back listener, so the wheel whose item completes
		// sets the callback that runs when the shrink ends.
		ModeButtonListener modeListener = new ModeButtonListener(this,
				transition);
		assetsStore.getRegion("realmWButton");
		modeMenu = new WheelBoard(0, 0, touchPicker);
		List<Entity> modeLabels = new ArrayList<Entity>();
		List<Entity> modeButtons = new ArrayList<Entity>();
		levels.size();

		Entity adventureText = buttonFactory.createMenuText("ADVENTURE", font,
				Colors.ACCENT);
		Entity survivalText = buttonFactory.createMenuText("SURVIVAL", font,
				Colors.ACCENT);
		Entity adventureButton = buttonFactory.createMenuHolder("adventureButton");
		Entity survivalButton = buttonFactory.createMenuHolder("survivalButton");

		modeLabels.add(adventureText);
		modeLabels.add(survivalText);

		// Configure the mode board before adding wheels: no connections, no random angle, a
		// zero-size world and no settling.
		modeMenu.setUseConnections(false);
		modeMenu.disableRandomizeAngle();
		modeMenu.resizeWorld(0, 0);
		modeMenu.stopSettling();
		
		// The third argument (0 for adventure, 1 for survival) separates the wheels;
		// ModeChosenAction passes the tapped button's getLevel to onModeSelected.
		modeMenu.addWheel(adventureText, adventureButton, 0, modeListener, 0f,
				0.59f);
		modeMenu.addWheel(survivalText, survivalButton, 1, modeListener, 0f, 0.59f);
		// Fixed heights in view units put adventure above survival, both centred horizontally.
		adventureText.setPosition(screenWidth / 2, 3.9f);
		survivalText.setPosition(screenWidth / 2, 2.12f);

		modeButtons.add(adventureButton);
		modeButtons.add(survivalButton);

		// The back board is placed at the right edge, one third of the way up the view.
		backMenu = new WheelBoard(screenWidth, screenHeight / 3f,
				touchPicker);

		BackButtonListener backListener = new BackButtonListener(this,
				transition);
		Entity backLabel = buttonFactory.createNavMenuItemText(
				resources.getString(R.string.menu_back), font, Colors.ACCENT);
		backButton = buttonFactory.createMenuButton("backButton");
		// The back wheel is offset down by half the button height.
		float radius = backButton.getBounds().getHeight() / 2;
		backMenu.addWheel(backLabel, backButton, 0, backListener, 0f, -radius);
		
		backMenu.getWorld().reset();
		backMenu.resizeWorld(0, 0);

		// Completed objectives counter, capped at three digits
		int count = saveData.getObjectivesCompletedCount();
		String text = String.valueOf(count);
		// Negative counts display as "0" and counts above 999 as "999"; for example 1200 shows "x
		// 999" and 42 shows "x 42".
		if (count < 0) {
			text = "0";
		}
		if (count > 999 || (text.length() > 3)) {
			text = "999";
		}
		boolean active = true;
		// The coin is created inactive when no objective has been completed (count zero or below).
		if(count<=0){
			active=false;
		}
		objectivesIcon = buttonFactory.createCoin(screenWidth * 0.68f, backButton.getPosition().y, active);
		objectivesCountLabel = buttonFactory.createPoppingText("x " + text, font,
				Colors.ACCENT);
		
		// Only the two mode holders, the back button and its label are pickable; the mode text
		// entities are not.
		touchPicker.addObjects(modeButtons);
		touchPicker.addObject(backButton);
		touchPicker.addObject(backLabel);

		// The order of spriteList sets the order of updates and of getActors: the background
		// pattern comes first and the transition overlay last.
		spriteList = new ArrayList<Entity>();
		spriteList.add(levelScoreLabel);
		for (Entity e : modeButtons) {
			spriteList.add(e);
		}
		for (Entity e : modeMenu.getWheels()) {
			spriteList.add(e);
		}
		spriteList.add(backButton);
		spriteList.add(backLabel);
		spriteList.add(objectivesIcon);
		spriteList.add(objectivesCountLabel);
		spriteList.add(transitionOverlay);
		updateSprites = new Entity[spriteList.size()];
		visibleSprites = new Entity[spriteList.size()];
		spriteList.toArray(updateSprites);
		spriteList.toArray(visibleSprites);

		// Shows the background pattern's Spawner in place; the cast requires the component
		// registered under Spawner.typeId to be a Spawner.
		Spawner spawner = (Spawner) levelScoreLabel
				.getComponent(Spawner.typeId);
		spawner.showInPlace();
		// Set before the boards spawn, so the next update advances them.
		state = MenuState.RUNNING;

		modeMenu.spawnWheels(0, 0);
		backMenu.spawnWheels(0, 0);
		// After both boards spawn, the coin is aligned to the back button's height and its label
		// is set 0.7 to its right; ItemPlacer then lays the pair out as a row.
		objectivesIcon.setPosition(objectivesIcon.getPosition().x, backButton.getPosition().y);
		objectivesCountLabel.setPosition(objectivesIcon.getPosition().x+0.7f, objectivesIcon.getPosition().y);
		ItemPlacer modePlacer = new ItemPlacer();
		List<Entity> rowEntities = new ArrayList<Entity>();
		rowEntities.add(objectivesIcon);
		rowEntities.add(objectivesCountLabel);
		modePlacer.placeInRow(rowEntities, 200, 200);
	}

	@Override
	public final void update(float deltaTime) {
		input.getTouchEvents();
		input.getKeyEvents();
		gravitySensor.update(deltaTime);
		// Back-key handling runs in every state; board and sprite updates below happen only in
		// RUNNING.
		int size = touchEvents.size();
		for (int i = 0; i < size; i++) {
			KeyEvent2 event = touchEvents.get(i);
			// Releasing the device back key acts like the on-screen back button
			if (event.keyCode == KeyEvent.KEYCODE_BACK && event.type == KeyEvent.ACTION_UP) {
				// Acts only while backMenu.isShown() is true. It selects the single back wheel, the
				// same as tapping it.
				if (backMenu.isShown()) {
					Entity buttonEntity = backMenu.getWheels().get(0);
					backMenu.selectWheel(buttonEntity);
				}
			}
		}
		switch (state) {
		case RUNNING:
			modeMenu.update();
			backMenu.update();
			// Every entity in updateSprites is advanced, including the overlay and the drifting
			// background.
			for (Entity e : updateSprites) {
				e.update(deltaTime);
			}
			break;
		}
	}

	@Override
	public final void exit() {
		super.exit();
		ResourceManager.getInstance().unloadFile("modeSelect");
		// Empty arrays make getActors return nothing until the next enter rebuilds the scene.
		updateSprites = new Entity[0];
		visibleSprites = new Entity[0];
		collisionManager.clear();
		touchPicker.clear();
		// Returning to UNINITIALIZED stops board and sprite updates until enter runs again.
		state = MenuState.UNINITIALIZED;
	}

	@Override
	public final Entity[] getActors() {
		// Returns the internal array itself, in the order spriteList was built.
		return visibleSprites;
	}
}
