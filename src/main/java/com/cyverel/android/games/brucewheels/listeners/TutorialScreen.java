/*
 * Runs the tutorial. enter builds a slide character, a projector, an optional platform carrying
 * the chosen item, three menu wheels and a black inverse-circle mask, then starts the looping
 * projector sound. update advances the entities each frame and, once an idle timer runs out, moves
 * the character to the next slide through advanceLoop. TutorialListener reacts to wheel
 * completions by moving slides back or forward, or by switching to TransitionFinish and starting
 * the closing track. The finish listener is then called from that track's shrink callback, or when
 * the projector stops being drawable.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.view.KeyEvent;

import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.MusicPlayer;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.FeedbackController;
import com.cyverel.android.games.brucewheels.actors.JointAnchorMode;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.SoundHandle;
import com.cyverel.android.games.framework.impl.GravitySensor;

import java.util.ArrayList;
import java.util.List;

public final class TutorialScreen extends Screen {
	com.cyverel.android.games.framework.entity.Entity projector;
	private BruceWheelsActivity activity;
	private Camera2D viewport;
	private Resources resources;
	private Input input;
	private List<KeyEvent2> touchEvents;
	private float width;
	private float height;
	private float pixelPerUnit;
	private CollisionManager collisionManager;
	private TouchPicker touchPicker;
	private GravitySensor gravitySensor;
	private ActorFactory factory;
	private Entity background;
	FinishListener listener;
	MusicPlayer backgroundScroller;
	com.cyverel.android.games.framework.entity.Entity character;
	/**
	 * Seconds until the next automatic slide change; it starts at 5 and is reset to 4 after every
	 * slide change.
	 */
	float idleTimer = 5f;
	/**
	 * Slide animation names tried in order; advanceLoop and TutorialListener wrap loopIndex within
	 * this array and skip names the character lacks.
	 */
	String[] loopAnimations = { "0", "1", "2", "3", "4" };
	int loopIndex = 0;
	private AndroidSound projectorSound;
	com.cyverel.android.games.framework.impl.SoundHandle projectorSoundInstance;
	com.cyverel.android.games.framework.impl.AndroidAudio audio;

	private String itemTypeName = "";
	private ItemType itemType = null;
	private Entity platform;
	private Entity itemActor;

	private List<Entity> tutorialActors;
	WheelBoard menuButtons;
	private Entity[] updateTargets;
	private Entity[] renderTargets;
	private ArrayList<Entity> actorList;
	TutorialState state;

	public TutorialScreen(FinishListener listener, Camera2D viewport,
			BruceWheelsActivity activity, String itemTypeName) {
		this.activity = activity;
		this.viewport = viewport;
		this.resources = activity.getResources();

		this.itemTypeName = itemTypeName;
		// An unknown type name leaves itemType null, so no item actor is built and getAssetNames
		// adds no item assets; the raw name is still used for the tutorial asset name.
		try {
			this.itemType = ItemType.valueOf(itemTypeName);
		}catch(IllegalArgumentException e) {
			this.itemType = null;
		}
		
		this.input = activity.getInput();
		this.touchEvents = input.getKeyEvents();
		this.width = viewport.viewWidth;
		this.height = viewport.viewHeight;
		this.pixelPerUnit = resources.getDimension(R.dimen.pixel_per_unit);

		this.collisionManager = new CollisionManager();
		this.touchPicker = new TouchPicker(input, viewport);
		this.gravitySensor = input.getGravitySensor();
		this.factory = new ActorFactory(activity);

		this.listener = listener;

		state = TutorialState.Uninitialized;

	}

	@Override
	public final void enter() {
		super.enter();
		ResourceManager assets = activity.getAssetsStore();
		this.audio = (AndroidAudio) activity.getAudio();

		SpriteFont font = assets.getFont(resources
				.getString(R.string.menu_font));
		float transitionSpeed = Float.parseFloat(resources
				.getString(R.string.circle_transition_speed_menu));

		// The inverse circle covers the whole view and is wrapped by MusicPlayer, which fades it
		// in from the centre and later plays the closing track.
		background = factory.createInverseCircle(width / 2f, height / 2f,
				width, height, Colors.BLACK);
		backgroundScroller = new MusicPlayer(background);
		backgroundScroller.setVolume(transitionSpeed);
		backgroundScroller.fadeIn(width / 2f, height / 2f);
		menuButtons = new WheelBoard(width, height / 3f, touchPicker);

		TutorialListener outer = new TutorialListener(this);
		Entity playButtonWheel = factory.createNavMenuItemText(
				resources.getString(R.string.menu_play), font, Colors.WHITE);
		Entity playButtonCircle = factory
				.createMenuButton("playButton");
		Entity titleScreenButtonWheel = factory
				.createMenuItem("tutorialBackButton");
		Entity sameItemWheel = factory.createMenuItem("tutorialForwardButton");

		float playButtonCircleRadius = playButtonCircle.getBounds().getWidth() / 2f;

		// The play wheel hangs below its circle by the circle's radius, while the back and forward
		// wheels have no circle and no offset; all three report to the same TutorialListener.
		menuButtons.addWheel(playButtonWheel, playButtonCircle, 0, outer, 0f, -playButtonCircleRadius);
		menuButtons.addWheel(titleScreenButtonWheel, null, 1, outer, 0, 0f);
		menuButtons.addWheel(sameItemWheel, null, 2, outer, 0f, 0f);
		playButtonCircle.setPosition(width / 2f + 2.53f, height / 2f - 1.74f);
		titleScreenButtonWheel.setPosition(width / 2f - 2.92f, height / 2f + 0.5f);
		sameItemWheel.setPosition(width / 2f + 2.92f, height / 2f + 0.5f);
		menuButtons.setUseConnections(true);
		menuButtons.disableRandomizeAngle();
		menuButtons.stopSettling();
		
		// The projector sound loops until TransitionCallback enqueues a stop through the audio
		// field set above.
		projectorSound = assets.getTyped("projectorRun", AndroidSound.class);
		projectorSoundInstance = new SoundHandle(projectorSound);
		projectorSound.play(1f, 1, true, 1f, projectorSoundInstance);
		
		projector = factory.createTutorialBackground();
		character = factory.createTutorialSlides();
		
		// The platform exists only when its skeleton asset is loaded, and the item actor needs
		// both a known item type and a platform to follow.
		if (assets.getTyped("tutorialPlatform", Skeleton.class) != null)
			platform = factory.createTutorialPlatform(width / 2f-2.2f, height / 2f - 2.04f);
		if(itemType != null && platform != null) {
			itemActor = factory.createItem(itemType);
			// The item skeleton is rescaled by 0.008 and then tracks the platform centre to
			// centre, following its scale as well.
			itemActor.getRenderable().getSkeleton().rescale(0.008f);
			BoneFollower follow = (BoneFollower) itemActor.getComponent(BoneFollower.typeId);
			follow.setPivot(JointAnchorMode.CenterToCenter);
			follow.attachTo(platform);
			follow.setFollowScale(true);
			
			// These two item types switch to tutorial-specific spawn and feedback sound names.
			if(itemType == ItemType.WizardGravity || itemType == ItemType.Snowman) {
				Spawner itemSpawner = (Spawner) itemActor.getComponent(Spawner.typeId);
				FeedbackController feedback = (FeedbackController) itemActor.getComponent(FeedbackController.typeId);
				itemSpawner.setName("spawnTutorial");
				feedback.setSoundName("loopTutorial");
			}
		}

		tutorialActors = new ArrayList<Entity>();
		tutorialActors.add(character);
		tutorialActors.add(projector);
		if(platform != null)
			tutorialActors.add(platform);
		if(itemActor != null)
			tutorialActors.add(itemActor);

		ItemPlacer placer = new ItemPlacer();
		
		collisionManager.clear();
		touchPicker.clear();
		touchPicker.addObjects(menuButtons.getWheels());
		touchPicker.addObject(playButtonCircle);

		// This order is also the draw order: the background mask is added last, so it is rendered
		// above every other actor, and update walks the same order.
		actorList = new ArrayList<Entity>();
		actorList.add(character);
		actorList.add(projector);
		if(platform != null)
			actorList.add(platform);
		if(itemActor != null)
			actorList.add(itemActor);
		actorList.add(playButtonCircle);

		for (Entity a : menuButtons.getWheels())
			actorList.add(a);

		actorList.add(background);

		// The same actors go into two separate arrays; getActors hands out renderTargets, and
		// actorList is emptied once copied.
		updateTargets = new Entity[actorList.size()];
		renderTargets = new Entity[actorList.size()];

		actorList.toArray(updateTargets);
		actorList.toArray(renderTargets);
		actorList.clear();

		// Running is set before placing and spawning, so the next update already ticks these
		// actors.
		state = TutorialState.Running;
		
		placer.placeInRow(tutorialActors, 0, 0);
		menuButtons.spawnWheels(200, 0);
	}

	/**
	 * Moves to the next slide, but only while the character is playing its loop animation;
	 * otherwise nothing changes and false is returned. Example: loopIndex 4 wraps to 0, and from
	 * 2, if the character has no animation named 3, the index resets to 0 instead of trying 4. The
	 * projector plays its transition alongside.
	 */
	final boolean advanceLoop() {
		boolean transitionStarted = false;
		
		AnimationController projectorController = (AnimationController) projector.getComponent(AnimationController.typeId);
		AnimationController characterController = (AnimationController) character.getComponent(AnimationController.typeId);
		if(characterController.isPlaying("loop")) {
			projectorController.clearAnimations();
			projectorController.playAnimation("transition", false);
			
			loopIndex++;
			if (loopIndex >= loopAnimations.length)
				loopIndex = 0;
			if (!characterController.hasAnimation(loopAnimations[loopIndex])) {
				loopIndex = 0;
			}
			characterController.clearAnimations();
			characterController.playAnimation(loopAnimations[loopIndex], false);
			idleTimer = 4f;
			transitionStarted = true;
		}
		
		return transitionStarted;
	}

	@Override
	public final void update(float deltaTime) {
		input.getTouchEvents();

		input.getKeyEvents();

		gravitySensor.update(deltaTime);

		int len = touchEvents.size();

		for (int i = 0; i < len; i++) {
			KeyEvent2 event = touchEvents.get(i);
			// menu (82) and back (4) keys are read but not acted upon
			if (event.keyCode == KeyEvent.KEYCODE_MENU
					|| event.keyCode == KeyEvent.KEYCODE_BACK) {
				int type = event.type;
			}

		}

		switch (state) {
		case Running:

			menuButtons.update();
			for (Entity t : updateTargets)
				t.update(deltaTime);

			// If advanceLoop finds the character not yet looping, idleTimer stays at or below zero
			// and the call repeats each frame until a slide change succeeds.
			idleTimer -= deltaTime;
			if(idleTimer <= 0f) {
				advanceLoop();
			}
			
			break;
		case TransitionFinish:

			menuButtons.update();
			for (Entity t : updateTargets)
				t.update(deltaTime);

			// The finish listener fires on every frame in this state for as long as the projector
			// is not drawable.
			if(!projector.getRenderable().isDrawable()) {
				listener.onTutorialFinished();
			}
			break;
		// Before enter nothing is updated, since the arrays and wheels do not exist yet.
		case Uninitialized:
		default:
			break;

		}

	}

	@Override
	public final Entity[] getActors() {
		return renderTargets;
	}

	@Override
	public final void exit() {
		// Clearing the picker stops touches from reaching the wheels after the screen leaves.
		touchPicker.clear();
		super.exit();
	}
	
	/**
	 * Builds the load list from the item type name. Example: Carrot gives tutorial,
	 * tutorialCarrot, BudItem and CarrotItem, while an unknown name gives only tutorial and
	 * tutorial followed by that name.
	 */
	@Override
	public final String[] getAssetNames() {
		ArrayList<String> assets = new ArrayList<String>();

		assets.add("tutorial");
		assets.add("tutorial"+itemTypeName);
		if(itemType != null) {
			if(itemType.toString().equals("Carrot") || itemType.toString().equals("Onion") || itemType.toString().equals("Potato"))
				assets.add("BudItem");
			assets.add(itemType.toString()+"Item");
		}
		
		return assets.toArray(new String[assets.size()]);
	}

}
