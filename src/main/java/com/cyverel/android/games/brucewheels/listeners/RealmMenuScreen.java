/*
 * Builds and runs the realm selection menu. It shows a horizontally scrolling WheelBoard of realm
 * buttons with progress labels, a back button board, an objectives coin counter, a drifting
 * pattern backdrop and a full-screen circle transition. enter loads the realm button assets and
 * creates every entity. It wires realm taps to RealmTapListener and back taps to BackTapListener,
 * which share one MusicPlayer; their transition callbacks later call listener.onRealmSelected or
 * onBack. update routes back-key releases to the back wheel. While RUNNING, it also updates both
 * boards, plays unlock animations once the activity is toggled and updates every entity. exit
 * unloads assets and clears picking.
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
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.actors.ValueFader;
import com.cyverel.android.games.brucewheels.layout.Alignment;
import com.cyverel.android.games.brucewheels.layout.ItemArranger;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;
import com.cyverel.android.games.brucewheels.levels.GameMode;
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

/**
 * Realm selection menu screen.
 */
public final class RealmMenuScreen extends Screen {

	/**
	 * Board of realm wheels; package-visible so the tap listeners can stop its updates during a
	 * transition.
	 */
	WheelBoard realmGrid;
	/**
	 * Board holding the back button wheel; BackTapListener refreshes and hides it, and update
	 * selects its wheel 0 on a back-key release.
	 */
	WheelBoard backMenu;

	protected List<Entity> objects;
	/**
	 * renderables and touchables are filled from objects in the same order; update iterates
	 * renderables, and getActors returns touchables.
	 */
	protected Entity[] renderables;
	protected Entity[] touchables;
	protected TouchPicker touchPicker;

	protected CollisionManager collisionManager;
	protected GravitySensor gravitySensor;
	/**
	 * Holds the list returned by input.getKeyEvents() at construction; update scans it for
	 * back-key releases.
	 */
	protected List<KeyEvent2> touchEvents;


	protected Resources resources;
	protected final float screenWidth;
	protected final float screenHeight;
	protected final float pixelPerUnit;
	protected final Input input;
	protected final BruceWheelsActivity activity;
	protected final Camera2D camera;
	/**
	 * Reached by the transition callbacks to report the selected realm or back.
	 */
	RealmMenuListener listener;
	private Entity background;
	private Entity objectiveIcon;
	private Entity objectiveCountLabel;

	private Entity scoreLabel;
	private ScreenState state;
	private ActorFactory spriteFactory;
	private Entity backButton;
	/**
	 * Realm buttons with id 2 or more that were created while the activity wasn't toggled; once it
	 * is toggled, update plays their unlock animation and empties the list.
	 */
	protected List<Entity> lockedRealms = new ArrayList<Entity>();

	/**
	 * Constructor.
	 */
	public RealmMenuScreen(RealmMenuListener listener, Camera2D camera,
			BruceWheelsActivity activity) {
		this.activity = activity;
		this.camera = camera;
		this.resources = activity.getResources();
		this.listener = listener;
		this.input = this.activity.getInput();
		this.touchEvents = input.getKeyEvents();
		this.screenWidth = camera.viewWidth;
		this.screenHeight = camera.viewHeight;

		// Initialize game engine objects.
		this.spriteFactory = new ActorFactory(activity);
		this.collisionManager = new CollisionManager();
		this.touchPicker = new TouchPicker(this.input, this.camera);
		this.gravitySensor = this.input.getGravitySensor();
		this.pixelPerUnit = resources.getDimension(R.dimen.pixel_per_unit);
		// Stays UNINITIALIZED until enter has built everything, so update skips the board and
		// entity updates before that.
		this.state = ScreenState.UNINITIALIZED;

	}

