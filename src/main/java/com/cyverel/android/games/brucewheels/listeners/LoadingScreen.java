/*
 * Shows a loading character and a text label while the asset store loads the next screen's asset
 * groups in the background, then plays the label's transition and reports completion through
 * LoadingListener. enter() loads this screen's own group, starts the async load of the extra
 * groups plus the next screen's groups, and builds the two entities. update() runs a small state
 * machine from Running to TransitionFinish. pause() cancels the async load and resume() restarts
 * it with the same group list. The same two entities are updated each frame and returned from
 * getActors for drawing.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.SpeedComponent;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.c.ArrayUtils;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.impl.GravitySensor;

import java.util.ArrayList;
import java.util.List;

public final class LoadingScreen extends Screen {
	/**
	 * Animation names on the loading character; update picks one at random each time the previous
	 * animation is gone.
	 */
	private String[] loadingFrames = new String[] {
			"loading0",
			"loading1",
			"loading2",
			"loading3",
			"loading4"
	};
	/**
	 * Name of the animation played last, kept so the random pick never plays the same frame twice
	 * in a row.
	 */
	private String lastFrame = "";
	
    /**
     * Set by pause and read by resume to decide whether the async load has to be restarted.
     */
    private boolean paused = false;
	
    /**
     * This screen's own groups: loaded by enter before the async load starts, and returned by
     * getAssetNames.
     */
    String[] loadingGroups = new String[] { "loading" };
    
	private BruceWheelsActivity activity;
	
	private Entity loadingView;
	private Entity backgroundView;
	
	/**
	 * Next screen's asset groups, captured in enter so resume can reissue exactly the same load.
	 */
	private String[] worldGroups;
	
	private String[] extraGroups;
	
	private List<Entity> viewList;
	private ArrayList<Entity> visibleViews;
	/**
	 * Filled once in enter with backgroundView then loadingView; both arrays stay null until enter
	 * runs.
	 */
	private Entity[] updateViews;
	private Entity[] drawViews;
	
	private CollisionManager collisionManager;
	private TouchPicker touchPicker;
	
	private float width;
	private float height;
	private float unitSize;
	private Camera2D camera;
	private ActorFactory actorFactory;
	private Resources resources;
	
	private LoadingState state;
	
	private Input input;
	
    private List<KeyEvent2> inputEvents;
	
    private Screen nextScreen;
    
	private GravitySensor gravitySensor;
	
	private LoadingListener callback;
	
	/**
	 * Only stores collaborators and builds the collision, picking and entity factories; no assets
	 * are loaded until enter.
	 */
	public LoadingScreen(LoadingListener callback, Camera2D camera, 
            BruceWheelsActivity activity, Screen nextScreen,
						String... extraLoadGroups) {
        
		super();
		
		this.activity = activity;
		this.camera = camera;
		resources = activity.getResources();
        
		extraGroups = extraLoadGroups;
        
		this.nextScreen = nextScreen;
        
		//get input
		input = activity.getInput();
		inputEvents = input.getKeyEvents();
        
		//calculate useful values
		width = camera.viewWidth;
		height = camera.viewHeight;
		unitSize = resources.getDimension(R.dimen.pixel_per_unit);
        
		//create collision and picking systems
		collisionManager = new CollisionManager();
        
		touchPicker = new TouchPicker(input, camera);
        
		gravitySensor = input.getGravitySensor();
        
		// get asset factory to create entities;
		actorFactory = new ActorFactory(activity);
        
		this.callback = callback;
        
		// Stays Uninitialized until enter, so update does nothing for a screen that has not been
		// entered.
		state = LoadingState.Uninitialized;
	}
	
	@Override
	public void enter() {
		super.enter();
        
		// nextScreen must already exist here, because its getAssetNames supplies the groups to
		// load in the background.
		worldGroups = nextScreen.getAssetNames();
		
		String[] nextGroups = worldGroups;
		
		for (String whatGroup : nextGroups) {
			Log.i("LOADWORLD NEXT WORLD GROUPS",whatGroup);
		}
		
		final ResourceManager assets = activity.getAssetsStore();
		// The loading group is requested with loadFiles before loadAsync starts on everything
		// else, so the loading visuals come first.
		assets.loadFiles(loadingGroups);

		// concat puts the extra groups before the next screen's groups; resume rebuilds the same
		// combined list.
		assets.loadAsync(ArrayUtils.concat(extraGroups, worldGroups));
		
		assets.getFont(resources.getString(R.string.menu_font));
		
		backgroundView = actorFactory.createLoadingCharacter();
		loadingView = actorFactory.createMenuLabel(width / 2.0f, height / 2.0f);
        
		viewList = new ArrayList<Entity>();
        
		viewList.add(backgroundView);
		viewList.add(loadingView);
        
		ItemPlacer layout = new ItemPlacer();
        
		collisionManager.clear();
		touchPicker.clear();
        
		visibleViews = new ArrayList<Entity>();
        
		visibleViews.add(backgroundView);
		visibleViews.add(loadingView);
		
		// Both arrays get backgroundView then loadingView; visibleViews is cleared afterwards
		// because only the arrays are used from here on.
		updateViews = new Entity[visibleViews.size()];
		drawViews = new Entity[visibleViews.size()];
        
		visibleViews.toArray(updateViews);
		visibleViews.toArray(drawViews);
        
		visibleViews.clear();
		
		// From here update starts animating and polling the asset store.
		state = LoadingState.Running;
		
		backgroundView.setPosition(width / 2.0f, height / 2.0f);
		
		Tweener spinner = (Tweener)loadingView.getComponent(Tweener.typeId);
		
		TextLayout layout2 = (TextLayout)loadingView.getComponent(TextLayout.typeId);
		// The label text comes from the loading_message resource in upper case; rebuild runs after
		// both the text and the Tweener value are set.
		layout2.setPart(0, resources.getString(R.string.loading_message).toUpperCase());
		spinner.setValue(0.75f);
		
		layout2.rebuild();
		
		// Lays out both entities in a row starting at 0,0, after backgroundView has been centred.
		layout.placeInRow(viewList, 0, 0);
	}
	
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
			
			if (event.keyCode == KeyEvent.KEYCODE_MENU || event.keyCode == KeyEvent.KEYCODE_BACK) {
			    int type = event.type;
			}
		}
        
		// Running animates until loading is done; TransitionFinish waits for the label transition
		// and character animation to end before calling back.
		switch (state) {
			case Running:
				for (final Entity item : updateViews) {
					item.update(deltaTime);                				
				}
				
				// NOT LOADING AND LOADING LOGO LOADED
				if (!activity.getAssetsStore().isLoading() 
					&& loadingView.getRenderable().isDrawable()
					&& backgroundView.getRenderable().isDrawable()) {
					
						
					// The transition starts only when the asset store has stopped loading and both
					// entities are drawable, so the loading visuals are never skipped.
					Transition transition = (Transition)loadingView.getComponent(
							Transition.typeId );
					transition.start();
				
					state = LoadingState.TransitionFinish;
				} else { // LOADING, SHOW ANIMATION FOR CUTE EXPERIENCE
					
					// Get background of character view and animation controller
					AnimationController anim = (AnimationController)backgroundView.
						getComponent(AnimationController.typeId);
					
					// A new frame is picked only once the controller reports no animations, so
					// each idle animation plays to its end.
					if (!anim.hasAnimations()) {
						// find a random next frame that isn't the last one
						int index;
						String nextFrame;
						// Draws again until the pick differs from lastFrame; with five frames each
						// draw succeeds with odds of 4 in 5.
						do {
							index = ResourceManager.random.nextInt(loadingFrames.length);
							nextFrame = loadingFrames[index];
						} while ( nextFrame == lastFrame );
						
						// step the movement once, then switch it off again
						SpeedComponent direction = (SpeedComponent)backgroundView.getComponent(
								SpeedComponent.typeId);
						
						// The speed component stays disabled otherwise, so the character moves
						// only once per new frame, by ten frames' worth of time (deltaTime 0.016
						// gives an update of 0.16).
						direction.setEnabled(true);
						direction.update(deltaTime * 10);
						direction.setEnabled(false);
						
						// clear possible complete animation
						anim.clearAnimations();
						
						// set new animation and remember it for next random frame
						anim.playAnimation(nextFrame, false);
						// Remembered so the next random pick avoids it.
						lastFrame = nextFrame;
					}
				}
				
				break;
			case TransitionFinish:
				for (final Entity item : updateViews) {
					item.update(deltaTime);                				
				}
							
				AnimationController anim = (AnimationController)backgroundView.
											getComponent(AnimationController.typeId);
			
				// Completion needs the label to be no longer drawable and the character to have no
				// animations left.
				if (!loadingView.getRenderable().isDrawable()
						&& !anim.hasAnimations()) {
					callback.onFinished();
				}
			
				break;
			default: break;
		}
		
	}
    
	/**
	 * Cancels the background load so it does not run while the screen is paused.
	 */
	public void pause() {
	    // If World Loading screen is running, we need to cancel.
	    final ResourceManager assets = activity.getAssetsStore();
	    
	    assets.cancelLoading();
	    paused = true;
	}
	
	public void resume() {
		
	    // If we've resumed an active world after a pause, we need
	    // to restart the async loading task
	    final ResourceManager assets = activity.getAssetsStore();
	    // If the store is idle the load is simply started again; if it is still loading it is
	    // cancelled first and then restarted.
	    if (!assets.isLoading() && paused) {
	        Log.i("LOADING SCREEN", "resumed after pause, reloading");
			assets.loadAsync(ArrayUtils.concat(extraGroups, worldGroups));
	        paused = false;

		} else if (paused) {
			Log.i("LOADING SCREEN", "resumed after pause, terminating and restarting loading");
			assets.cancelLoading();
			assets.loadAsync(ArrayUtils.concat(extraGroups, worldGroups));
		}
	}
	
	@Override
	public Entity[] getActors() {
		// Returns the entities to draw, in the order set up in enter.
		return drawViews;
	}
    
	@Override
	public String[] getAssetNames() {
		// Returns only this screen's own groups, not the ones it loads for the next screen.
		return loadingGroups;
	}
	
	@Override
	public void exit() {
		super.exit();
		
	}
}
