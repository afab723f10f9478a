/*
 * Runs a board of wheel entities, each optionally paired with a partner entity, as a state machine
 * advanced by update(). addWheel registers a wheel and its partner in two index-aligned lists and
 * snapshots their Tweener styles. spawnWheels arranges the pairs, restores those styles, staggers
 * their appearance and moves the board from NONE to SPAWNING. Each update then steps the
 * BoardState: LISTENING turns touches into a click (CLICKING) or a drag (DRAGGING), and releasing
 * a drag may tween the board onto a grid step (SNAPPING). disappearWheels plays removal
 * transitions, and the board stays in DISAPPEARING until nothing is drawable, then returns to
 * NONE.
 */
package com.cyverel.android.games.brucewheels;

import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.EntityKind;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.ItemFadeListener;
import com.cyverel.android.games.brucewheels.actors.PositionTween;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.TargetHolder;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.TransitionType;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.actors.WobbleComponent;
import com.cyverel.android.games.brucewheels.layout.ItemArranger;
import com.cyverel.android.games.framework.ObjectFactory;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WheelBoard {

	ObjectFactory<Vector2> vectorFactory = new VectorFactory(this);
	
	/**
	 * Pool of temporary vectors; each obtain in updateDrag, applyFling and the DRAGGING branch is
	 * paired with a free before that method or branch ends.
	 */
	private Pool<Vector2> vectorPool = new Pool<Vector2>( vectorFactory, 10);
	
	private TouchPicker input;
	
	/**
	 * spawningObjects holds the wheels chosen by the last spawnWheels call and is walked again by
	 * disappearWheels; connectedObjects holds every wheel's partner for arranging.
	 */
	private List<Entity> spawningObjects = new ArrayList<Entity>();
	private List<Entity> connectedObjects = new ArrayList<Entity>();
	/**
	 * objects and partners are parallel: addWheel appends to both, so partners.get(i) is the
	 * partner of objects.get(i), or null when that wheel has none.
	 */
	private List<Entity> objects = new ArrayList<Entity>();
	private List<Entity> partners = new ArrayList<Entity>();
	
	/**
	 * Divides a snap distance into the PositionTween speed; a 30-unit snap gives speed 3.
	 */
	private float flingDivisor = 10.0f;
	
	/**
	 * Scroll limits on boardOffset: a move on an axis is dropped when it would put the offset at
	 * or beyond either limit, and an axis scrolls only while one of its two limits is nonzero.
	 */
	private float minX = 0.0f;
	private float maxX = 0.0f;
	private float maxY = 0.0f;
	private float minY = 0.0f;
	/**
	 * A positive snap step turns on snapping when a drag is released; a nonzero grid spacing turns
	 * on the grid-jump handling in the DRAGGING state.
	 */
	private float snapStepX = 0.0f;
	private float snapStepY = 0.0f;	
	private float gridSpacingX = 0.0f;
	private float gridSpacingY = 0.0f;	
	
	private int spawnDelay = 0;
	private int spawnInterval = 0;
	
	private boolean updatesEnabled = true;
	
	private BoardState state;
	private TouchEvent touchPoint = new TouchEvent();
	/**
	 * Holds the touch that drives dragging; its pointer id is set to -1 once that touch lifts, so
	 * updateDrag consumes a fresh touch into it on the next press.
	 */
	private TouchEvent pointer = new TouchEvent();
	
	private Vector2 scratch = new Vector2();
	
	/**
	 * Accumulated scroll of the board, tested against the min/max limits and changed together with
	 * every drag, snap and grid jump applied to the entities.
	 */
	private Vector2 boardOffset = new Vector2();

	/**
	 * selected is the wheel being clicked and has its fade completed when the click ends;
	 * clickTarget is the entity whose press feedback CLICKING waits on, which is the partner when
	 * there is one.
	 */
	private Entity selected;
	private Entity clickTarget;

	private List<Entity> shuffleQueue = new ArrayList<Entity>();

	private List<TouchEvent> touchPoints = new ArrayList<TouchEvent>();
	
	private Tweener spawnStyle = new Tweener( 1.875f, 8.0f, 0.0f, 0.75f, 1.4f, true, false, true, false);
	private Tweener attachStyle = new Tweener( 2.5f, 8.0f, 0.0f, 1.0f, 1.4f, true, false, true, false);
	/**
	 * Copied into the Tweener of each non-animated wheel and partner when disappearWheels starts
	 * their removal transition.
	 */
	private Tweener removeStyle = new Tweener( 6.0f, 8.0f, 0.0f, 0.0f, 1.4f, false, false, true, false);
	
	/**
	 * Snapshots taken in addWheel; spawnWheels copies them back so each respawn starts from the
	 * registered style, because disappearWheels and pressWheel overwrite the live Tweener
	 * settings.
	 */
	private HashMap<Entity, Tweener> savedStyles = new HashMap<Entity, Tweener>();
	private HashMap<Entity, Tweener> savedPartnerStyles = new HashMap<Entity, Tweener>();
	
	/**
	 * When true, spawnWheels arranges the partners and places wheels relative to them; otherwise
	 * it arranges the wheels and moves the partners onto them. settling gates the world.arrange()
	 * call in both cases.
	 */
	private boolean useConnections = false;
	private boolean settling = true;
	private boolean randomizeAngle = true;
	private ItemArranger world;

	/**
	 * The board starts in NONE, so spawnWheels is the first call that puts anything on screen.
	 */
	public WheelBoard( float width, float height, TouchPicker input) {
		this.input = input;
		
		world = new ItemArranger( width, height);
		
		state = BoardState.NONE;
	}
	
	/**
	 * @param gridSpacingX the gridSpacingX to set
	 */
	public final void setGridSpacingX(float gridSpacingX) {
		this.gridSpacingX = gridSpacingX;
	}

	/**
	 * @param snapStepX the snapStepX to set
	 */
	public final void setSnapStepX(float snapStepX) {
		this.snapStepX = snapStepX;
	}

	/**
	 * @param minX the minX to set
	 */
	public final void setMinX(float minX) {
		this.minX = minX;
	}

	/**
	 * @param maxX the maxX to set
	 */
	public final void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	/**
	 * @return the world
	 */
	public final ItemArranger getWorld() {
		return world;
	}

	public final void disableRandomizeAngle() {
		randomizeAngle = false;
	}

	public final void setUseConnections( boolean flag) {
		useConnections = flag;
	}

	public final void stopSettling() {
		settling = false;
	}

	public final void setUpdatesEnabled( boolean flag) {
		updatesEnabled = flag;
	}

	public final void resizeWorld( float width, float height) {
		world.setOffset(width, height);
	}

	/**
	 * Registers a wheel: its fade component learns the partner, level and listener, the partner's
	 * TargetHolder points back at the wheel so touches on the partner resolve to it, and the (x,
	 * y) offset from the partner is stored in the wheel's BoneFollower.
	 */
	public final void addWheel( Entity wheel, Entity partner, int score, ItemFadeListener listener, float x, float y) {

		ItemFadeComponent fader = (ItemFadeComponent) wheel.getComponent(ItemFadeComponent.typeId);
		fader.setItem(partner);
		fader.setLevel(score);
		fader.setListener(listener);
		
		if( partner != null) {
			TargetHolder target = (TargetHolder) partner.getComponent(TargetHolder.typeId);
			target.setTarget(wheel);
		}

		if( partner != null) {
			BoneFollower follower = (BoneFollower) wheel.getComponent(BoneFollower.typeId);
			follower.setLocalOffset(new Vector2(x, y));
			
			// spawnWheels applies the stored offset itself when it places the wheel, so the
			// follower stays disabled.
			follower.setEnabled(false);
		}

		Tweener tween = new Tweener();
		tween.copyFrom((Tweener)wheel.getComponent(Tweener.typeId));
		savedStyles.put( wheel, tween);
		
		if( partner != null) {
			Tweener partnerTween = new Tweener();
			partnerTween.copyFrom((Tweener)partner.getComponent(Tweener.typeId));
			savedPartnerStyles.put( partner, partnerTween);
		}
		
		objects.add( wheel);
		// A null partner is still appended so that partners stays index-aligned with objects.
		partners.add( partner);
	}

	/**
	 * Stops the fade component of each wheel whose level is 2; wheels at other levels are left as
	 * they are.
	 */
	public final void releaseWaiting() {
		int leftOverLength = objects.size();
		
		for( int i=0; i<leftOverLength; i++) {
			ItemFadeComponent fader = (ItemFadeComponent) objects.get(i).getComponent(ItemFadeComponent.typeId);
			if( fader.getLevel() == 2) {
				fader.stopRunning();
			}
		}
	}
	
	/**
	 * Scans wheels in insertion order and returns the level of the first one whose fade reports
	 * done, or -1 when none does.
	 */
	public final int getActiveIndex() {
		int length = objects.size();
		
		for( int i=0; i<length; i++) {
			ItemFadeComponent fader = (ItemFadeComponent) objects.get(i).getComponent(ItemFadeComponent.typeId);
			if( fader.isDone()) {
				return fader.getLevel();
			}
		}

		return -1;
	}
	
	/**
	 * Returns the board's own list rather than a copy, so changes made by the caller affect the
	 * board.
	 */
	public final List<Entity> getWheels() {
		return objects;
	}

	/**
	 * Calls clearDone on every wheel's fade component, resetting what getActiveIndex and
	 * disappearWheels test through isDone.
	 */
	public final void refreshWheels() {
		int length = objects.size();
		for( int i=0; i<length; i++) {
			ItemFadeComponent fader = (ItemFadeComponent) objects.get(i).getComponent(ItemFadeComponent.typeId);
			fader.clearDone();
		}
	}
	
	/**
	 * Ignored unless the board is in NONE. Wheels whose fade is running are collected for
	 * spawning, then laid out, taken in random order and given delays srcDelay, srcDelay+delayStep
	 * and so on, each partner one step after its wheel. For srcDelay 100, delayStep 50 and three
	 * wheels, the wheels start at 100, 150 and 200 and their partners at 150, 200 and 250.
	 */
	public final void spawnWheels( int srcDelay, int delayStep) {
		if( state != BoardState.NONE) {
			return;
		}

		int length = objects.size();

		spawningObjects.clear();
		connectedObjects.clear();
		
		for( int i=0; i<length; i++) {
			Entity subject = objects.get(i);
			
			ItemFadeComponent spawnCheck = (ItemFadeComponent) subject.getComponent( ItemFadeComponent.typeId);
			
			if( spawnCheck == null || spawnCheck.isRunning()) {
				spawningObjects.add(subject);
			}
			
			if( spawnCheck.getItem() != null) {
				connectedObjects.add(spawnCheck.getItem());
			}
		}
		
		int delay = srcDelay;
		
		// Arrange the items, then hand out the spawn delays in random order.

		if( useConnections) {
			// Partners are laid out, and each spawning wheel is placed at its partner's position
			// plus its stored offset; a partner at (200, 300) with offset (0, -40) puts the wheel
			// at (200, 260).
			world.setItems( connectedObjects);
			
			if( settling) {
				world.arrange();
			}
			
			int spawnsLength = spawningObjects.size();
			
			for( int i=0; i<spawnsLength; i++) {
				Entity connectedSubject = spawningObjects.get(i);
				
				ItemFadeComponent fader = (ItemFadeComponent) connectedSubject.getComponent(ItemFadeComponent.typeId);
				Entity partner = fader.getItem();
					
				if( partner != null) {
					BoneFollower follower = (BoneFollower) connectedSubject.getComponent(BoneFollower.typeId);
					
					Vector2 offset = follower.getLocalOffset();
					float offsetY = offset.y;
					float offsetX = offset.x;
					
					offset = partner.getPosition();
					connectedSubject.setPosition( offsetX + offset.x, offset.y + offsetY);
				}				
				
			}			
		}
		else {
			// The wheels are laid out instead; each partner is moved to its wheel's arranged spot,
			// and the wheel then shifts by its offset, so the pair keeps the same relation as in
			// the other branch.
			world.setItems( spawningObjects);
			
			if( settling) {
				world.arrange();
			}
			
			int spawnsLength = spawningObjects.size();
			
			for( int i=0; i<spawnsLength; i++) {
				Entity connectedSubject = spawningObjects.get(i);
				
				ItemFadeComponent fader = (ItemFadeComponent) connectedSubject.getComponent(ItemFadeComponent.typeId);
				Entity partner = fader.getItem();
					
				if( partner != null) {
					BoneFollower follower = (BoneFollower) connectedSubject.getComponent(BoneFollower.typeId);
					
					Vector2 offset = follower.getLocalOffset();
					float offsetY = offset.y;
					float offsetX = offset.x;
					
					offset = connectedSubject.getPosition();
					partner.setPosition( offset.x, offset.y);
					connectedSubject.setPosition( offsetX + offset.x, offset.y + offsetY);
				}				
				
			}			
		}
		
		// Removing a random index from this copy each round visits every spawning wheel exactly
		// once, in random order, and the loop ends when the copy is empty.
		shuffleQueue.clear();
		
		shuffleQueue.addAll(spawningObjects);

		int length2 = shuffleQueue.size();
		
		while( length2 > 0) {
			int shuffleInt = ResourceManager.random.nextInt( length2);
			
			Entity current = shuffleQueue.remove(shuffleInt);
			
			ItemFadeComponent fader = (ItemFadeComponent) current.getComponent( ItemFadeComponent.typeId);
			Spawner spawn = (Spawner) current.getComponent( Spawner.typeId);
			Transition transition = (Transition) current.getComponent( Transition.typeId);
			Renderable renderable = (Renderable) current.getComponent( Renderable.typeId);
			WobbleComponent wobbler = (WobbleComponent) current.getComponent( WobbleComponent.typeId);
			
			{
				Entity partner = fader.getItem();
				
				// The partner's transition is stopped and it is shown in place one delayStep after
				// its wheel. A partner without an AnimationController is also reset first, to
				// rotation 0, a restarted wobble, zero size and full alpha, and gets its
				// snapshotted Tweener back.
				if( partner != null) {
					AnimationController animatable = (AnimationController) partner.getComponent(AnimationController.typeId);
					
					if( animatable == null) {
						Transition pTransition = (Transition) partner.getComponent(Transition.typeId);
						Spawner pSpawn = (Spawner) partner.getComponent(Spawner.typeId);
						WobbleComponent pWobbler = (WobbleComponent) partner.getComponent(WobbleComponent.typeId);
						Renderable pRenderable = (Renderable) partner.getComponent(Renderable.typeId);
						
						pTransition.stop();
						
						partner.setRotation( 0.0f);
						pWobbler.resetAndStart();
						pRenderable.setWidth(0.0f);
						pRenderable.setHeight(0.0f);
						pRenderable.setAlpha( 1.0f);
						
						Tweener saved = savedPartnerStyles.get( partner);
						Tweener item = (Tweener) partner.getComponent( Tweener.typeId);
						
						item.copyFrom(saved);
						
						pSpawn.setDelay(delay + delayStep);
						
						pSpawn.showInPlace();
						
						// The wheel's own style is restored only when it has a partner; a wheel
						// without one keeps its current Tweener settings, apart from the value
						// reset below.
						saved = savedStyles.get( current);
						item = (Tweener) current.getComponent( Tweener.typeId);
						
						item.copyFrom(saved);
					}
					else {
						Transition pTransition = (Transition) partner.getComponent(Transition.typeId);
						Spawner pSpawn = (Spawner) partner.getComponent(Spawner.typeId);

						pTransition.stop();
						
						pSpawn.setDelay(delay + delayStep);
						
						pSpawn.showInPlace();
						
						Tweener saved = savedStyles.get( current);
						Tweener item = (Tweener) current.getComponent( Tweener.typeId);
						
						item.copyFrom(saved);
					}
				}
			}
			
			// Each wheel's transition is stopped, its angle may be randomized, and its wobble and
			// spawner get the same delay; a wheel without an AnimationController also has its
			// Tweener value set to 0 and its alpha set to 1 before it is shown.
			AnimationController animatable = (AnimationController) current.getComponent(AnimationController.typeId);
					
			if( animatable == null) {
				transition.stop();
				
				if( randomizeAngle) {
					// nextFloat lies in [0, 1), so the angle falls in (-10, 10]; a draw of 0.25
					// gives 5.
					current.setRotation(10.0f - ResourceManager.random.nextFloat() * 20.0f);
				}
				
				if( wobbler != null) {
					wobbler.startWobble( delay);
				}
				
				spawn.setDelay( delay);
				
				Tweener item = (Tweener) current.getComponent( Tweener.typeId);
				item.setValue(0.0f);
				renderable.setAlpha(1.0f);
				
				spawn.showInPlace();
			}
			else {
				transition.stop();

				if( randomizeAngle) {
					current.setRotation(10.0f - ResourceManager.random.nextFloat() * 20.0f);
				}
				
				if( wobbler != null) {
					wobbler.startWobble( delay);
				}
				
				spawn.setDelay( delay);
				
				spawn.showInPlace();
			}
			
			delay += delayStep;
			
			length2 = shuffleQueue.size();
		}

		// update keeps the board here until no spawner reports that it is still spawning.
		state = BoardState.SPAWNING;
		
	}

	/**
	 * Starts the removal transition on the wheels and partners from the last spawnWheels call,
	 * then enters DISAPPEARING. A wheel whose fade reports done, and its partner, start 200 ms
	 * after the others. Entities without an AnimationController first take removeStyle and the
	 * Enlarge type; animated entities keep their current transition type.
	 */
	public final void disappearWheels() {
		int spawnsLength = spawningObjects.size();
		
		for( int i=0; i<spawnsLength; i++) {
			Entity connectedSubject = spawningObjects.get(i);
			
			ItemFadeComponent fader = (ItemFadeComponent) connectedSubject.getComponent(ItemFadeComponent.typeId);
			
			Entity partner = fader.getItem();
			
			if( partner != null) {
				AnimationController animatable = (AnimationController) partner.getComponent(AnimationController.typeId);
						
				if( animatable == null) {
					Spawner pSpawn = (Spawner) partner.getComponent(Spawner.typeId);
					pSpawn.setDelay( 0);
					pSpawn.setMoveCamera(false);
					
					Tweener item = (Tweener) partner.getComponent( Tweener.typeId);
					item.copyFrom(removeStyle);
					
					Transition pTransition = (Transition) partner.getComponent(Transition.typeId);
					if( fader.isDone()) {
						pTransition.setDelayMillis(200);
					}
					else {
						pTransition.setDelayMillis(0);
					}
					
					pTransition.setType( TransitionType.Enlarge);
					pTransition.start();
				}				
				else {
					Spawner pSpawn = (Spawner) partner.getComponent(Spawner.typeId);
					
					pSpawn.showInPlace();
					
					Transition pTransition = (Transition) partner.getComponent(Transition.typeId);
					if( fader.isDone()) {
						pTransition.setDelayMillis(200);
					}
					else {
						pTransition.setDelayMillis(0);
					}
					
					pTransition.start();
				}
				
			}
			
			AnimationController animatable = (AnimationController) connectedSubject.getComponent(AnimationController.typeId);
			
			Transition transition = (Transition) connectedSubject.getComponent(Transition.typeId);
			
			if( fader.isDone()) {
				transition.setDelayMillis(200);
			}
			else {
				transition.setDelayMillis(0);
			}
			
			if( animatable == null) {
				Tweener item = (Tweener) connectedSubject.getComponent( Tweener.typeId);
				item.copyFrom(removeStyle);
				transition.setType( TransitionType.Enlarge);
			}
			transition.start();
			
		}
		
		state = BoardState.DISAPPEARING;
		
	}

	/**
	 * True in every state except NONE, including while the board is spawning or disappearing.
	 */
	public final boolean isShown() {
		return state != BoardState.NONE;
	}

	public final void update() {
		if( !updatesEnabled) {
			return;
		}
		
		boolean isBusy = false;
		switch( state) {
			case SPAWNING:
				// waiting for spawners to go disabled.
				
				int spawnsLength = objects.size();
				
				// Every registered wheel is checked, not only the ones spawned last, together with
				// each wheel's partner.
				for( int i=0; i<spawnsLength; i++) {
					Entity subject = objects.get(i);

					Spawner spawn = (Spawner) subject.getComponent( Spawner.typeId);

					// The state stays SPAWNING while any wheel's or partner's Spawner reports
					// isSpawning() true.
					isBusy |= spawn.isSpawning();
					
					ItemFadeComponent fader = (ItemFadeComponent) subject.getComponent( ItemFadeComponent.typeId);
					
					Entity partner = fader.getItem();
					
					if( partner != null) {
						spawn = (Spawner) partner.getComponent( Spawner.typeId);
						
						isBusy |= spawn.isSpawning();
					}
					
				}
				
				if( !isBusy) {
					state = BoardState.LISTENING;
				}
				
				break;
			case LISTENING:
				// A touched wheel or holder selects its wheel.
				
				List<Entity> touchedObjects0 = input.getObjectsAt(8);
				
				Entity target;
				
				int touchLength0 = touchedObjects0.size();
				for( int i=0; i<touchLength0; i++) {
					target = touchedObjects0.get(i);
					
					// A wheel hit directly is selected only if it belongs to this board; a hit on
					// a holder listed in partners is resolved to its wheel through the
					// TargetHolder that addWheel set. The break leaves only this scan, so
					// updateDrag below still runs in the same frame.
					if( target.getBounds().getCategory() == EntityKind.MenuItem.bit) {
						if( objects.contains(target)) {

							ItemFadeComponent fader = (ItemFadeComponent) target.getComponent(ItemFadeComponent.typeId);
							
							if( fader != null) {
								selected = fader.getEntity();
								selectWheel( null);
								break;
							}
						}
					}
					else if( target.getBounds().getCategory() == EntityKind.MenuHolder.bit) {
						if( partners.contains(target)) {
							TargetHolder holder = (TargetHolder) target.getComponent( TargetHolder.typeId);
							target = holder.getTarget();
							ItemFadeComponent fader = (ItemFadeComponent) target.getComponent(ItemFadeComponent.typeId);
							
							if( fader != null) {
								selected = fader.getEntity();
								selectWheel( null);
								break;
							}
						}
					}
				}

				// Dragging and flinging is allowed in the wheel board at the 
				// LISTENING state.

				updateDrag();
				break;
			// The click ends when the target's press feedback is over: for a non-animated target
			// once its Tweener is no longer enabled, for an animated one once "touch" stops
			// playing. The board then returns to LISTENING and the selected wheel's fade is
			// completed.
			case CLICKING:
				Tweener tweener = (Tweener) clickTarget.getComponent( Tweener.typeId);
				AnimationController animatable = (AnimationController) clickTarget.getComponent(AnimationController.typeId);
				
				if( !tweener.isEnabled() && animatable == null) {
					state = BoardState.LISTENING;
					releaseSelected();
				}
				
				if( animatable != null) {
					if( !animatable.isPlaying("touch")) {
						state = BoardState.LISTENING;
						releaseSelected();
					}
				}
				
				break;
			case DRAGGING:
				
				// The grid jump runs only when a grid spacing is set; updateDrag runs after it
				// either way.
				if( gridSpacingX != 0.0f || gridSpacingY != 0f) {
					
					if( input.consumeTouch(32, touchPoint) ) {
						Vector2 mouse = vectorPool.obtain();
						Vector2 gridOut = vectorPool.obtain();
						Vector2 gridMove = vectorPool.obtain();
						gridMove.x = 0.0f;
						gridMove.y = 0.0f;
						
				        input.mapTouchPointRaw( touchPoint, mouse);
				        input.mapTouchPoint( touchPoint, gridOut);

				        // A jump is taken when the raw touch x is beyond 10 in magnitude while the
				        // mapped x lies within half a grid spacing.
				        if( Math.abs(mouse.x) > 10.0f && 
				        	Math.abs(gridOut.x) < gridSpacingX / 2.0f) {
				        
							// The first partner's x is the reference point for grid alignment.
							Vector2 position = partners.get(0).getPosition();
							
					        float move = position.x;

					        float sign = 1.0f;
					        
					        if( move < 0.0f) {
					        	sign = -1.0f;
					        }
					        
					        // With spacing 100, x 130 leaves 30, and since 70 > 30 the jump is
					        // +70, to 200; x 170 leaves 70 and jumps -70, to 100. The sign factor
					        // mirrors this for negative x.
					        move %= gridSpacingX;
					        
					        move = Math.abs(move);
					        
					        if( Math.abs( gridSpacingX - move) > move) {
					        	move = Math.abs( gridSpacingX - move);
					        }
					        else {
					        	move *= -1;
					        }
					        move *= sign;
					        
					        gridMove.x = move;
				        }
				        
				        // The same limit test as in updateDrag: an axis whose jump would reach or
				        // pass a limit is dropped.
				        if( boardOffset.x + gridMove.x <= minX) {
				        	gridMove.x = 0.0f;
				        }
				        
				        if( boardOffset.x + gridMove.x >= maxX) {
				        	gridMove.x = 0.0f;
				        }
				        
				        if( boardOffset.y + gridMove.y <= minY) {
				        	gridMove.y = 0.0f;
				        }
				        
				        if( boardOffset.y + gridMove.y >= maxY) {
				        	gridMove.y = 0.0f;
				        }
				        
				        // A nonzero jump enters FLINGING, updates the offset and tweens everything
				        // at five times the ratio of mapped to raw length; a mapped length of 2
				        // over a raw length of 20 gives speed 0.5.
				        if( gridMove.x != 0.0f || gridMove.y != 0.0f){
							state = BoardState.FLINGING;
							
							boardOffset.add( gridMove);
							
							float divisor = gridOut.length() / mouse.length();
							divisor *= 5.0f;
							
							applyFling( gridMove, divisor);
				        }

						vectorPool.free(mouse);
						vectorPool.free(gridOut);
						vectorPool.free(gridMove);
					}					
				}
				
				updateDrag();
				break;
			case SNAPPING:
				// waiting for the snap tweens to finish.

				updateWaiting();
				break;
			case FLINGING:
				updateWaiting();
			// FLINGING has no break, so after updateWaiting it also runs this drawability check.
			// Once no wheel or partner renderable is drawable, the board goes back to NONE, where
			// spawnWheels is accepted again.
			case DISAPPEARING:
				int length = objects.size();
				
				for( int i=0; i<length; i++) {
					Entity subject = objects.get(i);

					Renderable renderable = subject.getRenderable();

					isBusy |= renderable.isDrawable();
					
					ItemFadeComponent fader = (ItemFadeComponent) subject.getComponent( ItemFadeComponent.typeId);
					
					Entity partner = fader.getItem();
					
					if( partner != null) {
						renderable = partner.getRenderable();
						
						isBusy |= renderable.isDrawable();
					}
					
				}
			
				if( !isBusy) {
					state = BoardState.NONE;
				}
					
				break;
		}
		
	}

	/**
	 * Moves every wheel and partner by this frame's drag delta, kept within the scroll limits. On
	 * release it either returns to LISTENING or, when a snap step is positive, tweens the board to
	 * the nearest step and enters SNAPPING. It is called from both LISTENING and DRAGGING, so a
	 * drag can begin while the board is listening.
	 */
	private void updateDrag() {
        Vector2 delta, shiftScratch;
        
		delta = vectorPool.obtain();
		shiftScratch = vectorPool.obtain();
        
        shiftScratch.x = 0.0f;
        shiftScratch.y = 0.0f;
        delta.x = 0.0f;
        delta.y = 0.0f;

		boolean horizontal = false;
		boolean vertical = false;
		
        // With all four limits at 0, neither axis is active, nothing below runs and delta stays
        // zero.
        if( minX != 0.0f || maxX != 0.0f) {
        	horizontal = true;
        }
        
        if( maxY != 0.0f || minY != 0.0f) {
        	vertical = true;
        }

        if( horizontal || vertical) {

        	// drive the scroll by the touch drag.
        	
        	if( input.isTouchDown( pointer.pointer) == false) {
        		
        		// While no tracked touch is down, a new one is consumed into pointer, and its id
        		// then drives dragTouch.
        		input.consumeTouch(1, pointer);
        		
        	}
            
        	if( input.isTouchDown( pointer.pointer) ) {
            	input.dragTouch( pointer, delta, pointer);
            }
        	
        	if( !horizontal) {
        		delta.x = 0.0f;
        	}
        	
        	if( !vertical) {
        		delta.y = 0.0f;
        	}
			
			// With minX -300, maxX 0 and offset -290, a delta of -15 would reach -305, so x is
			// dropped for this frame.
			if( boardOffset.x + delta.x <= minX) {
				delta.x = 0.0f;
			}
			
			if( boardOffset.x + delta.x >= maxX) {
				delta.x = 0.0f;
			}
			
			if( boardOffset.y + delta.y <= minY) {
				delta.y = 0.0f;
			}
			
			if( boardOffset.y + delta.y >= maxY) {
				delta.y = 0.0f;
			}
							
            // A nonzero delta switches to DRAGGING and shifts the offset and each entity's
            // position directly, without a tween.
            if( delta.x != 0.0f || delta.y != 0.0f) {
				state = BoardState.DRAGGING;
				boardOffset.x += delta.x;
				boardOffset.y += delta.y;

            	int length = objects.size();
            	
            	for( int i=0; i<length; i++) {
            		Entity subject = objects.get(i);
            		Vector2 position = subject.getPosition();
            		subject.setPosition( position.x + delta.x, position.y + delta.y);
            	}

            	int length2 = objects.size();
            	
            	// partners is indexed up to the size of objects, which holds because addWheel
            	// keeps the two lists the same length; null partners are skipped.
            	for( int i=0; i<length2; i++) {
            		Entity subject = partners.get(i);
            		if( subject == null) {
            			continue;
            		}
            		Vector2 position = subject.getPosition();
            		subject.setPosition( position.x + delta.x, position.y + delta.y);
            	}
            }

            // Once the touch lifts, the id is cleared; a drag with no positive snap step ends in
            // LISTENING.
            if( input.isTouchDown( pointer.pointer) == false) {

            	pointer.pointer = -1;
            	
            	if( state == BoardState.DRAGGING && snapStepX <= 0.0f && snapStepY <= 0.0f) {
            		state = BoardState.LISTENING;
            	}
            	
            	if( state == BoardState.DRAGGING && ( snapStepX > 0.0f || snapStepY > 0.0f)) {

            		// snap the board onto the nearest grid step.
            		state = BoardState.SNAPPING;
            		
            		Vector2 snapMove = vectorPool.obtain();
            		snapMove.x = 0.0f;
            		snapMove.y = 0.0f;
            		
            		// Snaps to the nearest step: with step 100, x 130 leaves 30 and moves -30, to
            		// 100, and x 170 leaves 70 and moves +30, to 200. For x -130 the flip turns
            		// -30 into +30, landing on -100.
            		if( snapStepX > 0.0f) {
						Vector2 position = partners.get(0).getPosition();

						float move = position.x;
						
						float flip = 1.0f;
						if( move < 0.0f) {
							flip = -1.0f;
						}
						
				        move %= snapStepX;

				        move = Math.abs(move);
				        
				        if( Math.abs( snapStepX - move) < move) {
				        	move = Math.abs( snapStepX - move);
				        }
				        else {
				        	move *= -1.0f;
				        }
				        
				        move *= flip;
				        
				        snapMove.x = move;
            		}
            		
            		// The y snap follows the same rule, using snapStepY and the first partner's y.
            		if( snapStepY > 0.0f) {
						Vector2 position = partners.get(0).getPosition();

						float move = position.y;

						float flip = 1.0f;
						if( move < 0.0f) {
							flip = -1.0f;
						}

				        move %= snapStepY;

				        move = Math.abs(move);

				        if( Math.abs( snapStepY - move) < move) {
				        	move = Math.abs( snapStepY - move);
				        }
				        else {
				        	move *= -1.0f;
				        }

				        move *= flip;
				        
				        snapMove.y = move;
            		}
            		
            		// The snap is added to the offset without the limit checks, then tweened at
            		// distance divided by flingDivisor.
            		boardOffset.add( snapMove);
            		
					float speed = snapMove.length() / flingDivisor;
					
					applyFling( snapMove, speed);
            		
            		vectorPool.free(snapMove);
            	}            
            }
        }
        
		vectorPool.free(shiftScratch);
		vectorPool.free(delta);
	}

	/**
	 * Starts a PositionTween on every wheel and non-null partner, from its current position to
	 * that position plus deltaMove, all at the same speed; one pooled vector is refilled for each
	 * entity. updateWaiting later watches only the wheels' tweens.
	 */
	private void applyFling( Vector2 deltaMove, float speed) {

    	Vector2 target = vectorPool.obtain();

    	for( Entity subject : objects) {
    		Vector2 current = subject.getPosition();
    		
    		target.x = current.x + deltaMove.x;
    		target.y = current.y + deltaMove.y;
			
			PositionTween tweener = (PositionTween) subject.getComponent( PositionTween.typeId);
			tweener.startTween( current, target, speed);
    	}
    	
    	for( Entity subject : partners) {
    		if( subject == null) {
    			continue;
    		}
    		Vector2 current = subject.getPosition();
    		
    		target.x = current.x + deltaMove.x;
    		target.y = current.y + deltaMove.y;
			
			PositionTween tweener = (PositionTween) subject.getComponent( PositionTween.typeId);
			tweener.startTween( current, target, speed);
    	}
    	
		vectorPool.free(target);
		
	}

	/**
	 * Presses a wheel and enters CLICKING; a null argument re-presses the stored selection, and
	 * any other value replaces it. When the wheel has a partner, the partner becomes clickTarget
	 * and is pressed first, so CLICKING waits on the partner's feedback rather than the wheel's.
	 */
	public final void selectWheel( Entity instance) {
		if( instance == null) {
			instance = selected;
		}
		else {
			selected = instance;
		}
		
		ItemFadeComponent fader = (ItemFadeComponent) instance.getComponent( ItemFadeComponent.typeId);
		Entity partner = fader.getItem();
		if( partner != null) {
			// Set the click target before pressing.
			state = BoardState.CLICKING;
			clickTarget = partner;
			pressWheel(clickTarget);
			pressWheel( instance);
		}
		else {
			clickTarget = instance;
			state = BoardState.CLICKING;
			pressWheel( instance);
		}
	}

	/**
	 * Returns to LISTENING once no wheel's PositionTween is enabled; partner tweens are not
	 * checked.
	 */
	private void updateWaiting() {
		boolean isBusy = false;
		
		for( Entity subject : objects) {
			PositionTween tweener = (PositionTween) subject.getComponent(PositionTween.typeId);
			
			isBusy |= tweener.isEnabled();
		}
		
		if( !isBusy) {
			state = BoardState.LISTENING;
		}
	}

	/**
	 * Completes the selected wheel's fade when the click feedback has ended.
	 */
	private void releaseSelected() {
		ItemFadeComponent fader = (ItemFadeComponent) selected.getComponent( ItemFadeComponent.typeId);
		
		fader.complete();
	}

	/**
	 * An animated entity has its other animations cleared and "touch" played; otherwise the
	 * Tweener is set up to retract from its current value toward 80% of it. For a value of 1.0,
	 * the range becomes 0.8 to 1.0, the value starts at 0.99, smoothing is off and stop-at-max is
	 * set.
	 */
	private static void pressWheel( Entity wheel) {
		AnimationController animatable = (AnimationController) wheel.getComponent(AnimationController.typeId);
		
		if( animatable != null) {
			animatable.clearAnimations();
			animatable.playAnimation("touch", false);
		}
		else {
			Tweener tween = (Tweener) wheel.getComponent( Tweener.typeId);
			
			tween.setMaxValue( tween.getValue());
			tween.setMinValue(tween.getValue() * 0.8f);
			tween.setValue(tween.getValue() - 0.01f);
			tween.clearStopAtMin();
			tween.setStopAtMax();
			tween.clearSmoothRetract();
			tween.clearSmoothExtend();
			tween.startRetracting();
		}
	}

}
