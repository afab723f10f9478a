/*
 * Shows a single splash sprite that spawns, plays a disappear animation and fades out, then tells
 * its SplashListener it has finished. enter loads the splash asset, builds the sprite, registers a
 * SplashDisappearListener on its Transition and switches to RUNNING. update polls input, forwards
 * back-key releases as onTouch, and starts the fade once spawning ends or when a tap cuts spawning
 * short, then updates the sprite. exit unloads the asset and empties the actor arrays.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.impl.GravitySensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen for the game.
 */
public final class SplashScreen extends Screen {


	protected List<Entity> objects;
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
	SplashListener listener;

	private Entity splashSprite;

	private SplashState state;
	private ActorFactory spriteFactory;
	/**
	 * Reused each update to receive a down touch from touchPicker; a positive x counts as a tap.
	 */
	private TouchEvent tapCounter;

	/**
	 * Constructor.
	 */
	public SplashScreen(SplashListener listener, Camera2D camera,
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
		// Stays UNINITIALIZED until enter, so update's animation branch is skipped before enter
		// has run.
		this.state = SplashState.UNINITIALIZED;

	}

	@Override
	public final void enter() {
		super.enter();

			ResourceManager assets = activity.getAssetsStore();
			activity.getSaveDataStore();
			activity.getCurrentScreen();
			assets.loadFiles(new String[] {"splashScreen",});
			// Create splash.
			this.splashSprite = spriteFactory.createSplashScreen();
			tapCounter = new TouchEvent();

			objects = new ArrayList<Entity>();
			objects.add(splashSprite);

			renderables = new Entity[objects.size()];

			// Both arrays hold the single splash sprite; getActors returns touchables.
			touchables = new Entity[objects.size()];
			objects.toArray(renderables);
			objects.toArray(touchables);

			// Activate animations.
			((Spawner) splashSprite.getComponent(Spawner.typeId)).showInPlace();


		((Transition) splashSprite.getComponent(Transition.typeId)).addListener(new SplashDisappearListener(this));
		// The disappear listener is attached before RUNNING, so the first update that starts the
		// fade already has it registered.
		state = SplashState.RUNNING;

	}

	@Override
	public final void update(float deltaTime) {


		this.input.getTouchEvents();
		this.input.getKeyEvents();
		
		gravitySensor.update(deltaTime);

		// A back-key release is forwarded as onTouch whatever the state.
		int l1 = touchEvents.size();
		for (int i = 0; i < l1; i++) {
			KeyEvent2 event = touchEvents.get(i);
			// back key
			if (event.keyCode == KeyEvent.KEYCODE_BACK
					&& event.type == KeyEvent.ACTION_UP) {

					listener.onTouch();
			}
		}

		switch (state) {
		case RUNNING:

			Transition splashSpriteFade = ((Transition) splashSprite.getComponent(Transition.typeId));
			Spawner spawner = ((Spawner) splashSprite.getComponent(Spawner.typeId));
			AnimationController animator = (AnimationController) splashSprite.getComponent(AnimationController.typeId);
			// Once spawning ends and no fade is running, this plays the disappear animation for
			// one 0.016 s step, clears it and starts the fade. SplashDisappearListener then
			// reports the fade's finish as onFinish.
			if(!spawner.isSpawning() && !splashSpriteFade.isRunning()){
				animator.clearAnimations();
				animator.playAnimation("disappear", false);
				animator.update(0.016f);
				animator.clearAnimations();
				splashSpriteFade.start();
			}
			// While spawning, a down touch is read into tapCounter; a positive x jumps the spawn
			// to its final state and runs the same disappear sequence.
			if(spawner.isSpawning()){
				this.touchPicker.consumeDownTouch(tapCounter);
				if(tapCounter.x > 0){
					// A tap ends the splash early.
					spawner.showInPlace();
					animator.clearAnimations();
					animator.playAnimation("disappear", false);
					animator.update(0.016f);
					animator.clearAnimations();
					splashSpriteFade.start();	
				}
			}


			// The sprite gets its per-frame update after the fade decisions above.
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
		assets.unloadFile("splashScreen");
		// Uses empty arrays rather than null, so getActors returns no actors after exit.
		renderables = new Entity[0];
		touchables = new Entity[0];
		this.collisionManager.clear();
		this.touchPicker.clear();

		// Back to UNINITIALIZED, so update skips the animation branch until enter runs again.
		this.state = SplashState.UNINITIALIZED;
	}

	@Override
	public final Entity[] getActors() {
		return touchables;
	}
}
