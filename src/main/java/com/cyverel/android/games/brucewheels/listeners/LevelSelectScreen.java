/*
 * Builds and runs the stage picker for one realm. The constructor only caches the camera size,
 * input and helpers. enter loads the popup assets, creates the scrolling pattern, the transition
 * circle and MusicPlayer, fills the level grid with non-survival stages, builds the back menu and
 * popup, lays out each stage's objective labels and checks, and flattens everything into the
 * updatable and drawable arrays. update routes the back key to the back wheel and advances boards
 * and entities only while RUNNING. The package-private fields are read and written by the listener
 * classes, which carry taps on to LevelSelectCallbacks.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.actors.ValueFader;
import com.cyverel.android.games.brucewheels.layout.Alignment;
import com.cyverel.android.games.brucewheels.layout.ItemArranger;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.Input;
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

/**
 * Screen where the player picks a stage of a realm. Tapping a stage shows a popup
 * with the stage's objectives and best score, from which the stage can be started.
 */
public final class LevelSelectScreen extends Screen {
	/**
	 * Holds the popup's close and play wheels; StageTapListener spawns them and PopupListener
	 * makes them disappear.
	 */
	WheelBoard popupMenu;
	/**
	 * Gets onExit and onStartLevel from the transition listeners once their shrink finishes.
	 */
	LevelSelectCallbacks listener;

	/**
	 * Set by StageTapListener from the tapped item's level; it indexes objectiveLabels and
	 * objectiveChecks and is passed to onStartLevel.
	 */
	int selectedIndex = 0;
	/**
	 * The tapped grid item, given to playTrack when the popup's start case runs; null until a
	 * stage is tapped.
	 */
	Entity selectedButton = null;

	Entity popupCloseButton;
	Entity popupPlayButton;

	private Entity transitionSprite;

	/**
	 * One inner list per stage index, filled in enter: the objective words, with the best-score
	 * text as the last element.
	 */
	ArrayList<ArrayList<Entity>> objectiveLabels = new ArrayList<ArrayList<Entity>>();
	/**
	 * One coin entity per objective, in the same order as the stage's objectives.
	 */
	ArrayList<ArrayList<Entity>> objectiveChecks = new ArrayList<ArrayList<Entity>>();

	WheelBoard levelGrid;
	/**
	 * Both arrays are filled from sprites at the end of enter and hold the same entities; update
	 * only touches updatables in RUNNING, which enter sets after filling them.
	 */
	protected Entity[] drawables;
    protected Entity[] updatables;
	protected List<Entity> sprites;

	WheelBoard backMenu;
	Entity background;

	private Entity levelScorePattern;
	/**
	 * Index into the activity's realm list, read in enter and passed to onStartLevel.
	 */
	int realmIndex;

	protected final BruceWheelsActivity activity;
	protected final Camera2D camera;
	protected Resources resources;
	protected final Input input;
	/**
	 * update iterates this list captured at construction, not the return values of its own
	 * getTouchEvents and getKeyEvents calls.
	 */
	protected List<KeyEvent2> touchEvents;
	protected final float screenWidth;
	protected final float screenHeight;
	private ActorFactory spriteFactory;
	protected CollisionManager collisionManager;
	protected TouchPicker touchHandler;
	protected GravitySensor gravitySensor;
	protected final float pixelsPerUnit;
	/**
	 * UNINITIALIZED from construction until enter completes and again after exit.
	 */
	private ScreenState2 state;

	/**
	 * Only caches references and sizes; no entity exists until enter runs.
	 */
	public LevelSelectScreen(LevelSelectCallbacks listener, Camera2D camera, BruceWheelsActivity activity, int realmNumber) {
		this.activity = activity;
		this.camera = camera;
		this.resources = activity.getResources();
		this.listener = listener;
		this.realmIndex = realmNumber;

		this.input = activity.getInput();
		touchEvents = input.getKeyEvents();

		screenWidth = camera.viewWidth;
		screenHeight = camera.viewHeight;

		spriteFactory = new ActorFactory(activity);
		collisionManager = new CollisionManager();
		touchHandler = new TouchPicker(input, camera);

		gravitySensor = input.getGravitySensor();
		pixelsPerUnit = resources.getDimension(R.dimen.pixel_per_unit);

		this.state = ScreenState2.UNINITIALIZED;
	}