	@Override
	public final void enter() {
		super.enter();

		ResourceManager assets = activity.getAssetsStore();
		SaveDataStore saveDataStore = activity.getSaveDataStore();
		// SparseArray.valueAt walks realms in ascending key order, which sets the button order on
		// the grid.
		SparseArray<Realm> realms = activity.getCurrentScreen().getRealms();
		GameMode mode = activity.getModeManager().getMode();
		// Each realm button asset loaded here is unloaded by the same name in exit, so the two
		// lists must stay in step.
		assets.loadFiles(new String[] {"realm0Button",});
		assets.loadFiles(new String[] {"realm1Button",});
		assets.loadFiles(new String[] {"realm2Button",});
		assets.loadFiles(new String[] {"realm3Button",});
		assets.loadFiles(new String[] {"realm4Button",});
		assets.loadFiles(new String[] {"realm5Button",});
		SpriteFont font = assets.getFont(resources
				.getString(R.string.menu_font));
		this.scoreLabel = spriteFactory.createScrollingPattern(
				assets.getRegion("levelScorePattern"), screenWidth, screenHeight);


        this.scoreLabel.setPosition(screenWidth / 2, screenHeight / 2 );
        // The pattern drifts along the screen diagonal at half speed: for a 16 x 9 view the
        // normalized direction is about (0.872, 0.490), giving a velocity of (0.436, -0.245).
        Vector2 scrollingDirection = new Vector2(screenWidth, screenHeight).normalize();
        this.scoreLabel.velocity.x = scrollingDirection.x * 0.5f;
        this.scoreLabel.velocity.y = scrollingDirection.y * -0.5f;


		{
			// The inverse circle covers the screen and is wrapped by the MusicPlayer that both tap
			// listeners share; fadeIn starts it from the screen centre.
			background = spriteFactory.createInverseCircle(screenWidth / 2,
					screenHeight / 2, screenWidth, screenHeight,
					Colors.TRANSITION);
			MusicPlayer musicPlayer = new MusicPlayer(background);

			// Float.parseFloat throws NumberFormatException if the resource string isn't a number,
			// which aborts enter.
			musicPlayer.setVolume(Float.parseFloat(resources
					.getString(R.string.circle_transition_speed_menu)));
			musicPlayer.fadeIn(screenWidth / 2, screenHeight / 2);

			RealmTapListener realmTapListener = new RealmTapListener(this, musicPlayer);
			assets.getRegion("realmWButton");

			realmGrid = new WheelBoard(0, 0, touchPicker);
			// Label offsets for addWheel: survival uses the button offset (0, -1.1), and adventure
			// uses the text offset (0.75, -1.1).
			float buttonPosX = 0f;
			float buttonPosY = 0 - 1.1f;
			float textPosX = 0.75f;
			float textPosY = 0 - 1.1f;
			List<Entity> buttons = new ArrayList<Entity>();
			int l = realms.size();
			for (int i = 0; i < l; i++) {
				Realm realm = realms.valueAt(i);
				Entity item = spriteFactory.createStageButton("realm" + realm.getId()
						+ "Button");
				Entity label = null;
				// Locked realms show ?/?, and unlocked ones show completed objectives over three
				// per stage; for example, 4 stages with 7 done gives 7/12.
				if(!saveDataStore.isRealmUnlocked(realm.getId())) {
					label = spriteFactory.createMenuTextItem("?/?", font,
						Colors.TEXT);
				}else{
					int visitedNum = saveDataStore.getObjectiveCompletedCount(realm);
					int objectiveNum = realm.getStagesCount() * 3;
					label = spriteFactory.createMenuTextItem(visitedNum + "/" + objectiveNum,
						font, Colors.TEXT);
				}

				// In survival, this replaces the progress label with the realm's best score,
				// whatever the realm's lock state.
				if(activity.getModeManager().getMode() == GameMode.SURVIVAL) {
					label = spriteFactory.createMenuTextItem("best " + saveDataStore.getSurvivalHighScore(realm), font, Colors.TEXT);
				}
				((Tweener) label.getComponent(Tweener.typeId))
						.setLength(0.5f);
				// && binds tighter than ||, so the button fades and its label's ItemFadeComponent
				// is marked not ready when the realm is locked for the current mode: adventure
				// checks the realm unlock, and survival checks the survival unlock.
				if(!saveDataStore.isRealmUnlocked(realm.getId()) && mode == GameMode.ADVENTURE || !saveDataStore.isSurvivalUnlocked(realm.getId()) && mode == GameMode.SURVIVAL){
					((ValueFader) item.getComponent(ValueFader.typeId)).fadeTo(1.0f);
					((ItemFadeComponent) label.getComponent(ItemFadeComponent.typeId)).clearReady();
				}

				// Spawn animation and label placement depend on the game mode.
				if(mode == GameMode.SURVIVAL){
					((Spawner) item.getComponent(Spawner.typeId)).setName("spawnNoCoin");
					realmGrid.addWheel(label, item, realm.getId(),
							realmTapListener, buttonPosX, buttonPosY);
				}else{
					realmGrid.addWheel(label, item, realm.getId(),
							realmTapListener, textPosX, textPosY);
				}

				// Realms with id 2 or more take the locked spawn animation while the activity
				// isn't toggled, overriding the survival spawn name, and are queued for the unlock
				// animation in update.
				if(realm.getId() >= 2 && !activity.isToggled()){
					lockedRealms.add(item);
					((Spawner) item.getComponent(Spawner.typeId)).setName("spawnLocked");
				}
				buttons.add(item);

			}

			// initialX scrolls the grid to the last realm visited in the current mode. Each step
			// is 2 + devider, which equals screenWidth / 2; for example, width 16 and last realm 3
			// give 8 x 3 = 24. An index at or past the realm count resets it to 0, and other modes
			// keep 0.
			float initialX = 0;
			float devider = screenWidth / 2 - 2 ;
			if(mode == GameMode.ADVENTURE) {
				int lastRealmAdventure = saveDataStore.getLastRealmAdventure();
				initialX += (2 + devider) * (lastRealmAdventure);
				if(lastRealmAdventure >= l){
					initialX = 0;
				}
			}else if(mode == GameMode.SURVIVAL){
				int lastRealmSurvival = saveDataStore.getLastRealmSurvival();
				initialX += (2 + devider) * (lastRealmSurvival);
				if(lastRealmSurvival >= l){
					initialX = 0;
				}
			}

			ItemArranger worldView = realmGrid.getWorld();
			worldView.setAlignment(Alignment.HORIZONTAL);
			worldView.setSpacingX(devider);
			realmGrid.setUseConnections(true);
			realmGrid.disableRandomizeAngle();
			// The scroll limits shift with initialX: with width 16, 6 realms and initialX 0, minX
			// is -8 x 5 - 1 = -41 and maxX is 1, with one half-screen snap step per realm.
			realmGrid.setMinX(-(screenWidth / 2) * (l - 1) -1 + initialX);
			realmGrid.setMaxX(1.0f + initialX);
			realmGrid.setSnapStepX(screenWidth / 2);
			realmGrid.setGridSpacingX(screenWidth / 2);
			// The world's starting x is offset by -initialX to match the shifted scroll limits;
			// its height is 60% of the screen.
			realmGrid.resizeWorld(screenWidth / 2 -1 - initialX , screenHeight * .6f);

			// Create back button group.
			this.backMenu = new WheelBoard(screenWidth, screenHeight/ 3, touchPicker);
			BackTapListener backTapListener = new BackTapListener(this, musicPlayer);
			Entity backLabel = spriteFactory.createNavMenuItemText(
					resources.getString(R.string.menu_back), font, Colors.TEXT);
			backButton = spriteFactory.createMenuButton("backButton");
			// Places the back label half the button height below the button.
			float buttonPosition = -backButton.getBounds().getHeight() / 2;
			backMenu.addWheel(backLabel, backButton, 0, backTapListener, 0, buttonPosition );
			backMenu.getWorld().useSmallScale();

			backMenu.resizeWorld(0, 0);

			// The count beside the coin is clamped to 0..999: -5 shows 0 and 1500 shows 999. The
			// coin gets showObjectives, which is true only for a positive count.
			int objectivesCount = saveDataStore.getObjectivesCompletedCount();
			String objectivesString = String.valueOf(objectivesCount);
			if(objectivesCount < 0) objectivesString = "0";
			if(objectivesCount > 999 || objectivesString.length() > 3){
				objectivesString = "999";
			}
			boolean showObjectives = objectivesCount > 0;
			objectiveIcon = spriteFactory.createCoin(screenWidth * .68f, backButton.getPosition().y, showObjectives);
			objectiveCountLabel = spriteFactory.createMenuText("x " + objectivesString, font, Colors.TEXT);
			// Registers the realm buttons, back button and back label with the touch picker for
			// tap picking.
			touchPicker.addObjects(buttons);
			touchPicker.addObject(backButton);
			touchPicker.addObject(backLabel);
			// The order in objects is the update and actor order: the pattern comes first and the
			// background circle last.
			objects = new ArrayList<Entity>();
			objects.add(scoreLabel);
			for(Entity button : buttons){
				objects.add(button);
			}

			for(Entity wheel: realmGrid.getWheels()){
				objects.add(wheel);
			}

			objects.add(backButton);
			objects.add(backLabel);
			objects.add(objectiveIcon);
			objects.add(objectiveCountLabel);
			objects.add(background);
			renderables = new Entity[objects.size()];

			touchables = new Entity[objects.size()];
			objects.toArray(renderables);
			objects.toArray(touchables);

			// Activate animations.
			((Spawner) scoreLabel.getComponent(Spawner.typeId)).showInPlace();

			// RUNNING is set before the boards spawn, so the next update starts driving them.
			state = ScreenState.RUNNING;
			realmGrid.spawnWheels(0, 0);
			backMenu.spawnWheels(0, 0);
			// The coin is realigned to the back button's y as it stands after spawnWheels, and the
			// count label sits 0.7 units to the coin's right.
			objectiveIcon.setPosition(objectiveIcon.getPosition().x, backButton.getPosition().y);
			objectiveCountLabel.setPosition(objectiveIcon.getPosition().x + 0.7f, objectiveIcon.getPosition().y);
			new ItemPlacer();

			ArrayList<Entity> uiArray = new ArrayList<Entity>();
			uiArray.add(objectiveIcon);
			uiArray.add(objectiveCountLabel);
			// placeInRow lays out the coin and its count label together after their manual
			// positioning.
			ItemPlacer.placeInRow(uiArray, 200, 200);

		}

	}

