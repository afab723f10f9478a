/*
 * Builds and runs the main menu: a title background, a scrolling score pattern, a logo, a
 * WheelBoard with five buttons (back, credits, character, achievements, leaderboards), a second
 * WheelBoard holding only the premium button, and an inverse-circle transition wrapped in a
 * MusicPlayer. enter() loads the "mainMenu" group, fetches the sounds, wires the click listeners
 * and character animation events, and fixes the update and draw order. update() polls input, sends
 * the back key to the back wheel, and updates the boards and entities while RUNNING. Listener
 * classes in this package reach back into the package-private fields (sounds, menuButtons,
 * premiumButtons, circleTransition, parent). exit() unloads "mainMenu".
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class MainMenuScreen extends Screen {
    
	/**
	 * UNINITIALIZED from the constructor and RUNNING from the end of enter; update acts only in
	 * RUNNING.
	 */
	private ViewState state;
	
	// Character view and play animations
	private Entity characterView;
	/**
	 * Sound fields are package-private so the loop timer events can play them; they stay null
	 * until enter.
	 */
	AndroidSound yummySound;
	AndroidSound sniffSound;
	AndroidSound biteSound;
	AndroidSound chewSound;
	AndroidSound gulpSound;
	AndroidSound laughSound;
	AndroidSound helloSound;
	AndroidSound spawnSound;
	AndroidSound disappearSound;
	
	// Standard menu buttons and leaderboard entities
	WheelBoard menuButtons;
	private Entity backButtonView;
	private Entity leaderboardsButtonView;
	private Entity achievementsButtonView;
	private Entity creditsButtonView;
	
	// Premium button and rate app entities
	WheelBoard premiumButtons;
	private Entity premiumButtonView;
	
	// Background entities
	protected List<Entity> menuViews;
	protected Entity[] drawOrder;
	protected Entity[] updateOrder;
	
	private Entity logoView;
	private Entity mainMenuBackground;
	private Entity scoreView;
	
	private Entity transitionView;
	/**
	 * Read from a string resource in enter and handed to circleTransition.setVolume.
	 */
	private float transitionSpeed;
	/**
	 * MainMenuClickListener plays tracks on it and installs the shrink callbacks that leave the
	 * menu.
	 */
	MusicPlayer circleTransition;
	
	private boolean started = false;
	/**
	 * Read once near the end of enter to choose theme music instead of menu music.
	 */
	private boolean resumeRequested = false;
	
	// References to other game activities, controllers, and settings
	protected final BruceWheelsActivity activity;
	protected final Camera2D camera;
	protected Resources resources;
	
	/**
	 * Lifecycle owner whose onEnter, onExit or onPause the character shrink callbacks call.
	 */
	ScreenLifecycle2 parent;
	protected final Input input;
	
	protected List<KeyEvent2> inputEvents;
	
	protected final float width;
	protected final float height;
	
	private ActorFactory actorFactory;	
	
	protected CollisionManager collisionManager;
	protected TouchPicker touchPicker;
	protected GravitySensor gravitySensor;
	
	protected final float unitSize;
    
	// Constructor
    public MainMenuScreen(ScreenLifecycle2 parent, Camera2D camera, BruceWheelsActivity activity) {
		super();
		
		this.activity = activity;
		this.camera = camera;
		resources = activity.getResources();
		
		this.parent = parent;
		
		input = activity.getInput();
		inputEvents = input.getKeyEvents();
		
		width = camera.viewWidth;
		height = camera.viewHeight;
		
		actorFactory = new ActorFactory(activity);
		
		this.collisionManager = new CollisionManager();

		touchPicker = new TouchPicker(input, camera);
		
		gravitySensor = input.getGravitySensor();
	
		unitSize = resources.getDimension(R.dimen.pixel_per_unit);
		
		state = ViewState.UNINITIALIZED;
		
	}
	
    /**
     * Has an effect only if called before enter, since enter reads the flag once.
     */
    public void requestResume() {
        resumeRequested = true;
    }
    
	// Main entering code
	@Override
	public void enter() {
		super.enter();
        
		final ResourceManager assets = activity.getAssetsStore();
		// The menu assets must be loaded before any getTyped, getRegion or createMenuItem call
		// below; exit unloads this group.
		assets.loadFiles(new String[] { "mainMenu" });
		
		mainMenuBackground = actorFactory.createTitle();
		mainMenuBackground.setPosition(width / 2.0f, height / 2.0f);
		
		characterView = actorFactory.createMenuItem("characterMenu");
		yummySound = assets.getTyped("characterMenuLoopYummy", AndroidSound.class);
		sniffSound = assets.getTyped("characterMenuLoopSniff", AndroidSound.class);
		biteSound = assets.getTyped("characterMenuLoopBite", AndroidSound.class);
		chewSound = assets.getTyped("characterMenuLoopChew", AndroidSound.class);
		gulpSound = assets.getTyped("characterMenuLoopGulp", AndroidSound.class);
		laughSound = assets.getTyped("characterMenuLoopLaugh", AndroidSound.class);
		helloSound = assets.getTyped("characterMenuLoopHello", AndroidSound.class);
		
		spawnSound = assets.getTyped("characterMenuSpawn", AndroidSound.class);
		disappearSound = assets.getTyped("characterMenuDisappear", AndroidSound.class);
		
		assets.getFont(resources.getString(R.string.menu_font));
		// parseFloat throws NumberFormatException if the resource is not a number.
		transitionSpeed = Float.parseFloat(resources.getString(R.string.circle_transition_speed_menu));
		
		scoreView = actorFactory.createScrollingPattern(assets.getRegion("levelScorePattern"), width, height);
		scoreView.setPosition(width / 2.0f, height / 2.0f);
		
		logoView = actorFactory.createMainMenuBackground();
		
		// Moves the pattern along the screen diagonal at half speed with y flipped: width 8 and
		// height 6 normalize to (0.8, 0.6), giving velocity (0.4, -0.3).
		Vector2 movementDirection = new Vector2(width, height).normalize();
		
		
		scoreView.velocity.x = movementDirection.x * 0.5f;
		scoreView.velocity.y = movementDirection.y * -0.5f;
		
		// The transition circle covers the whole view and is centred on it.
		transitionView = actorFactory.createInverseCircle(width / 2.0f, height / 2.0f, width, height, Colors.TRANSITION);
		circleTransition = new MusicPlayer( transitionView );
		circleTransition.setVolume(transitionSpeed);
		
	    MainMenuClickListener clickListener = new MainMenuClickListener(this);
		menuButtons = new WheelBoard(4.54f, 0, touchPicker);
		
		// List order is back, credits, character, achievements, leaderboards; the third addWheel
		// arguments below run 0 to 4 in this same order.
		List<Entity> menuEntities = new ArrayList<Entity>();
		
		backButtonView = actorFactory.createMenuItem("backButton");
		leaderboardsButtonView = actorFactory.createMenuItem("leaderboardsButton");
		achievementsButtonView = actorFactory.createMenuItem("achievementsButton");
		creditsButtonView = actorFactory.createMenuItem("creditsButton");
		
		
		menuEntities.add(backButtonView);
		menuEntities.add(creditsButtonView);
		menuEntities.add(characterView);
		menuEntities.add(achievementsButtonView);
		menuEntities.add(leaderboardsButtonView);
		
		menuButtons.addWheel(menuEntities.get(0), null, 0, clickListener, 0.0f, 0.0f);
		
		menuButtons.addWheel(menuEntities.get(1), null, 1, clickListener, 0.0f, 0.0f);
		
		menuButtons.addWheel(menuEntities.get(2), null, 2, clickListener, 0.0f, 0.0f);
		
		menuButtons.addWheel(menuEntities.get(3), null, 3, clickListener, 0.0f, 0.0f);
		
		menuButtons.addWheel(menuEntities.get(4), null, 4, clickListener, 0.0f, 0.0f);		
	
		menuButtons.getWorld();
		
		menuButtons.stopSettling();
		
		menuButtons.disableRandomizeAngle();
		
		menuButtons.resizeWorld(0, 0);
		
		// The character's bounds are inflated after it has been added to the wheel board.
		Bounds characterBounds = (Bounds)characterView.getComponent(Bounds.typeId);
		characterBounds.inflate();
		
		// character animation events
		AnimationController characterAnimator = (AnimationController)characterView.getComponent(AnimationController.typeId);
		
		// Events are tied to the character's animation groups; the last three fire on the "loop"
		// group and play the gulp, laugh and hello sounds.
		characterAnimator.addEvent(new DelayedPlayH(this, "touch"));
		characterAnimator.addEvent(new DelayedPlayJ(this, "spawn"));
		characterAnimator.addEvent(new DelayedPlayK(this, "disappear"));
		characterAnimator.addEvent(new DelayedPlayC(this, "loop"));
		characterAnimator.addEvent(new DelayedPlayD(this, "loop"));
		characterAnimator.addEvent(new DelayedPlayE(this, "loop"));
		characterAnimator.addEvent(new DelayedPlayF(this, "loop"));
		
		characterAnimator.addEvent(new GulpLoopTimer(this, "loop"));

		characterAnimator.addEvent(new LaughLoopTimer(this, "loop"));
		
		characterAnimator.addEvent(new HelloLoopTimer(this, "loop"));
		
		// Buttons sit 1.86 below centre and mirror each other: back and leaderboards at minus and
		// plus 2.62, credits and achievements at minus and plus 1.725; with width 8, back lands at
		// x 1.38 and leaderboards at 6.62.
		characterView.setPosition(width / 2.0f, height / 2.0f - 1.962f);
		backButtonView.setPosition(width / 2.0f - 2.62f, height / 2.0f - 1.86f);
		creditsButtonView.setPosition(width / 2.0f - 1.725f, height / 2.0f - 1.86f);
		achievementsButtonView.setPosition(width / 2.0f + 1.725f, height / 2.0f - 1.86f);
		leaderboardsButtonView.setPosition(width / 2.0f + 2.62f, height / 2.0f - 1.86f);
		
		// PREMIUM VERSION BUTTONS ***********************************************
		premiumButtonView = actorFactory.createMenuItem("premiumButton");
		PremiumButtonListener premiumClickListener = new PremiumButtonListener(this);
		// Built like menuButtons but holding one wheel, with connections switched off.
		premiumButtons = new WheelBoard(4.54f, 0, touchPicker);
		
		premiumButtons.addWheel(premiumButtonView, null, 0, premiumClickListener, 0.0f, 0.0f);
		premiumButtons.setUseConnections(false);

		premiumButtons.stopSettling();
		
		premiumButtons.disableRandomizeAngle();
		
		premiumButtons.resizeWorld(0, 0);
		
		premiumButtonView.setPosition(width / 2.0f + 2.1f, height / 2.0f + 2.18f);
		// *** END PREMIUM VERSION BUTTONS ***************************************
		
		((Spawner)logoView.getComponent(Spawner.typeId)).showInPlace(); 
		
		// All five menu entities and the premium button become pickable by touch.
		touchPicker.addObjects(menuEntities);
		touchPicker.addObject(premiumButtonView);
		
		// Order is logo, title background, each menu wheel, premium button, then the transition
		// view last; the update and draw arrays share this order.
		menuViews = new ArrayList<Entity>();
		
		menuViews.add(logoView);
		menuViews.add(mainMenuBackground);
		for (Entity wheel : menuButtons.getWheels()) {
			menuViews.add(wheel);
		}
		menuViews.add(premiumButtonView);
		menuViews.add(transitionView);
		
		updateOrder = new Entity[menuViews.size()];
		drawOrder = new Entity[menuViews.size()];
		
		menuViews.toArray(updateOrder);
		menuViews.toArray(drawOrder);
		
		((Spawner)scoreView.getComponent(Spawner.typeId)).showInPlace();		

		state = ViewState.RUNNING;

		// Menu music by default, theme music once requestResume has been called.
		if (!resumeRequested) {
		    activity.getStageSelector().playMenuMusic();
		} else {
		    activity.getStageSelector().playThemeMusic();
		}
		
		((Spawner)mainMenuBackground.getComponent(Spawner.typeId)).showInPlace();
		menuButtons.spawnWheels(0, 0);
		// The premium button is spawned only while the activity is not toggled.
		if (!activity.isToggled())
		    premiumButtons.spawnWheels(200, 200);
		
		// The circle opens at the horizontal centre and 30 percent of the height, e.g. y 1.8 for
		// height 6.
		circleTransition.fadeIn(width / 2.0f, height * 0.3f);
	}
	
	// Main loop code
	@Override
	public void update(float deltaTime) {
		// poll touches, keys, and device sensors
		input.getTouchEvents();
		input.getKeyEvents();
		
		gravitySensor.update(deltaTime);
		
		// check for key and button presses
		int len = inputEvents.size();
		
		for (int i = 0; i < len; i++) {
			KeyEvent2 event = inputEvents.get(i);
			
			if (event.keyCode == KeyEvent.KEYCODE_BACK) {
			    // Back acts only on key-up events and only while menuButtons.isShown(); it then
			    // selects the back wheel.
			    if (event.type == KeyEvent.ACTION_UP && menuButtons.isShown())
					menuButtons.selectWheel(backButtonView);
				
			}
		}
		
		// Nothing is updated outside RUNNING.
		switch (state) {
            case RUNNING:
				menuButtons.update();
				premiumButtons.update();
				
				// Once the activity is toggled, a visible premium button is removed, but only
				// after its touch and disappear animations have stopped, so they are not cut
				// short.
				if (activity.isToggled() &&	premiumButtonView.getRenderable().isDrawable() ) {
				    AnimationController premReg = (AnimationController)premiumButtonView.getComponent(AnimationController.typeId);
				    if(!premReg.isPlaying("touch") && !premReg.isPlaying("disappear"))
				    	premiumButtons.disappearWheels();
				}
				
				
				// Entities update after both boards, using the order fixed in enter.
				for (final Entity item : updateOrder) {
					item.update(deltaTime);
				}
				
				break;
            default: break;
		}
	}
	
	@Override
	public void exit() {
		super.exit();
		
		// unload the main menu assets
		ResourceManager.getInstance().unloadFile("mainMenu");
	}
	
	@Override
	public Entity[] getActors() {
		// Returns the entities to draw, in the order set up in enter; null before enter.
		return drawOrder;
	}
}