	@Override
	public final void enter() {
		super.enter();

		ResourceManager assetsStore = activity.getAssetsStore();
		SaveDataStore store = activity.getSaveDataStore();

		// The SparseArray is walked by position with valueAt in the grid loop and by key with get
		// in the objective loop.
		SparseArray<Stage> levels = ((Realm) activity.getCurrentScreen().getRealms().get(realmIndex)).getStages();

		// The popup file is unloaded again in exit.
		assetsStore.loadFiles(new String[]{"popup"});
		final SpriteFont debugDefault = assetsStore.getFont(resources.getString(R.string.menu_font));

		assetsStore.getRegion("stageButton");
		assetsStore.getRegion("backNavButton");
		levelScorePattern = spriteFactory.createScrollingPattern(assetsStore.getRegion("levelScorePattern"), screenWidth, screenHeight);
		levelScorePattern.setPosition(screenWidth / 2, screenHeight / 2);
		// Normalizing the view size gives a unit diagonal: a 16 by 9 view gives about (0.87,
		// 0.49), so the velocity is about (0.44, -0.25), with length 0.5.
		Vector2 scrollVector = new Vector2(screenWidth, screenHeight).normalize();
		levelScorePattern.velocity.x = 0.5f * scrollVector.x;
		levelScorePattern.velocity.y = -0.5f * scrollVector.y;

		// The circle is centred on the view and sized to it, the same centre that fadeIn uses
		// below.
		transitionSprite = spriteFactory.createInverseCircle(screenWidth / 2, screenHeight / 2, screenWidth, screenHeight, Colors.TRANSITION);

		final MusicPlayer musicPlayer = new MusicPlayer(transitionSprite);
		// The value is a string resource parsed as a float; a non-numeric string throws
		// NumberFormatException here.
		musicPlayer.setVolume(Float.parseFloat(resources.getString(R.string.circle_transition_speed_menu)));

		musicPlayer.fadeIn(screenWidth / 2, screenHeight / 2);

		StageTapListener levelButtonListener = new StageTapListener(this);
		this.levelGrid = new WheelBoard(5, 0,
				touchHandler);
		List<Entity> levelButtons = new ArrayList<Entity>();

		int levelsNumber = levels.size();
		Stage nextLevel;
		for (int i = 0; i < levelsNumber; i++){
			nextLevel = levels.valueAt(i);
			// Survival stages get no grid button, though the objective loop below still builds
			// their labels.
			if( !nextLevel.isSurvival() ) {
				Entity gridItem = spriteFactory.createStageMenuHolder("levelButton", nextLevel);
				Entity number = spriteFactory.createMenuTextItem(String.valueOf(nextLevel.getNumber()), debugDefault, Colors.TEXT);
				// Locked stages get a faded button, a number whose ItemFadeComponent has
				// clearReady called, and locked spawn and disappear names; StageTapListener acts
				// only on ready items unless the build is debuggable.
				if( !store.isStageUnlocked(realmIndex, nextLevel.getId()) ){
					((ValueFader) gridItem.getComponent(ValueFader.typeId)).fadeTo(1.0f);
					((ItemFadeComponent) number.getComponent(ItemFadeComponent.typeId)).clearReady();

					// Ids up to 9 use the plain names and ids from 10 the red ones: id 9 gets
					// spawnLocked and id 10 spawnLockedRed.
					if (nextLevel.getId() <= 9) {
						((Spawner) gridItem.getComponent(Spawner.typeId)).setName("spawnLocked");
					} else {
						((Spawner) gridItem.getComponent(Spawner.typeId)).setName("spawnLockedRed");
					}
					((Transition) gridItem.getComponent(Transition.typeId)).setName("disappearLocked");
				} else {
					if( nextLevel.getId() <= 9 ){
						((Spawner) gridItem.getComponent(Spawner.typeId)).setName("spawn");
					} else {
						((Spawner) gridItem.getComponent(Spawner.typeId)).setName("spawnRed");
					}
				}
				// The stage id is passed as the wheel's level value, and one listener serves every
				// stage button.
				this.levelGrid.addWheel(number, gridItem, nextLevel.getId(), levelButtonListener, 0, 0);
				levelButtons.add(gridItem);
			}
		}

		ItemArranger grid = this.levelGrid.getWorld();
		grid.setAlignment(Alignment.COLUMNS);
		grid.setSpacingY(0.3f);
		grid.setSpacingX(0.3f);
		grid.setColumnsToFive();
		this.levelGrid.setUseConnections(true);
		this.levelGrid.disableRandomizeAngle();
		this.levelGrid.resizeWorld((screenWidth - 5) / 2, screenHeight - 0.45f);

		this.backMenu = new WheelBoard(
				screenWidth, screenHeight / 3,
				touchHandler);
		BackButtonListener2 listener = new BackButtonListener2(this, musicPlayer);

		//back button
		Entity backButtonText = spriteFactory.createNavMenuItemText(resources.getString(R.string.menu_back), debugDefault, Colors.TEXT);
		Entity backButtonSprite = spriteFactory.createMenuButton("backButton");
		final float centerToBottom = backButtonSprite.getBounds().getHeight() / 2;
		// Registered with level 0, the only value BackButtonListener2 acts on; update selects this
		// same wheel for the back key.
		this.backMenu.addWheel(backButtonText, backButtonSprite, 0, listener, 0, -centerToBottom);
		this.backMenu.getWorld().useSmallScale();
		this.backMenu.resizeWorld(0, 0);


		background = spriteFactory.createPopup();
		// Shares musicPlayer, built around transitionSprite, with the back listener, so both exit
		// paths drive one transition.
		PopupListener popupListener = new PopupListener(this, musicPlayer);
		popupMenu = new WheelBoard(0, 0,	touchHandler);
		popupCloseButton = spriteFactory.createMenuItem("popupCloseButton");
		popupPlayButton = spriteFactory.createMenuItem("popupPlayButton");
		// Close is registered with 0 and play with 1; PopupListener's case 0 only closes and case
		// 1 also starts the stage.
		popupMenu.addWheel(popupCloseButton, null, 0, popupListener, 0, 0);
		popupMenu.addWheel(popupPlayButton, null, 1, popupListener, 0, 0);
		popupMenu.stopSettling();

		popupMenu.resizeWorld(0, 0);

		float boxX, boxY;
        final float colWidth = 1.55f;
		// Runs over every stage index, survival ones included, so each list index matches i.
		for( int i = 0; i < levelsNumber; i++) {
			boxY = screenHeight - 0.9f;
			// For a 16-unit view, boxX is 8 - 2.25 + 1.55 = 7.3 and the coins sit at 8 - 2.25 +
			// 0.6 = 6.35.
			boxX = screenWidth / 2 - 2.25f + colWidth;

			ArrayList<Entity> labels = new ArrayList<Entity>();
			ArrayList<Entity> checks = new ArrayList<Entity>();
			Stage stage = levels.get(i);
			int j = 0;
			float maxEmblemLabelScale = 0.75f;
			// Rows stack 0.7 apart from screenHeight - 0.9: for a 9-unit view at 8.1, 7.4, 6.7; j
			// is the objective index given to isObjectiveCompleted.
			for( Emblem emblem : stage.getObjectives() ) {
				Entity objectiveChecked = spriteFactory.createCoin(screenWidth / 2 - 2.25f + 0.6f, boxY,
						store.isObjectiveCompleted(stage, j));
				checks.add(objectiveChecked);
				// Each word becomes its own entity so the row can be spaced again below.
				String [] elements = emblem.getQuantityLabel().split(" ");

				ItemArranger emblemLabel = new ItemArranger(3.2f, 0);
				emblemLabel.setAlignment(Alignment.CENTER_HORIZONTAL);

				for( int k = 0; k < elements.length; k++ ){
					Entity element = spriteFactory.createPoppingText(elements[k], debugDefault, Colors.TEXT);
					element.getComponent(TextLayout.typeId);

					emblemLabel.addItem(element);
					labels.add(element);
				}

				emblemLabel.setSpacingX(0.07f);

				// The shared scale starts at 0.75 and only shrinks: fitted scales 0.9 and 0.6 give
				// 0.6, while scales all above 0.75 leave it at 0.75.
				float scale = emblemLabel.scaleToFit(0.1f);
				// all objective labels of a stage share the smallest scale
				if( scale < maxEmblemLabelScale ){
					maxEmblemLabelScale = scale;
				}

				emblemLabel.setOffset(boxX, boxY);
				emblemLabel.arrange();

				boxY -= 0.7f;
				j++;
			}

			// lay the words out again with the shared scale, restarting at each new row
			float x = 0;
			float y = 0;
			// A new row starts only when a label's y differs from the previous one, so labels must
			// arrive in row order; for words of width 1.0 and 0.6 with a space of 0.2, the centres
			// land at boxX + 0.5 and boxX + 1.5.
			for( Entity label: labels ) {
				Tweener tween = (Tweener) label.getComponent(Tweener.typeId);
				tween.setLength(maxEmblemLabelScale);
				TextLayout layout = (TextLayout) label.getComponent(TextLayout.typeId);
				float halfWidth = layout.measureWidth(maxEmblemLabelScale) / 2;
				if( label.getPosition().y != y ) {
					float rowY = label.getPosition().y;
					x = 0;
					boxY = label.getPosition().y;
				}
				label.setPosition(boxX + halfWidth + x, boxY);
				// Moves x past this word plus one space, measured at the shared scale.
				x += layout.measureString(maxEmblemLabelScale, " ") + 2*halfWidth;
				y = label.getPosition().y;
			}

			String labelBest = resources.getString(R.string.label_best);
			// The best-score line uses 1.2 times the shared scale at y 1.8 and is appended to
			// labels, so the popup shows and resets it with the words.
			Entity bestScore = spriteFactory.createPoppingText(labelBest + " - " + store.getHighScore(stage), debugDefault, Colors.TEXT);
			((Tweener)bestScore.getComponent(Tweener.typeId)).setLength(maxEmblemLabelScale * 1.2f);
			bestScore.getComponent(TextLayout.typeId);
			bestScore.setPosition(screenWidth / 2, 1.8f);
			labels.add(bestScore);

			objectiveChecks.add(checks);
			objectiveLabels.add(labels);
		}

		// Only the popup buttons, the stage buttons and the back button parts are registered for
		// touch picking.
		touchHandler.addObject(popupCloseButton);
		touchHandler.addObject(popupPlayButton);
		touchHandler.addObjects(levelButtons);
		touchHandler.addObject(backButtonSprite);
		touchHandler.addObject(backButtonText);

		sprites = new ArrayList<Entity>();
		sprites.add(levelScorePattern);
		for( Entity e : levelButtons ) {
			sprites.add(e);
		}
		for( Entity e : this.levelGrid.getWheels() ) {
			sprites.add(e);
		}
		sprites.add(backButtonSprite);
		sprites.add(backButtonText);

		sprites.add(background);
		sprites.add(popupCloseButton);
		sprites.add(popupPlayButton);

		for( ArrayList<Entity> labels: objectiveLabels ) {
			for( Entity e : labels ) {
				sprites.add(e);
			}
		}

		for( ArrayList<Entity> labels: objectiveChecks ) {
			for( Entity e : labels ) {
				sprites.add(e);
			}
		}

		// Added last, so transitionSprite is the final entity in both arrays.
		sprites.add(transitionSprite);

		updatables = new Entity[sprites.size()];
		drawables = new Entity[sprites.size()];
		sprites.toArray(updatables);
		sprites.toArray(drawables);

		((Spawner)this.levelScorePattern.getComponent(Spawner.typeId)).showInPlace();
		// Set before the boards spawn, so update advances them from the next frame.
		this.state = ScreenState2.RUNNING;

		this.levelGrid.spawnWheels(0, 50);
		this.backMenu.spawnWheels(0, 200);
	}