	@Override
	public final void update(float deltaTime) {


		this.input.getTouchEvents();
		this.input.getKeyEvents();

		// The gravity sensor updates every frame regardless of state.
		gravitySensor.update(deltaTime);

			// Back-key handling runs before the state switch, so it also acts outside RUNNING.
			int l1 = touchEvents.size();
			for (int i = 0; i < l1; i++) {
				KeyEvent2 event = touchEvents.get(i);
				// back key
				if (event.keyCode == KeyEvent.KEYCODE_BACK
						&& event.type == KeyEvent.ACTION_UP) {
					// The back key acts only while backMenu is shown; wheel 0 is the back
					// button added above.
					if(backMenu.isShown()){
						Entity btn = backMenu.getWheels().get(0);						
						backMenu.selectWheel(btn);
					}
				}
			}
						
		switch (state) {
		case RUNNING:


			// Both boards update only while RUNNING, which enter sets.
			realmGrid.update();
			backMenu.update();
			int locksCount = lockedRealms.size();
			// Once the activity is toggled, each queued realm plays its one-shot unlock animation,
			// and clearing the queue keeps this from repeating on later frames.
			if(activity.isToggled() && locksCount > 0){
                for (int i = 0; i < locksCount; i++){
                	Entity realm = lockedRealms.get(i);
                    ((AnimationController) realm
                                .getComponent(AnimationController.typeId))
                                .playAnimation("unlock", false);

                    
                }
                lockedRealms.clear();
            }

			// Every entity from objects gets its per-frame update after the boards.
			for (Entity object : renderables) {
				object.update(deltaTime);
			}


			break;
		default:
			break;
		}



	}

	@Override
	public final void exit() {
		super.exit();
		ResourceManager assets = ResourceManager.getInstance();
		// Unload assets early.
		assets.unloadFile("realm0Button");
		assets.unloadFile("realm1Button");
		assets.unloadFile("realm2Button");
		assets.unloadFile("realm3Button");
		assets.unloadFile("realm4Button");
		assets.unloadFile("realm5Button");
		// Uses empty arrays rather than null, so getActors returns no actors after exit.
		renderables = new Entity[0];
		touchables = new Entity[0];
		this.collisionManager.clear();
		this.touchPicker.clear();

		// UNINITIALIZED makes update skip the board and entity updates until enter runs again.
		this.state = ScreenState.UNINITIALIZED;
	}

	@Override
	public final Entity[] getActors() {
		// Returns the same entities as renderables, in objects order; the array is empty after
		// exit.
		return touchables;
	}

}