	@Override
	public final void update(float deltaTime) {
		// The results of these two calls are dropped; the loop below reads the touchEvents list
		// from the constructor.
		input.getTouchEvents();
		input.getKeyEvents();
		gravitySensor.update(deltaTime);

		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			KeyEvent2 event = touchEvents.get(i);

			// Back key release acts only while backMenu.isShown(), and goes through the same back
			// button wheel as a tap.
			if (event.keyCode == KeyEvent.KEYCODE_BACK
					&& event.type == KeyEvent.ACTION_UP
					&& this.backMenu.isShown()) {
				// Index 0 is the back wheel, the only wheel enter adds to backMenu.
				Entity backButton = (Entity) this.backMenu.getWheels().get(0);
				this.backMenu.selectWheel(backButton);
			}
		}

		// Boards and entities advance only while RUNNING; before enter and after exit nothing
		// moves.
		switch (state) {
		case RUNNING:
			levelGrid.update();
			backMenu.update();
			popupMenu.update();
			for( Entity e : updatables ) {
				e.update(deltaTime);
			}

			break;
		default:
			break;
		}
	}


	@Override
	public final void exit() {
		super.exit();
		// Uses the ResourceManager singleton to unload the popup file that enter loaded through
		// the activity's assets store.
		ResourceManager.getInstance().unloadFile("popup");
		// Empty arrays, so getActors returns nothing stale after exit.
		updatables = new Entity[0];
		drawables = new Entity[0];
		// enter appends to these lists, so without clearing, a second enter would leave old stage
		// entries at the front for selectedIndex to pick.
		objectiveLabels.clear();
		objectiveChecks.clear();
		collisionManager.clear();
		touchHandler.clear();
		this.state = ScreenState2.UNINITIALIZED;
	}

	@Override
    public final Entity[] getActors() {
        return drawables;
    }
}
