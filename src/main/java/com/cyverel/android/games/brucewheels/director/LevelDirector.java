/*
 * Runs one level of the wheel game. The constructor loads a director XML of moods and enters the
 * start mood. start() must then run once before update or onItemBounce, because it creates the
 * per-level collections and fetches the wheel, Bruce and the sounds. onItemBounce turns each
 * bounce into a hit or a miss, which updates chains, scores, the multiplier and the objectives. It
 * then calls applyMoodChanges, which switches moods, changes wheel speed and warps, and spawns
 * items through trySpawn and findSpawnPoint. update runs every frame and moves the level from
 * RUNNING through REWARD_COLLECT to END_LEVEL. Item behaviours call back into the public spawn,
 * collect, freeze and warp methods.
 */
package com.cyverel.android.games.brucewheels.director;

import android.util.FloatMath;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.GameScene;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.ObjectiveType;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.BodyListener;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.CameraFollower;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.Fader;
import com.cyverel.android.games.brucewheels.actors.FeedbackController;
import com.cyverel.android.games.brucewheels.actors.ItemChecker;
import com.cyverel.android.games.brucewheels.actors.ItemController;
import com.cyverel.android.games.brucewheels.actors.ItemList;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.JointAnchorMode;
import com.cyverel.android.games.brucewheels.actors.LoopController;
import com.cyverel.android.games.brucewheels.actors.MagnetAttractor;
import com.cyverel.android.games.brucewheels.actors.PositionTween;
import com.cyverel.android.games.brucewheels.actors.Projectile;
import com.cyverel.android.games.brucewheels.actors.Rotator;
import com.cyverel.android.games.brucewheels.actors.Rotator2;
import com.cyverel.android.games.brucewheels.actors.ScaleFader;
import com.cyverel.android.games.brucewheels.actors.SoundPlayer;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.SpeedComponent;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.actors.ValueFader;
import com.cyverel.android.games.brucewheels.actors.WarpEffect;
import com.cyverel.android.games.brucewheels.actors.WobbleComponent;
import com.cyverel.android.games.brucewheels.actors.WobbleEffect;
import com.cyverel.android.games.brucewheels.director.itembehaviour.ItemBehaviour;
import com.cyverel.android.games.brucewheels.listeners.GameState;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.parsers.DirectorLoader;
import com.cyverel.android.games.brucewheels.parsers.DirectorXmlHandler;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.EntityManager;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.entity.TimeScale;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.impl.SoundHandle;
import com.cyverel.android.games.framework.math.Circle;
import com.cyverel.android.games.framework.math.Collisions;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.MathUtils;
import com.cyverel.android.games.framework.math.Rectangle;
import com.cyverel.android.games.framework.math.Vector2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class LevelDirector {

	private final String tag = "Director";
	/**
	 * Tables built on first use that map an enum ordinal to the case number used by the switch
	 * statements below. A slot left at 0 falls through to the default case.
	 */
	private static int[] objectiveSwitchMap;
	private static int[] moodStateSwitchMap;
	private static int[] itemTypeSwitchMap;

	/**
	 * Set in start from the number of note items. Because it is static, every director instance
	 * shares it.
	 */
	private static int slotCount;

	private static float defaultWaitTime = 0.25f;
	/**
	 * Countdown in seconds between background bubbles. It is static, so it keeps its value from
	 * one level to the next. update spawns a bubble when it reaches zero or below, then resets it
	 * to 0.03.
	 */
	private static float spawnTimer = 0.03f;

	public int levelId; // startMood

	private int levelLength; // endLevelNuts
	private String levelName; // directorName
	private SparseArray<Mood> moods;
	/**
	 * A baseline copy of each mood, taken at load time. applyMoodChanges derives or restores
	 * warpOutIfBounces from it after anti-farm changes. Both arrays are read by index with
	 * valueAt. This works because both were filled with the same keys, and SparseArray keeps keys
	 * sorted, so index i refers to the same mood in each.
	 */
	private SparseArray<Mood> initialMoods;
	/**
	 * Maps an item entity id to the totalBounces value when that item was last attached.
	 * isReadyToCollect measures an item's age on the wheel from this.
	 */
	private SparseIntArray lastBounceByItem;
	private SparseIntArray lastBounceByType;
	/**
	 * Maps an item type ID to its hits in the current chain. Every miss clears it. COMBO
	 * objectives that name an item read their progress from it.
	 */
	private SparseIntArray typeHitCounts;
	private SparseArray<AndroidSound> multiplierSounds;
	private SparseArray<AndroidSound> crowdSounds;
	/**
	 * Scratch list shared by the slot searches (start, update, findSpawnPoint, spawnNewItem). Each
	 * search fills it before it is read.
	 */
	private List<Entity> spawnCandidates;
	private List<GameEvent> events;

	private Pool<Entity> spawnPool;
	private Wheel wheelManager;

	private GravitySensor gravitySensor;
	private Vector2 cameraPosition;

	private Entity bruce;
	private Entity lastSpawn;
	private Entity targetItem;

	/**
	 * Goes up by one each time an objective reading changes. Every such change also lowers
	 * farmScore by 2.
	 */
	private int objectiveProgress;
	private float pixelsPerUnit;
	private boolean hurryPlayed;
	private boolean introShown;
	private boolean bruceArrived;

	private int flameHitCount;
	private int secondaryProgress = 0;
	private int tertiaryProgress = 0;

	// stats
	private int collectCount;
	private int bounceCount;
	private int freezeCount = 0;
	private int unfreezeCount = 0;
	private int carnivorousCount = 0;
	private int cleanCount = 0;
	private int noteCount;

	/**
	 * Chain state. chainHits and chainMisses count consecutive hits and misses and reset each
	 * other. chainSuccess counts hits and resets on a chain failure or a mood switch.
	 * chainFailures counts every maxHitAttempts-th consecutive miss and resets on a hit.
	 */
	private int chainHits;
	private int totalHits;
	private int chainMisses;
	private int failCount;
	private int chainSuccess;
	private int chainFailures;
	private int moodBounces = 0;
	private int maxChainHits;

	// collectCount + bounceCount
	private int totalBounces;

	private ArrayList<Entity> flameItems = new ArrayList<Entity>();

	private boolean allowSpawn = true;
	private boolean allowBounce = true;
	private boolean hasCollectNutsObjective = false;

	private boolean frozen = false;

	/**
	 * Both are recorded by startWarp. onItemBounce ends the warp when the bounces since
	 * warpStartBounce reach timeWarpEndIfBounces, but only while timeWarpStart is not 0.
	 */
	private int warpStartBounce;
	private int timeWarpStart;

	/**
	 * Anti-farm state. Each hit adds 1 to farmScore and each objective progress takes 2 away, so
	 * hitting without advancing objectives builds the score up. antifarmLimit is set in
	 * loadDirector to antifarmWindow + 10, which is 30. warpFactor is how many times
	 * selectClosestItem runs when a warp-out fires.
	 */
	private int farmScore = 0;
	private int antifarmLimit;
	private final int maxWarpLevelPad = 10;
	private int antifarmWindow = 20;
	private int warpFactor = 1;
	private final int minWarp = 1;

	/**
	 * Each director gets its own clone of the shared Colors force tables, so changing these arrays
	 * leaves Colors unchanged. Only wheelAngleSpeeds is used here, by setSpawnActive.
	 */
	private final float[] wheelAngleSpeeds = Colors.SPIN_FORCE.clone();
	private final float nearDistance = 0.7f;
	private final float[] wheelRates = Colors.DRIFT_FORCE.clone();
	private final float[] bounceScales = Colors.DROP_FORCE.clone();
	private final float[] fallSpeeds = Colors.BOUNCE_FORCE.clone();

	private List<Entity> activeSpawns;
	private List<Entity> queuedItems = new ArrayList<Entity>();
	private List<Float> angleSamples;
	/**
	 * The constructor fills this pool with 10 vectors. showMessage borrows one and returns it.
	 */
	Pool<Vector2> vectorPool = new Pool<Vector2>(10);

	/**
	 * Cached once, because Enum.values() returns a new array on every call.
	 */
	private ItemType[] itemTypes = ItemType.values();
	private Mood currentMood;

	/**
	 * Holds an angle, not a position. start sets it to the angle of the vector (0, -1). wheelLeftX
	 * and wheelRightX widen it into the spawn window.
	 */
	private float wheelCenterX;
	private Vector2 delta = new Vector2();
	private Vector2 movement = new Vector2();
	private ArrayList<Entity> itemScratch = new ArrayList<Entity>();

	private final BruceWheelsActivity activity;

	/**
	 * The wheel's slot entities, taken from the wheel in start. Items attach to these slots.
	 */
	private Entity[] wheelItems;
	AndroidSound coinUnlockSound;
	AndroidSound coinSpawnSound;
	private AndroidSound hurrySound;
	private AndroidSound heySound;
	private AndroidSound whistleSound;
	private AndroidSound flameLoopSound;
	private SoundHandle flameLoop;
	GameWorld level;
	private GameScene scene;

	private BodyListener listener;
	private Emblem mainObjective;
	private Emblem secondaryObjective;
	private Emblem thirdObjective;

	private static int[] objectiveSwitchMap() {
		int[] map = objectiveSwitchMap;
		if (map == null) {
			map = new int[ObjectiveType.values().length];
			try {
				map[ObjectiveType.BOUNCES.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.CLEANINK.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.COLLECT.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.COLLECTNUTS.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.COMBO.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.MULTIPLIER.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.NOCLEANINK.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.NOCOLLECT.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.NOSWITCHON.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.NOTURNOFFFLAME.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.PLANTSTOFLOWERS.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.SCORE.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ObjectiveType.TURNOFFFLAME.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			objectiveSwitchMap = map;
		}
		return map;
	}

	private static int[] moodStateSwitchMap() {
		int[] map = moodStateSwitchMap;
		if (map == null) {
			map = new int[GameState.values().length];
			try {
				map[GameState.END_LEVEL.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.GAME_OVER.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.GAME_OVER_PREPARE.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.PAUSED.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.PAUSE_END.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.QUIT.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.RESTART.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.REWARD_COLLECT.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.RUNNING.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.START_LEVEL.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.TRANSITION_FINISH.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[GameState.UNINITIALIZED.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			moodStateSwitchMap = map;
		}
		return map;
	}

	private static int[] itemTypeSwitchMap() {
		int[] map = itemTypeSwitchMap;
		if (map == null) {
			map = new int[ItemType.values().length];
			try {
				map[ItemType.BigFlower.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.BlackMagic.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Breaker.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.BreakerSeaside.ordinal()] = 40;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Bud.ordinal()] = 41;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Carnivorous.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.CarnivorousRed.ordinal()] = 46;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Carrot.ordinal()] = 45;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Flame.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Flower.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.GiantFlower.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Glue.ordinal()] = 38;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Guitar.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Hourglass.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.IceCube.ordinal()] = 47;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Note.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Note0.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Note1.ordinal()] = 34;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Note2.ordinal()] = 35;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Note3.ordinal()] = 36;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Note4.ordinal()] = 37;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Nut.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutCandy.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutCrown.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutDiamond.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutHat.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutOpen.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutStarGold.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutStarRuby.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutStarSilver.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.NutSweet.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Octopus.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Onion.ordinal()] = 43;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.PlatformLight.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Poo.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Portal.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Potato.ordinal()] = 44;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Present.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Pyro.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Shark.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Snowman.ordinal()] = 48;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Switch.ordinal()] = 39;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.TeddyBear.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Turnip.ordinal()] = 42;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Urchin.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.Wizard.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.WizardBlack.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ItemType.WizardGravity.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
			}
			itemTypeSwitchMap = map;
		}
		return map;
	}

	public LevelDirector(
			GameWorld level, 
			String directorName,
			BruceWheelsActivity activity, 
			GravitySensor gravitySensor) {
		this.activity = activity;		
		this.gravitySensor = gravitySensor;
		this.scene = level.unfreezeScene;
		this.level = level;
		// Fills the pool up to its maximum size so showMessage can borrow a vector without
		// allocating.
		for (int i = 0; i < vectorPool.getMaxSize(); i++) {
			vectorPool.addNew(new Vector2());
		}

		// Must run before switchMood, because moods and levelId are only filled by loadDirector.
		loadDirector(directorName);
		switchMood(levelId);

		// The objective emblems are cached only for stages that have objectives. Without
		// objectives they stay null, and every use of mainObjective is guarded by hasObjectives.
		if (this.level.getStage().hasObjectives()) {
			mainObjective = this.level.getStage().getMainObjective();
			secondaryObjective = this.level.getStage().getSecondaryObjective();
			thirdObjective = this.level.getStage().getThirdObjective();
		}

		listener = new LevelStateListener(this);
	}

	public final int getChainMisses() {
		return chainMisses;
	}

	public final GameWorld getLevel() {
		return level;
	}

	/**
	 * Reads the points total. awardPoints adds points × multiplier to this counter on each scoring
	 * item.
	 */
	public final long getMainScore() {
		return ((Counter) level.shuffleTimerLabel
				.getComponent(Counter.typeId)).getValue();
	}

	/**
	 * Reads the combo counter. updateScoreText raises it once per scoring hit, and a miss resets
	 * it.
	 */
	public final long getSecondaryScore() {
		return ((Counter) level.titleLabel.getComponent(Counter.typeId))
				.getValue();
	}

	public final int getMaxChainHits() {
		return maxChainHits;
	}

	public final int getFlameHitCount() {
		return flameHitCount;
	}

	public final int getUnfreezeCount() {
		return unfreezeCount;
	}

	public final int getCarnivorousCount() {
		return carnivorousCount;
	}

	public final int getCleanCount() {
		return cleanCount;
	}

	public final boolean isIntroShown() {
		return introShown;
	}

	public final int getEventCount() {
		return totalBounces;
	}

	/**
	 * Prepares the level. Call it once after construction and before the first update or
	 * onItemBounce, because those methods depend on the collections, wheel and sounds set up here.
	 */
	public final void start() {
		
		slotCount = level.noteItems.length;
		lastBounceByItem = new SparseIntArray();
		lastBounceByType = new SparseIntArray();
		typeHitCounts = new SparseIntArray();
		wheelManager = level.wheel;
		bruce = level.ball;
		events = new ArrayList<GameEvent>();
		pixelsPerUnit = activity.getResources().getDimension(
				R.dimen.pixel_per_unit);
		// A zero-step update makes the sensor's gravity current before it is copied into the
		// camera position.
		gravitySensor.update(0.0f);
		cameraPosition = gravitySensor.gravity.copy();
		Vector2 challengeEnd = new Vector2();
		
		challengeEnd.x = 0;
		challengeEnd.y = -1;
		wheelCenterX = challengeEnd.angle();
		wheelItems = wheelManager.getItems();
		spawnPool = level.spareBallPool;
		activeSpawns = new ArrayList<Entity>();
		spawnCandidates = new ArrayList<Entity>();
		angleSamples = new ArrayList<Float>();
		// The wheel starts turning at the start mood's minimum speed.
		wheelManager.snapRotation(currentMood.wheelMinSpeed);
		targetItem = wheelItems[0];
		bruceArrived = false;

		// Part 2 of the objective label shows the main objective's target count next to the
		// progress set later in updateObjectives.
		if (level.getStage().hasObjectives()) {					
			TextLayout objectiveLabel = (TextLayout) level.scoreLabel
					.getComponent(TextLayout.typeId);
			objectiveLabel
					.setPart(2, mainObjective.getCount());
			objectiveLabel.rebuild();
		}

		if (level.getStage().isSurvival()) {
			Spawner s = (Spawner) level.bestLabel
					.getComponent(Spawner.typeId);
			s.showInPlace();
		}

		// Remembers whether any objective is COLLECTNUTS. If so, a requested nut is kept on the
		// wheel even when the current mood does not spawn nuts.
		for (Emblem o : level.getStage().getObjectives()) {
			if (o.getObjective() == ObjectiveType.COLLECTNUTS) {
				hasCollectNutsObjective = true;
			}
		}

		// Puts the first nut on the wheel so there is something to hit on the very first bounce.
		if (activeSpawns.size() == 0
				&& (hasCollectNutsObjective || currentMood.isSpawingNuts)) {
			spawnNewItem();
		}

		Spawner spawner = (Spawner) level.menuButton.getComponent(Spawner.typeId);
		BoneFollower follower = (BoneFollower) level.menuButton.getComponent(BoneFollower.typeId);
		// Attaches the menu button's spawner to a random slot between angles 240 and 320. nextInt
		// needs a positive bound, so at least one slot must match in that range.
		wheelManager.collectMatching(240, 320, spawnCandidates, true, true);
		Entity target = spawnCandidates.get(
				ResourceManager.random
				.nextInt(spawnCandidates.size()));
		follower.attachTo(target);
		targetItem = target;
		((Transition) level.menuButton.getComponent(Transition.typeId)).addListener(new DisappearStartListener(this));
		spawner.show();

		// Sounds are looked up by asset key. The flame loop gets a playback handle only when its
		// sound exists, and updateFlameLoop checks flameLoop for null.
		coinUnlockSound = activity.getAssetsStore().getTyped("coinUnlock", AndroidSound.class);
		coinSpawnSound = activity.getAssetsStore().getTyped("coinSpawn", AndroidSound.class);
		hurrySound = activity.getAssetsStore().getTyped("hurryRing", AndroidSound.class);
		heySound = activity.getAssetsStore().getTyped("multiplierHey", AndroidSound.class);
		whistleSound = activity.getAssetsStore().getTyped("whistledown", AndroidSound.class);
		flameLoopSound = activity.getAssetsStore().getTyped("flameLoop", AndroidSound.class);
		if (flameLoopSound != null) {
			flameLoop = new SoundHandle(flameLoopSound);
		}

		// Multiplier sounds are keyed 2 to 10, matching the multiplier value that applyMoodChanges
		// plays. Crowd sounds are keyed 1 to 3 and play at multipliers 3, 6 and 10.
		multiplierSounds = new SparseArray<AndroidSound>(9);
		crowdSounds = new SparseArray<AndroidSound>(3);
		for (int i = 2; i <= 10; i++) {
			multiplierSounds.put(
					i, 
					activity
							.getAssetsStore()
							.getTyped("multiplier" + String.valueOf(i), AndroidSound.class));
		}
		for (int i = 1; i <= 3; i++) {
			crowdSounds.put(
					i, 
					activity
					.getAssetsStore()
							.getTyped("multiplierCrowd" + String.valueOf(i), AndroidSound.class));
		}
	}

	/**
	 * Reads director/<name> through DirectorLoader. It copies the end nut count, name, start mood
	 * and mood table into this director, then takes the baseline mood copies.
	 */
	private void loadDirector(String directorName) {
		DocumentBuilderFactory.newInstance();
		DirectorLoader loader = new DirectorLoader(activity.getFileIO());
		loader.parse("director" + File.separator + directorName);
		DirectorXmlHandler directorHandler = loader.getHandler();
		levelLength = directorHandler.getEndLevelNuts();
		levelName = directorHandler.getDirectorName();
		levelId = directorHandler.getStartMood();
		moods = directorHandler.getMoods();
		initialMoods = new SparseArray<Mood>(moods.size());

		for (int i = 0; i < moods.size(); i++) {
			Mood m = moods.valueAt(i);
			initialMoods.put(moods.keyAt(i), m.shallowCopy());
		}

		antifarmLimit = antifarmWindow + 10;
	}

	/**
	 * Resets moodBounces, so bounce-based transitions in the new mood count from the moment it is
	 * entered. A timeline mood also restarts its timeline. The id must exist in moods.
	 */
	private void switchMood(int moodId) {
		currentMood = moods.get(moodId);
		moodBounces = 0;
		if (currentMood.isTimeline) {
			currentMood.timelineBounces = 0;
		}
	}

	public final SparseArray<Mood> getMoods() {
		return moods;
	}

	/**
	 * Reads each unachieved objective's current value from the stats and counters and passes it to
	 * updateAchieved. It then turns changed readings into progress and starts the icon animation
	 * for any objective that has just been met.
	 */
	private void updateObjectives() {
		if (level.getStage().hasObjectives()) {
			ArrayList<Emblem> objectives = level.getStage().getObjectives();
			int size = objectives.size();
			Counter c = (Counter) level.scoreLabel
					.getComponent(Counter.typeId);
			ItemList bruceItems = (ItemList) bruce.getComponent(
					ItemList.typeId);
			Counter multiC = (Counter) level.titleLabel
					.getComponent(Counter.typeId);
			Counter titleC = (Counter) level.shuffleTimerLabel
					.getComponent(Counter.typeId);
			// Captured once before the loop. The negative objectives (NOCOLLECT, NOSWITCHON,
			// NOTURNOFFFLAME, NOCLEANINK) are only judged after the main objective is met. Until
			// then, continue skips both their progress and their icon.
			boolean mainObjectiveCompleted = isObjectiveMet();
			for (int i = 0; i < size; i++) {
				Emblem o = objectives.get(i);
				boolean wasAchieved = o.isAchieved();
				if (!wasAchieved) {
					int reading;
					// Case numbers come from objectiveSwitchMap: 1 COLLECTNUTS, 2 COLLECT, 3
					// NOCOLLECT, 4 COMBO, 5 SCORE, 6 MULTIPLIER, 7 NOSWITCHON, 8 BOUNCES, 9
					// TURNOFFFLAME, 10 NOTURNOFFFLAME, 11 CLEANINK, 12 NOCLEANINK, 13
					// PLANTSTOFLOWERS.
					switch (objectiveSwitchMap()[o.getObjective().ordinal()]) {
					case 1:
						reading = 0;
						// Sums the items of every nut type in Bruce's list. For example, 3 Nut and
						// 2 NutHat give a reading of 5.
						for (int j = 0; j < itemTypes.length; j++) {
							if (itemTypes[j].isNut()) {
								reading += bruceItems
										.countItemsOfType(itemTypes[j]);
							}
						}
						o.updateAchieved(reading);
						break;
					case 2:
						reading = bruceItems.countItemsOfType(o.getItem());
						o.updateAchieved(reading);
						break;
					case 3:
						if (!mainObjectiveCompleted) {
							continue;
						}
						reading = bruceItems.countItemsOfType(o.getItem());
						o.updateAchieved(reading);
						break;
					case 4:
						// A COMBO objective without an item uses the combo counter's length. One
						// with an item uses that type's hits in the current chain.
						if (o.getItem() == null) {
							reading = (int) multiC.getValue();
							o.updateAchieved(reading);
						} else {
							reading = typeHitCounts.get(o.getItem().ID);
							o.updateAchieved(reading);
						}
						break;
					case 5:
						reading = (int) titleC.getValue();
						o.updateAchieved(reading);
						break;
					case 6:
						// The cast applies to getValue, so this is integer division plus one. For
						// example, a combo of 9 with multiplierUpIfChainHit 3 gives 9 / 3 + 1 = 4.
						reading = (int) multiC.getValue()
								/ currentMood.multiplierUpIfChainHit + 1;
						o.updateAchieved(reading);
						break;
					case 7:
						if (!mainObjectiveCompleted) {
							continue;
						}
						reading = unfreezeCount;
						o.updateAchieved(reading);
						break;
					case 8:
						reading = collectCount + bounceCount;
						o.updateAchieved(reading);
						break;
					case 9:
						reading = flameHitCount;
						o.updateAchieved(reading);
						break;
					case 10:
						if (!mainObjectiveCompleted) {
							continue;
						}
						reading = flameHitCount;
						o.updateAchieved(reading);
						break;
					case 11:
						reading = cleanCount;
						o.updateAchieved(reading);
						break;
					case 12:
						if (!mainObjectiveCompleted) {
							continue;
						}
						reading = cleanCount;
						o.updateAchieved(reading);
						break;
					case 13:
						reading = carnivorousCount;
						o.updateAchieved(reading);
						break;
					default:
						reading = 0;
						break;
					}

					// The main counter is moved by the difference, so the label always shows the
					// absolute reading. For example, a counter at 3 and a reading of 5 adds 2 and
					// plays the increase animation.
					if (o == mainObjective) {
						int delta = (int) (reading - c.getValue());
						if (delta != 0) {
							Counter counter = (Counter) level.scoreLabel
									.getComponent(Counter.typeId);
							counter.add(delta);

							if (level.getStage().hasObjectives()) {
								TextLayout objectiveLabel = (TextLayout) level.scoreLabel
										.getComponent(TextLayout.typeId);
								objectiveLabel.setPart(0, counter.getValue());
								objectiveLabel.rebuild();
								((AnimationController) level.objectiveLabel
										.getComponent(AnimationController.typeId))
										.playAnimation("increase", false);
							}
							objectiveProgress++;
							farmScore -= 2;
						}
					} else if (o == secondaryObjective) {
						// Progress for secondary and third objectives is tracked in separate
						// fields. COMBO readings rise and fall with each chain, so they never
						// count as progress or lower farmScore.
						int delta = reading - secondaryProgress;
						if (delta != 0
								&& o.getObjective() != ObjectiveType.COMBO) {
							objectiveProgress++;
							farmScore -= 2;
							secondaryProgress += delta;
						}
					} else if (o == thirdObjective) {
						int delta = reading - tertiaryProgress;
						if (delta != 0
								&& o.getObjective() != ObjectiveType.COMBO) {
							objectiveProgress++;
							farmScore -= 2;
							tertiaryProgress += delta;
						}
					}

					// Fires only on the update where the objective becomes achieved. The icon's
					// transition is skipped if it is already named disappear. The
					// DisappearSpawnListener receives the icon and mark at the same index as the
					// objective.
					if (o.isAchieved() && !wasAchieved) {
						Entity oIcon = level.objectiveIcons[i];
						Entity oMark = level.objectiveMarks.get(i);
						Transition t = (Transition) oIcon
								.getComponent(Transition.typeId);
						if (!t.getName().equals("disappear")) {
							t.setDelayMillis(0);
							t.addListener(new DisappearSpawnListener(this, oIcon, oMark));
							t.start();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false on stages without objectives. Otherwise it passes the main counter's value to
	 * mainObjective.updateAchieved and returns that result, which also refreshes the emblem every
	 * time it is asked.
	 */
	private boolean isObjectiveMet() {
		if (!level.getStage().hasObjectives()) {
			return false;
		}
		Counter c = (Counter) level.scoreLabel
				.getComponent(Counter.typeId);
		return mainObjective.updateAchieved((int) c.getValue());
	}

	public final void update(float deltaTime) {
		// Case 2 is RUNNING, 4 is REWARD_COLLECT and 5 is END_LEVEL. Every other state returns at
		// once. The RUNNING case always returns too, so the bubble and end-circle code below only
		// runs during REWARD_COLLECT and END_LEVEL.
		switch (moodStateSwitchMap()[level.getGameState().ordinal()]) {
		case 2:
			// The first frame in which Bruce is outside the wheel radius freezes the camera, stops
			// warp and wobble, and turns off his bounds. bruceArrived makes sure this happens only
			// once.
			if (!bruceArrived
					&& wheelManager.position.distance(bruce.getPosition()) > wheelManager.radius
							+ 0.0f) {
				CameraFollower cF = (CameraFollower) bruce
						.getComponent(CameraFollower.typeId);
				cF.freeze();
				stopWarp();
				bruceArrived = true;
				Entity[] items = wheelManager.getItems();
				for (Entity i : items) {
					((WobbleComponent) i
							.getComponent(WobbleComponent.typeId)).stop();
				}
				bruce.getBounds().setEnabled(false);
			}
			// Win sequence. It clears items and chains, stops warp, the flame loop and the first
			// drawable loop controller, and unfreezes. It speeds the wheel to 10 and scatters the
			// reward items anywhere on the wheel (0 to 360) before entering REWARD_COLLECT.
			if (isObjectiveMet()) {
				wheelManager.activateItems();
				wheelManager.updateStates();

				// bounceCount counts only empty-slot and malus bounces, so zero means a level with
				// no misses. Setting introShown also stops the multiplier messages from
				// applyMoodChanges.
				if (bounceCount == 0) {
					introShown = true;
					showMessage(
							level.perfectWord,
							Colors.PERFECT_COLOR,
							1200);
				}
				
				clearWheelItems();
				clearActiveSpawns();
				stopWarp();
				updateFlameLoop();
				Component[] loopControllers = level.getRoot().getComponents(LoopController.typeId);
				if (loopControllers != null) {
					for (Component component : loopControllers) {
						if (component.getEntity().getRenderable().isDrawable()) {
							((LoopController) component).stop();
							break;
						}
					}
				}

				if (frozen) {
					unfreeze();
				}
				wheelManager.setTargetSpeed(10.0f);
				float rate = ((AndroidAudio) activity.getAudio()).getRate();
				// The pitch is the inverse of the current audio rate, so applause sounds normal
				// even while the warp has slowed audio. For example, a rate of 0.65 plays at about
				// 1.54.
				level.applauseSound.play(1.0f, 1, false, 1.0f / rate);

				for (Entity reward : level.rewardItems) {
					findSpawnPoint(reward, 0f, 360f);
				}

				updateObjectives();
				level.setGameState(GameState.REWARD_COLLECT);
				return;
			}
			return;
		case 4:
			Entity[] items = wheelManager.getItems();
			boolean noneAttached = true;
			for (Entity i : items) {
				if (Wheel.getSecondChild(i) != null) {
					noneAttached = false;
					break;
				}
			}

			// Waits until no slot reports a second child, meaning the reward items are gone. It
			// then picks the slot in the spawn window farthest from Bruce, other than the one he
			// last bounced on. If nothing is found there, it searches the whole wheel.
			if (noneAttached) {
				Vector2 bPosition = bruce.getPosition();
				wheelManager.collectMatching(wheelLeftX(),
						wheelRightX(), spawnCandidates,
						null, true);
				spawnCandidates.remove(targetItem);
				float maxDist = 0;
				Entity target = null;
				for (Entity i : spawnCandidates) {
					float d = i.getPosition().distance(bPosition);
					if (d > maxDist) {
						maxDist = d;
						target = i;
					}
				}
				if (target == null) {
					for (Entity i : wheelItems) {
						float d = i.getPosition().distance(bPosition);
						if (d > maxDist) {
							maxDist = d;
							target = i;
						}
					}
				}

				Spawner spawner = (Spawner) level.menuButton.getComponent(Spawner.typeId);
				((BoneFollower) level.menuButton.getComponent(BoneFollower.typeId))
						.attach(target, JointAnchorMode.CenterToCenter);
				// The magnet pulls Bruce to the exit button, and the listener reacts when he
				// reaches it. The state then becomes END_LEVEL.
				MagnetAttractor attractor = ((MagnetAttractor) level.menuButton
						.getComponent(MagnetAttractor.typeId));
				attractor.attachListener(bruce, listener);
				attractor.setEnabled(true);
				((FeedbackController) level.menuButton
						.getComponent(FeedbackController.typeId))
						.setEnabled(true);
				Vector2 itemPosition = target.getPosition();
				spawner.setPosition(itemPosition.x, itemPosition.y);
				spawner.show();

				updateObjectives();

				level.setGameState(GameState.END_LEVEL);
			}
			break;
		case 5:
			break;
		default:
			return;
		}

		Renderable r = (Renderable) level.circleTransition
				.getComponent(Renderable.typeId);
		Spawner s = (Spawner) level.circleTransition
				.getComponent(Spawner.typeId);

		// Once the level has ended and the ball, circle transition and its spawner are all hidden,
		// the circle attaches to the exit button and appears after a 250 ms delay.
		if (level.getGameState() == GameState.END_LEVEL && !r.isDrawable() && !s.isSpawning()
				&& !((Renderable) level.ball.getComponent(Renderable.typeId)).isDrawable()) {
			isObjectiveMet();
			((BoneFollower) level.circleTransition
					.getComponent(BoneFollower.typeId))
					.attachTo(level.menuButton);
			s.setDelay(250);
			s.showInPlace();
			activity.getEffects().playAntMarchingBand();
		}
		
		if (spawnTimer <= 0) {
			Entity bubble = level.bubblePool.obtainOrNull();
			if (bubble != null) {
				Spawner spawner = (Spawner) bubble
						.getComponent(Spawner.typeId);
				Transition transition = (Transition) bubble
						.getComponent(Transition.typeId);
				Camera2D camera = level.getGraphics();
				// x is random in [0, viewWidth) in steps of 0.01. y places the bubble half its
				// height above the top edge, so it enters from outside the view.
				bubble.setPosition(
						(ResourceManager.random.nextInt(
								(int) (camera.viewWidth * 100)) / 100f),
						camera.viewHeight
								+ (bubble.getRenderable().getHeight() / 2f));
				bubble.velocity.x = 0f;
				bubble.velocity.y = 0f;
				spawner.showInPlace();
				transition.start();
			}
			spawnTimer = 0.03f;
		}
		spawnTimer -= deltaTime;
	}

	public final void incrementCleanCount() {
		this.cleanCount++;
	}

	/**
	 * Called when Bruce bounces off a wheel item: collects what sits on it,
	 * updates chains, scores and objectives, and applies mood changes.
	 */
	public final void onItemBounce(Entity target) {
		WarpEffect warpEffect = (WarpEffect) target
				.getComponent(WarpEffect.typeId);
		ItemChecker check = (ItemChecker) target
				.getComponent(ItemChecker.typeId);
		WobbleEffect wobble = ((WobbleEffect) target
				.getComponent(WobbleEffect.typeId));

		// The item sitting on a slot is the slot's second child. It is null when the slot is
		// empty.
		Entity e = Wheel.getSecondChild(target);
		ItemType type = null;
		if (e != null) {
			ItemObject obj = (ItemObject) e
					.getComponent(ItemObject.typeId);
			type = obj.getType();
		}
		// A bounce on a warping slot scores nothing and leaves the chains alone. Only the nut
		// respawn check and mood changes below still run.
		if (!warpEffect.isWarping()) {

			SoundPlayer sounds = (SoundPlayer) bruce
					.getComponent(SoundPlayer.typeId);
			wobble.startSway();
			float bruceVelocity = bruce.velocity.length();
			// The unit direction from Bruce to the wheel centre, scaled by his speed divided by
			// pixelsPerUnit, gives the step used to push him out.
			delta.x = wheelManager.position.x - bruce.position.x;
			delta.y = wheelManager.position.y - bruce.position.y;
			delta.normalize();
			float offsetX = bruceVelocity / pixelsPerUnit;
			float offsetY = bruceVelocity / pixelsPerUnit;
			offsetX = offsetX * delta.x;
			offsetY = delta.y * offsetY;
			Circle bruceCircle = ((Bounds) bruce
					.getComponent(Bounds.typeId)).getCircle();
			Rectangle targetRectangle = ((Bounds) target
					.getComponent(Bounds.typeId)).getRectangle();
			Entity nextItem = wheelManager
					.getNextItem(target);
			Entity prevItem = wheelManager
					.getPreviousItem(target);
			Rectangle nextItemRectangle = ((Bounds) nextItem
					.getComponent(Bounds.typeId)).getRectangle();
			Rectangle prevItemRectangle = ((Bounds) prevItem
					.getComponent(Bounds.typeId)).getRectangle();
			// push Bruce out until he no longer touches the item or its neighbours
			do {
				// Runs at least once, then repeats while Bruce still overlaps the hit slot or
				// either neighbour, or sits beyond the wheel radius. This stops the next frame
				// from counting the same contact as another bounce.
				bruce.setPosition(bruce.position.x + offsetX,
						bruce.position.y + offsetY);
			} while (Collisions.circleIntersectsRectangle(bruceCircle, targetRectangle,
					target.rotation)
					|| Collisions.circleIntersectsRectangle(bruceCircle, prevItemRectangle, prevItem.rotation)
					|| Collisions.circleIntersectsRectangle(bruceCircle, nextItemRectangle, nextItem.rotation)
					|| wheelManager.position.distance(bruce
							.getPosition()) > wheelManager.radius);

			// launch bruce towards the wheel
			Projectile projectile = (Projectile) bruce
					.getComponent(Projectile.typeId);
			projectile.launch(wheelManager.getPosition(),
					level.timeToWheelCenter);
			
			float angle2 = bruce.getRotation() + 270;
			Vector2 playerJointAnchor = new Vector2(0,
					bruceCircle.getRadius());
			playerJointAnchor.rotate(angle2);

			// The cloud's local x is half the cosine of Bruce's angle relative to the slot. A hit
			// along the slot's axis gives 0.5 at one end, and a perpendicular hit gives 0.
			angle2 = bruce.getPosition().copy()
					.subtract(target.getPosition()).angle();
			float angle3 = MathUtils.angleDifference(angle2,
					target.getRotation());
			float scaleX = (FloatMath.cos(angle3 * MathUtils.DEG_TO_RAD)) / 2;
			Vector2 anchor = new Vector2(scaleX, 0.05f);
			Spawner spawner = (Spawner) level.cloudItem
					.getComponent(Spawner.typeId);
			Transition transition = (Transition) level.cloudItem
					.getComponent(Transition.typeId);
			BoneFollower boneFollower = (BoneFollower) level.cloudItem
					.getComponent(BoneFollower.typeId);

			boneFollower.setLocalOffset(anchor);
			boneFollower.attachTo(target);
			spawner.showInPlace();
			transition.start();

			// hubLabel holds the multiplier, shuffleTimerLabel the points and titleLabel the
			// combo. The same counters are read in updateObjectives and awardPoints.
			Counter multiplierCounter = (Counter) level.hubLabel
					.getComponent(Counter.typeId);
			Counter scoreCounter = (Counter) level.shuffleTimerLabel
					.getComponent(Counter.typeId);
			Counter comboCounter = (Counter) level.titleLabel
					.getComponent(Counter.typeId);
			Transition comboTransition = (Transition) level.titleLabel
					.getComponent(Transition.typeId);
			AnimationController bruceAnimationController = (AnimationController) bruce
					.getComponent(AnimationController.typeId);
			Transition bruceTransition = (Transition) bruce
					.getComponent(Transition.typeId);

			totalBounces = collectCount + bounceCount;
			// A requested nut counts as a hit. awardPoints runs before collectItem because
			// collecting detaches the item, after which it has no parent slot to score from or
			// place the popup at.
			if (check.isRequested() && type.isNut()) {
				registerHit(e);
				setSpawnActive(target, false);
				awardPoints(e);
				updateScoreText();
				if (((Renderable) level.hubLabel
						.getComponent(Renderable.typeId)).isDrawable()) {
					((Tweener) level.hubLabel
							.getComponent(Tweener.typeId)).startExtending();
				}
				collectItem(e);
				// Every nut kind is counted under Nut.ID, so COMBO objectives on nuts include
				// hats, crowns and the rest.
				typeHitCounts.put(ItemType.Nut.ID, 
						typeHitCounts.get(
								ItemType.Nut.ID, 0) + 1);
				bruceAnimationController.clearAnimations();
				switch (ResourceManager.random.nextInt(4)) {
				case 0:
					bruceAnimationController.playAnimation("hit0", false);
					break;
				case 1:
					bruceAnimationController.playAnimation("hit1", false);
					break;
				case 2:
					bruceAnimationController.playAnimation("hit2", false);
					break;
				case 3:
					bruceAnimationController.playAnimation("hit3", false);
					break;
				default:
					break;
				}
				if (ResourceManager.random.nextInt(2) == 0) {
					sounds.getSound("nut1").playRandomRate(1.0f, 0.4f);
				} else {
					sounds.getSound("nut2").playRandomRate(1.0f, 0.4f);
				}
				// At the top multiplier of 10 a "hey" plays instead of the collect sound.
				if (multiplierCounter.getValue() == 10) {
					heySound.playRandomRate(1.0f, 0.1f);
				} else {
					sounds.play("collect");
					sounds.boostVolume("collect");
				}
			} else if (e != null && !type.isNut()) {
				// Malus items are still scored and collected, but they don't extend the chain or
				// play the hit animation and sound. The block below treats them as a miss.
				boolean isMalus = type.isMalus();
				if (!isMalus) {
					registerHit(e);
				}
				typeHitCounts.put(
						type.ID, 
						typeHitCounts.get(
								type.ID, 0) + 1);
				awardPoints(e);
				collectItem(e);
				if (!isMalus) {
					if (!bruceTransition.isRunning()) {
						bruceAnimationController.clearAnimations();
						switch (ResourceManager.random.nextInt(4)) {
						case 0:
							bruceAnimationController.playAnimation("hit0", false);
							break;
						case 1:
							bruceAnimationController.playAnimation("hit1", false);
							break;
						case 2:
							bruceAnimationController.playAnimation("hit2", false);
							break;
						case 3:
							bruceAnimationController.playAnimation("hit3", false);
							break;
						default:
							break;
						}
					}
					updateScoreText();
					if (((Renderable) level.hubLabel
							.getComponent(Renderable.typeId)).isDrawable()) {
						((Tweener) level.hubLabel
								.getComponent(Tweener.typeId)).startExtending();
					}
				}
				if (!isMalus) {
					if (multiplierCounter.getValue() == 10) {
						heySound.playRandomRate(1.0f, 0.1f);							
					} else {
						sounds.play("collect");
						sounds.boostVolume("collect");							
					}
				}
			}

			// Miss path, for an empty slot or a malus item. With maxHitAttempts 3, the 3rd, 6th
			// and so on consecutive misses each count as a chain failure.
			if (e == null || (e != null && type.isMalus())) {
				bounceCount++;
				chainHits = 0;
				chainMisses++;
				if (chainMisses % currentMood.maxHitAttempts == 0) {
					failCount++;
					chainSuccess = 0;
					chainFailures++;
				}
				moodBounces++;
				if (currentMood.isTimeline) {
					currentMood.timelineBounces++;
					// The timeline wraps back to 0 when it reaches timelineDuration. shouldSpawn
					// reads it to fire timeline spawns.
					if (currentMood.timelineBounces >= currentMood.timelineDuration) {
						currentMood.timelineBounces = 0;
					}
				}
				typeHitCounts.clear();
				totalBounces = collectCount + bounceCount;
				// The objective "miss" animation plays only when a combo was actually running.
				// TURNOFFFLAME stages skip it. A skeleton without that animation only logs a
				// warning.
				if (level.getStage().hasObjectives() && comboCounter.getValue() > 0
						&& mainObjective.getObjective() != ObjectiveType.TURNOFFFLAME) {
					AnimationController objectiveAnimationController = (AnimationController) level.objectiveLabel
							.getComponent(AnimationController.typeId);
					if (objectiveAnimationController.hasAnimation("miss")) {
						objectiveAnimationController.playAnimation("miss",
								false);
					} else {
						Log.w(tag, 
								"'miss' animation missing from skeleton: '" 
								+ level.objectiveLabel.getRenderable().getSkeleton().getData().getName()
								+ "'!");
					}
				}
				// Resets the combo and the multiplier. Re-enabling the combo label's
				// SpeedComponent undoes what updateScoreText disabled. playActiveAnimations
				// dismisses any x6 or x10 effects on screen.
				comboTransition.start();
				comboCounter.resetValue();
				((SpeedComponent) level.titleLabel
						.getComponent(SpeedComponent.typeId)).setEnabled(true);
				multiplierCounter.resetAll();
				Fader multiplierFader = (Fader) level.hubLabel.getComponent(Fader.typeId);
				multiplierCounter.resetValue();
				multiplierFader.start();
				playActiveAnimations();
				if (e == null || !bruceAnimationController.hasAnimations()) {
					bruceAnimationController.clearAnimations();
					// comboMiss plays only for the first miss after more than one bounce while
					// RUNNING. Otherwise a plain bounce animation plays.
					if (totalBounces > 1 && chainMisses == 1
							&& level.getGameState() == GameState.RUNNING) {
						switch (ResourceManager.random.nextInt(2)) {
						case 0:
							bruceAnimationController.playAnimation("comboMiss0",
									false);
							break;
						case 1:
							bruceAnimationController.playAnimation("comboMiss1",
									false);
							break;
						default:
							break;
						}
					} else {
						switch (ResourceManager.random.nextInt(2)) {
						case 0:
							bruceAnimationController.playAnimation("bounce0", false);
							break;
						case 1:
							bruceAnimationController.playAnimation("bounce1", false);
							break;
						default:
							break;
						}
					}
				}
				sounds.resetVolume("collect");
				level.multiplierLoopPlayer.stop();
				if (e == null) {
					sounds.getSound("bounce")
							.playRandomRate(1.0f, 0.2f);
				}
				// Brings back the music that pauseAndPlayBongos replaced at multiplier 10.
				activity.getEffects().restorePreviousMusic();
			}

			updateObjectives();

			// While the level is not won, every mood's item chances and the level-wide chances get
			// a chance to collect items that have been on the wheel long enough.
			if (!isObjectiveMet()) {
				int size = moods.size();
				for (int i = 0; i < size; i++) {
					ArrayList<ItemEntry> itemChances = moods.valueAt(i)
							.getItemChances();
					int chanceSize = itemChances.size();
					for (int j = 0; j < chanceSize; j++) {
						applyItemChance(itemChances.get(j));
					}
				}
				// general chances
				int length = level.allChances.length;
				for (int i = 0; i < length; i++) {
					applyItemChance(level.allChances[i]);
				}
				// This is an equality test, so the warp ends on exactly the
				// timeWarpEndIfBounces-th bounce after it started.
				if (collectCount + bounceCount - warpStartBounce == currentMood.timeWarpEndIfBounces
						&& timeWarpStart != 0) {
					stopWarp();
				}
				// In survival, the first time the score passes the stored high score the best
				// label plays its transition with a SpawnResetListener. Checking newRecordLabel's
				// visibility stops it from firing again.
				if (level.getStage().isSurvival()
						&& scoreCounter.getValue() > level.survivalHighScore
						&& level.bestLabel.getRenderable().isDrawable()
						&& !level.newRecordLabel.getRenderable().isDrawable()) {
					Transition t = ((Transition) level.bestLabel
							.getComponent(Transition.typeId));
					t.addListener(new SpawnResetListener(this));
					t.start();
				}
			}
			// Remembers the last slot Bruce bounced on. The REWARD_COLLECT step excludes it when
			// choosing the exit slot.
			targetItem = target;
		}

		// Keeps one requested nut on the wheel. This check also runs after warped bounces.
		if (activeSpawns.size() == 0
				&& level.getGameState() == GameState.RUNNING
				&& !isObjectiveMet()
				&& (hasCollectNutsObjective || currentMood.isSpawingNuts)) {
			spawnNewItem();
		}

		if (!isObjectiveMet()) {
			applyMoodChanges();
		}

	}

	/**
	 * Shows a pooled effect, named by effectPrefix, centred on the target. The effect follows the
	 * target's rotation except on the multiplier label, which stays upright.
	 */
	public final void showItemEffect(Entity target, String effectPrefix) {
		Entity effect = level.wheelSpokePool.obtainOrNull();
		Spawner spawner = (Spawner) effect.getComponent(Spawner.typeId);
		BoneFollower follower = ((BoneFollower) effect
				.getComponent(BoneFollower.typeId));

		spawner.setName(effectPrefix);
		follower.attach(target, JointAnchorMode.CenterToCenter);
		if (target.getId() == level.hubLabel.getId()) {
			follower.setFollowRotation(false);
		} else {
			follower.setFollowRotation(true);
		}
		spawner.showInPlace();
	}

	/**
	 * Only multipliers 6 and 10 have an on-screen effect. Earlier effects are dismissed first, and
	 * an empty rotor pool simply shows nothing.
	 */
	private void spawnMultiplierEffect(int multiplier) {
		Pool<Entity> effects = level.rotorPool;
		String disappearAnimation;
		String loopAnimation;
		String spawnAnimation;
		boolean hasLoop;
		switch (multiplier) {
			case 6:
				loopAnimation = "loop6";
				spawnAnimation = "spawn6";
				hasLoop = true;
				disappearAnimation = "disappear6";
				break;
			case 10:
				loopAnimation = "loop10";
				spawnAnimation = "spawn10";
				hasLoop = true;
				disappearAnimation = "disappear10";
				break;
			default:
				disappearAnimation = null;
				loopAnimation = null;
				spawnAnimation = null;
				hasLoop = false;
				break;
		}

		if (hasLoop) {
			playActiveAnimations();

			Entity obj = effects.obtainOrNull();
			if (obj != null) {
				Transition transition = (Transition) obj
						.getComponent(Transition.typeId);
				Spawner spawner = (Spawner) obj
						.getComponent(Spawner.typeId);
				FeedbackController feedback = (FeedbackController) obj
						.getComponent(FeedbackController.typeId);

				spawner.setName(spawnAnimation);
				transition.setName(disappearAnimation);
				feedback.setSoundName(loopAnimation);
				spawner.showInPlace();
			}
		}
	}

	/**
	 * Starts the disappear transition of every visible rotor effect that is not already leaving.
	 * The whistle plays once, only when at least one started and the game is RUNNING.
	 */
	private void playActiveAnimations() {
		
		List<Entity> r = level.rotorPool.getUsedObjects();
		int count = r.size();
		boolean playSound = false;
		Entity o;
		Transition t;

		for (int i = 0; i < count; i++) {
			o = r.get(i);
			t = ((Transition) o.getComponent(Transition.typeId));
			if (o.getRenderable().isDrawable() && !t.isRunning()) {
				t.start();
				playSound = true;
			}
		}

		if (playSound && level.getGameState() == GameState.RUNNING) {
			whistleSound.play();
		}
	}

	/**
	 * Items that are hidden or in the middle of a transition are skipped. An item with a behaviour
	 * decides for itself. Otherwise presents (23), pyros (28) and flames (29) stay on the wheel,
	 * and any other item is collected once its weight in bounces has passed since it was attached.
	 */
	private void applyItemChance(ItemEntry f) {
		Entity itemEntity = f.item;
		if (((Transition) itemEntity
				.getComponent(Transition.typeId))
				.isRunning()
				|| !itemEntity.getRenderable().isDrawable()) {
			return;
		}

		ItemObject oi = (ItemObject) f.item
				.getComponent(ItemObject.typeId);
		ItemBehaviour behaviour = oi.getBehaviour();
		if (behaviour != null) {
			behaviour.onLogicApply(this, f);
			return;
		}

		switch (itemTypeSwitchMap()[f.getType().ordinal()]) {
		case 23:
		case 28:
		case 29:
			break;
		default:
			tryCollect(itemEntity, f.getWeight());
			break;
		}
	}

	/**
	 * Adds one to the combo and sets its x to half the measured text width plus the score label's
	 * x. This lines the combo text's left edge up with the score label. The first hit of a chain
	 * also resets the tween and shows the label.
	 */
	private void updateScoreText() {
		Renderable r = (Renderable) level.titleLabel.getComponent(Renderable.typeId);
		Counter c = (Counter) level.titleLabel.getComponent(Counter.typeId);
		Tweener t = (Tweener) level.titleLabel.getComponent(Tweener.typeId);
		TextLayout l = (TextLayout) level.titleLabel.getComponent(TextLayout.typeId);
		Spawner s = (Spawner) level.titleLabel.getComponent(Spawner.typeId);
		c.increment();
		l.setPart(1, c.getValue());
		l.rebuild();
		float start = t.getValue();
		if (start <= 0) {
			start = t.getMinValue();
		}
		float offsetX = r.getFont().measureString(l.getBuffer(), pixelsPerUnit, 0,
				r.getTextLength(), start) / 2f + level.shuffleTimerLabel.position.x;
		if (c.getValue() == 1) {
			t.setValue(0);
			s.show();
		}
		level.titleLabel.setPosition(offsetX, level.titleLabel.position.y);
		t.startExtending();
		((SpeedComponent) level.titleLabel
				.getComponent(SpeedComponent.typeId)).setEnabled(false);
		level.titleLabel.setRotation(0);
	}

	private void awardPoints(Entity item) {
		ItemType type = ((ItemObject) item.getComponent(ItemObject.typeId)).getType();
		Entity parent = ((BoneFollower) item
				.getComponent(BoneFollower.typeId)).getParent();
		Counter multiplierCounter = (Counter) level.hubLabel
				.getComponent(Counter.typeId);
		// Points are the type's points times the current multiplier. For example, 10 × 4 gives 40.
		// Items with zero points or no parent slot add nothing.
		long points = type.getPoints() * multiplierCounter.getValue();
		if (points != 0 && parent != null) {
			Entity pointsEntity = level.spokeHoldPool.obtainOrNull();
			if (pointsEntity != null) {
				Counter pointsCounter = (Counter) pointsEntity
						.getComponent(Counter.typeId);
				Fader fader = (Fader) pointsEntity
						.getComponent(Fader.typeId);
				Renderable renderable = (Renderable) pointsEntity
						.getComponent(Renderable.typeId);
				TextLayout textLayout = (TextLayout) pointsEntity
						.getComponent(TextLayout.typeId);
				// The popup starts at the slot and moves outward along the slot's Rotator2 hand
				// vector, scaled by 3, then fades out.
				Rotator2 rotator = (Rotator2) parent
						.getComponent(Rotator2.typeId);
				pointsEntity.setPosition(parent.position.x, parent.position.y);
				pointsEntity.setRotation(parent.getRotation());
				Vector2 hand = rotator.getHand();
				pointsEntity.velocity.x = hand.x * 3f;
				pointsEntity.velocity.y = hand.y * 3f;
				pointsCounter.setValue(points);
				textLayout.setPart(0, points);
				textLayout.rebuild();
				renderable.setAlpha(1);
				fader.start();
			}
			// The score is added even when the popup pool is empty, so a missing popup never costs
			// points.
			TextLayout l = (TextLayout) level.shuffleTimerLabel.getComponent(TextLayout.typeId);
			Counter c = (Counter) level.shuffleTimerLabel.getComponent(Counter.typeId);
			c.add(points);
			l.setPart(0, c.getValue());
			l.rebuild();
		}
	}

	/**
	 * Takes up to 4 from the objective counter without going below zero. A value of 9 becomes 5,
	 * and 3 becomes 0. It returns the new count, and the label is refreshed only on stages with
	 * objectives.
	 */
	public final int removeObjectiveCount() {
		Counter objectiveCounter = (Counter) level.scoreLabel
				.getComponent(Counter.typeId);
		if (objectiveCounter.getValue() - 4 < 0) {
			objectiveCounter.subtract(objectiveCounter.getValue());
		} else {
			objectiveCounter.subtract(4);
		}
		int coins;
		if (!level.getStage().hasObjectives()) {
			coins = (int) objectiveCounter.getValue();
		} else {
			TextLayout objectiveLabel = (TextLayout) level.scoreLabel
					.getComponent(TextLayout.typeId);
			objectiveLabel.setPart(0, objectiveCounter.getValue());
			objectiveLabel.rebuild();
			coins = (int) objectiveCounter.getValue();
		}
		return coins;
	}

	public final void removeNuts() {
		ItemList il = (ItemList) bruce
				.getComponent(ItemList.typeId);
		ArrayList<Entity> all = (ArrayList<Entity>) il.getItems();
		int count = all.size();
		int removal = 4;
		// Removes Bruce's first four nuts. Moving i and count back keeps the scan in line when
		// removeItem shrinks the list being walked.
		for (int i = 0; i < count && removal > 0; i++) {
			Entity o = all.get(i);
			ItemObject oi = (ItemObject) o
					.getComponent(ItemObject.typeId);
			if (oi.getType().isNut()) {
				il.removeItem(o);
				removal--;
				i--;
				count--;
			}
		}
	}

	/**
	 * Records a hit. It resets the miss and failure streaks, extends the chain and advances the
	 * mood and timeline counters. It also adds one to farmScore and keeps maxChainHits as the
	 * longest chain. The item may be null.
	 */
	private void registerHit(Entity item) {
		ItemObject oi = null;
		if (item != null) {
			oi = (ItemObject) item.getComponent(ItemObject.typeId);
		}

		collectCount++;
		chainHits++;
		chainMisses = 0;
		totalHits++;
		chainSuccess++;
		chainFailures = 0;
		moodBounces++;
		if (currentMood.isTimeline) {
			currentMood.timelineBounces++;
			if (currentMood.timelineBounces >= currentMood.timelineDuration) {
				currentMood.timelineBounces = 0;
			}
		}
		if (item != null && oi.getType() == ItemType.Note) {
			noteCount++;
		}
		totalBounces = collectCount + bounceCount;
		farmScore++;
		if (chainHits > maxChainHits) {
			maxChainHits = chainHits;
		}
	}

	/**
	 * Adds amount to the wheel's target speed and limits it to the current mood's range. For
	 * example, a target of 4 plus 1.5 with a maximum of 5 gives 5.
	 */
	private float clampSpeed(float amount) {
		amount = wheelManager.targetSpeed + amount;
		if (amount > currentMood.wheelMaxSpeed) {
			amount = currentMood.wheelMaxSpeed;
		} else if (amount < currentMood.wheelMinSpeed) {
			amount = currentMood.wheelMinSpeed;
		}
		return amount;
	}

	/**
	 * Applies the anti-farming rules, the mood, wheel speed and multiplier
	 * changes of the current mood, and spawns the mood's items.
	 */
	private void applyMoodChanges() {
		int coins = (int) ((Counter) level.scoreLabel.getComponent(Counter.typeId)).getValue();
		int count = totalBounces;
		int objectiveCount = objectiveProgress;

		// Anti-farm only starts after 20 bounces. For example, a farmScore of 26 is 6 over the
		// window, 6 / 3 = 2, so each mood's warp-out interval becomes 2 shorter (or 8 - 2 if the
		// mood had none). The interval never drops below 1.
		if (level.getStage().hasObjectives() && count >= 20) {
			int milestonesMissed = farmScore - antifarmWindow;
			if (milestonesMissed >= 3) {
				milestonesMissed /= 3;
				int size = moods.size();
				Mood next;
				Mood m;
				for (int i = 0; i < size; i++) {
					m = moods.valueAt(i);
					next = initialMoods.valueAt(i);
					if (next.warpOutIfBounces > 0) {
						m.warpOutIfBounces = next.warpOutIfBounces
								- milestonesMissed;
						// keep it at 1 at least, it is used as a modulus
						if (m.warpOutIfBounces <= 0) {
							m.warpOutIfBounces = 1;
						}
					} else {
						m.warpOutIfBounces = 8 - milestonesMissed;
						if (m.warpOutIfBounces <= 0) {
							m.warpOutIfBounces = 1;
						}
					}
				}
				// Past the limit, extra warping sets in. A farmScore of 36 is 6 over 30, so
				// warpFactor = 6 / 3 + 1 = 3. The hurry message and sound play only once per
				// level.
				int overLimit = farmScore - antifarmLimit;

				if (overLimit >= 3) {
					this.warpFactor = (int) (overLimit / 3f) + 1;
					Log.d(tag, "Antifarm extra measures! Warping: "
							+ this.warpFactor);
				} else {
					this.warpFactor = 1;
				}
				if (!hurryPlayed) {
					hurryPlayed = true;
					hurrySound.play();
					showMessage(
							"HURRY!",
							Colors.HURRY_COLOR,
							1000);
				}
			} else {
				// When farming stops, each mood's warp-out interval goes back to its loaded value.
				int size = moods.size();
				for (int i = 0; i < size; i++) {
					moods.valueAt(i).warpOutIfBounces = initialMoods.valueAt(i).warpOutIfBounces;
				}
			}
		}

		// 1. Mood transitions
		if (currentMood.increaseIfChainSuccess > 0
				&& chainSuccess
						% currentMood.increaseIfChainSuccess == 0
				&& chainSuccess > 0
				&& currentMood.moodId != currentMood.increaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.increaseMoodTo);
			Log.v(tag, "SUCCESS - Changing mood up.");
		}
		if (currentMood.increaseIfChainHit > 0 && chainHits
				% currentMood.increaseIfChainHit == 0
				&& chainHits > 0
				&& currentMood.moodId != currentMood.increaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.increaseMoodTo);
			Log.v(tag, "HIT - Changing mood up.");
		}
		if (currentMood.increaseIfNuts > 0
				&& coins % currentMood.increaseIfNuts == 0
				&& coins > 0
				&& currentMood.moodId != currentMood.increaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.increaseMoodTo);
			Log.v(tag, "NUTS - Changing mood up.");
		}
		// The bounce-count rules use else-if, so a mood goes up or down by bounces but not both on
		// the same call.
		if (currentMood.increaseIfBounces > 0
				&& moodBounces % currentMood.increaseIfBounces == 0
				&& moodBounces > 0
				&& currentMood.moodId != currentMood.increaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.increaseMoodTo);
			Log.v(tag, "BOUNCES - Changing mood up.");
		} else if (currentMood.decreaseIfBounces > 0
				&& moodBounces % currentMood.decreaseIfBounces == 0
				&& moodBounces > 0
				&& currentMood.moodId != currentMood.decreaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.decreaseMoodTo);
			Log.v(tag, "BOUNCES - Changing mood down.");
		}
		if (currentMood.decreaseIfChainFailure > 0
				&& chainFailures
						% currentMood.decreaseIfChainFailure == 0
				&& chainFailures > 0
				&& currentMood.moodId != currentMood.decreaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.decreaseMoodTo);
			Log.v(tag, "FAIL - Changing mood down.");
		}
		if (currentMood.decreaseIfChainMiss > 0 && chainMisses
				% currentMood.decreaseIfChainMiss == 0
				&& chainMisses > 0
				&& currentMood.moodId != currentMood.decreaseMoodTo) {
			chainSuccess = 0;
			chainFailures = 0;
			switchMood(currentMood.decreaseMoodTo);
			Log.v(tag, "MISS - Changing mood down.");
		}

		// 2. Rotation speed transitions
		if (currentMood.speedUpIfChainSuccess > 0
				&& chainSuccess % currentMood.speedUpIfChainSuccess == 0
				&& chainSuccess > 0) {
			float speed = clampSpeed(currentMood.rotationIncrement);
			wheelManager.setTargetSpeed(speed);
			Log.v(tag, 
					"SUCCESS Changing wheel speed up to "
							+ Float.toString(speed));
		}
		if (currentMood.speedUpIfChainHit > 0
				&& chainHits % currentMood.speedUpIfChainHit == 0
				&& chainHits > 0) {
			float speed = clampSpeed(currentMood.rotationIncrement);
			wheelManager.setTargetSpeed(speed);
			Log.v(tag,
					"HIT Changing wheel speed up to "
							+ Float.toString(speed));
		}
		if (currentMood.speedDownIfChainFailure > 0
				&& chainFailures
						% currentMood.speedDownIfChainFailure == 0
				&& chainFailures > 0) {
			float speed = clampSpeed(-currentMood.rotationDecrement);
			wheelManager.setTargetSpeed(speed);
			Log.v(tag, 
					"FAIL Changing wheel speed down to "
							+ Float.toString(speed));
		}
		if (currentMood.speedDownIfChainMiss > 0
				&& chainMisses
						% currentMood.speedDownIfChainMiss == 0
				&& chainMisses > 0) {
			float speed = clampSpeed(-currentMood.rotationDecrement);
			wheelManager.setTargetSpeed(speed);
		}

		// 3. Multiplier
		if (currentMood.multiplierUpIfChainHit > 0
				&& chainHits % currentMood.multiplierUpIfChainHit == 0
				&& chainHits > 0) {
			Entity multiplierEntity = level.hubLabel;
			Counter c = (Counter) multiplierEntity.getComponent(Counter.typeId);
			if (c.getValue() < 10) {
				c.increment();
				TextLayout multiplierLabel = (TextLayout) multiplierEntity
						.getComponent(TextLayout.typeId);
				multiplierLabel.setPart(1,
						c.getValue());
				multiplierLabel.rebuild();
				showItemEffect(multiplierEntity, "multiplier");
				spawnMultiplierEffect((int) c.getValue());
				if (!introShown) {
					// Index 0 of multiplierAdjectives is for x2. The last adjective gets the hurry
					// colour instead of the multiplier colour.
					int index = (int) c.getValue() - 2;
					float[] color = index != level.multiplierAdjectives.length - 1 ? 
							Colors.MULTIPLIER_COLOR : Colors.HURRY_COLOR;
					showMessage(
							level.multiplierAdjectives[index], 
							color, 
							850);
				}
				if (level.getStage().hasObjectives()) {
					AnimationController objectiveAnimationController = ((AnimationController) level.objectiveLabel
							.getComponent(AnimationController.typeId));
					if (objectiveAnimationController.hasAnimation("multiplierUp")) {
						objectiveAnimationController.playAnimation(
								"multiplierUp",
								false);
					}
				}
			}
			Renderable r = (Renderable) multiplierEntity
					.getComponent(Renderable.typeId);
			// A hidden multiplier label appears again growing from zero font scale.
			if (!r.isDrawable()) {
				r.setFontScale(0);
				((Spawner) multiplierEntity
						.getComponent(Spawner.typeId)).show();
				((Tweener) level.hubLabel.getComponent(Tweener.typeId))
						.startExtending();
			}
			// The sounds are chosen by the chain-derived level, which has to be in (1, 10]. The
			// crowd cheers at x3, x6 (which also starts the multiplier loop) and x10 (which also
			// stops the loop and swaps the music for bongos).
			if (chainHits / currentMood.multiplierUpIfChainHit + 1 <= 10
					&& chainHits / currentMood.multiplierUpIfChainHit + 1 > 1) {
				multiplierSounds.get((int) c.getValue()).play(0.8f);
				switch ((int) c.getValue()) {
				case 3:
					crowdSounds.get(1).play();
					break;
				case 6:
					crowdSounds.get(2).play();
					level.multiplierLoop
							.play(
									0.45f,
									2, 
									true, 
									1.0f, 
									level.multiplierLoopPlayer);
					break;
				case 10:
					crowdSounds.get(3).play();
					level.multiplierLoopPlayer.stop();
					this.activity.getEffects().pauseAndPlayBongos();
					break;
				default:
					break;
				}
			}
			((SoundPlayer) bruce.getComponent(SoundPlayer.typeId))
					.resetVolume("collect");
			AnimationController bruceAnimationController = (AnimationController) bruce
					.getComponent(AnimationController.typeId);

			bruceAnimationController.clearAnimations();
			bruceAnimationController.playAnimation("multiplier",
					false);
		}

		// The level carries on only while at least four slots are available. Otherwise items are
		// cleared and the game moves to GAME_OVER_PREPARE.
		if (wheelManager.countAvailable() >= 4) {
			long multiCount = ((Counter) level.titleLabel.getComponent(Counter.typeId)).getValue();

			// Whenever the combo counter hits a multiple of warpInIfChainHit, the wheel picks its
			// next action. Slots whose warp has finished warp back out.
			if (currentMood.warpInIfChainHit > 0
					&& multiCount % currentMood.warpInIfChainHit == 0
					&& multiCount > 0) {
				wheelManager.pickNextAction();
			}

			for (Entity i : wheelItems) {
				WarpEffect warpEffect = ((WarpEffect) i
						.getComponent(WarpEffect.typeId));
				if (warpEffect.isFinished()) {
					warpEffect.warpOut();
				}
			}

			// Every warpOutIfBounces total bounces, selectClosestItem runs warpFactor times, so
			// anti-farm can warp several slots at once.
			if (currentMood.warpOutIfBounces > 0
					&& totalBounces % currentMood.warpOutIfBounces == 0
					&& totalBounces > 0) {
				for (int i = 0; i < warpFactor; i++) {
					wheelManager.selectClosestItem();
				}
			}

		} else {
			wheelManager.toggleItems();
			clearWheelItems();
			clearActiveSpawns();
			level.setGameState(GameState.GAME_OVER_PREPARE);
		}

		spawnItems();

	}

	/**
	 * Walks only the current mood's item chances. Behaviours spawn through onSpawn when
	 * shouldSpawn allows it. Pyro and flame entries are never spawned here, and the rest go
	 * through trySpawn, which runs shouldSpawn itself.
	 */
	final void spawnItems() {

		ArrayList<ItemEntry> itemChances = currentMood.getItemChances();
		int size = itemChances.size();
		for (int i = 0; i < size; i++) {
			ItemEntry f = itemChances.get(i);
			ItemObject oi = (ItemObject) f.item
					.getComponent(ItemObject.typeId);
			ItemBehaviour behaviour = oi.getBehaviour();
			if (behaviour != null) {
				if (shouldSpawn(f)) {
					behaviour.onSpawn(this, f);
				}
			} else {
				switch (itemTypeSwitchMap()[f.getType().ordinal()]) {
				case 28:
				case 29:
					break;
				default:
					trySpawn(f);
					break;
				}
			}
		}
	}

	/**
	 * An entry is eligible only if its chance is above zero and its item is hidden; a Switch is
	 * eligible even while shown. Outside a timeline it fires every count total bounces while
	 * RUNNING. For example, a count of 5 fires at 5, 10 and 15, and a count of 0 never fires.
	 */
	private boolean shouldSpawn(ItemEntry f) {
		if (f.getChance() > 0
				&& (!f.item.getRenderable().isDrawable() || f
						.getType() == ItemType.Switch)) {
			int count = f.getCount();
			boolean advance = !currentMood.isTimeline 
					&& count > 0
					&& totalBounces % count == 0
					&& totalBounces > 0
					&& level.getGameState() == GameState.RUNNING;
			// A timeline entry fires when the timeline reaches exactly its count. This also works
			// before play starts, in UNINITIALIZED or START_LEVEL.
			boolean startTimeline = currentMood.isTimeline
					&& currentMood.timelineBounces == count
					&& (level.getGameState() == GameState.RUNNING || level
							.getGameState() == GameState.UNINITIALIZED
							|| level.getGameState() == GameState.START_LEVEL);
			if (advance || startTimeline) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rolls the entry's chance and, if it should spawn, places its item in the
	 * entry's rotation range, falling back to the whole wheel.
	 * @param f The item entry to spawn.
	 */
	public final Entity trySpawn(ItemEntry f) {
		float start = f.getRotationStart();
		float end = f.getRotationEnd();
		// Reversed entries ignore their own range and use the moving spawn window.
		if (f.isReversed()) {
			start = wheelLeftX();
			end = wheelRightX();
		}

		// nextInt(100) < chance gives a chance of 30 a 30% probability.
		if (shouldSpawn(f)
				&& ResourceManager.random.nextInt(100) < f
						.getChance()) {
			Entity spawned = findSpawnPoint(f.item, start, end);
			if (spawned != null) {
				return spawned;
			} else {
				// If nothing is free in the range, it retries on the whole wheel, unless the range
				// already starts at 0 or ends at 360.
				if (start != 0 && end != 360f) {
					return findSpawnPoint(f.item, 0, 360f);
				}
			}
		}
		return null;
	}

	/**
	 * Rolls the entry's chance and, if it should spawn, places its item in the
	 * given rotation range.
	 * @param f The item entry to spawn.
	 * @param start Start of the rotation range.
	 * @param end End of the rotation range.
	 */
	public final Entity trySpawnAt(
			ItemEntry f, 
			float start,
			float end) {
		if (shouldSpawn(f)
				&& ResourceManager.random.nextInt(100) < f
						.getChance()) {
			return findSpawnPoint(f.item, start, end);
		} else {
			return null;
		}
	}

	/**
	 * Attaches the item to a random free wheel slot inside the given range.
	 * @param item Entity of item to spawn on the wheel
	 * @param localStart Start of the slot range to use
	 * @param localEnd End of the slot range to use
	 * @return The slot the item was attached to, or null
	 */
	public final Entity findSpawnPoint(
			Entity item, 
			float localStart, 
			float localEnd) {
		Entity result = null;

		wheelManager.collectMatching(
				localStart, 
				localEnd, 
				spawnCandidates, 
				true,
				true);
		// Before the first bounce, the slot holding the starting nut is excluded so a new item
		// does not land on it.
		if (collectCount + bounceCount == 0) {
			spawnCandidates.remove(lastSpawn);
		}
		int slot = spawnCandidates.size();
		
		ItemObject oi = (ItemObject) item.getComponent(ItemObject.typeId);
		ItemType type = oi.getType();
		// Only a hidden item is placed. The bounce-count records let isReadyToCollect measure how
		// long the item has been on the wheel.
		if (slot > 0
				&& !item.getRenderable().isDrawable()) {
			result = spawnCandidates
					.get(ResourceManager.random.nextInt(slot));
			oi.attachTo(result);
			lastBounceByItem.put(item.getId(), totalBounces);
			lastBounceByType.put(oi.getType().ID, totalBounces);
			switch (itemTypeSwitchMap()[type.ordinal()]) {
			case 23:// present
				break;
			case 22:// portal
				break;
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * A Switch is only bookkept and always reports success without being attached. Other items
	 * attach only if hidden and the slot is unlockable, held by a warp or still spawning.
	 */
	public final boolean tryAttach(
			Entity item, 
			Entity spawnPoint) {
		ItemObject oi = (ItemObject) item.getComponent(ItemObject.typeId);
		ItemType type = oi.getType();

		if (type == ItemType.Switch) {
			lastBounceByItem.put(item.getId(), totalBounces);
			lastBounceByType.put(oi.getType().ID, totalBounces);
			return true;
		}

		WarpEffect e = (WarpEffect) spawnPoint.getComponent(WarpEffect.typeId);
		Spawner s = (Spawner) spawnPoint
				.getComponent(Spawner.typeId);
		if (!item.getRenderable().isDrawable()
				&& (Wheel.isUnlockable(spawnPoint) || e.isWarpHeld() || s
						.isSpawning())) {
			oi.attachTo(spawnPoint);
			lastBounceByItem.put(item.getId(), totalBounces);
			lastBounceByType.put(oi.getType().ID, totalBounces);

			switch (itemTypeSwitchMap()[type.ordinal()]) {
			case 23:// present
				break;
			case 22:// portal
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	public final boolean tryCollect(Entity item) {
		ItemObject itemObject = (ItemObject) item
				.getComponent(ItemObject.typeId);
		BoneFollower boneFollower = (BoneFollower) item
				.getComponent(BoneFollower.typeId);
		Transition t = (Transition) item
				.getComponent(Transition.typeId);
		// Returns false without doing anything if the item is not on a slot or is in the middle of
		// a transition. A visible item detaches with its animation, and the slot's first child is
		// reset afterwards.
		Entity target = boneFollower.getParent();
		if (target == null || t.isRunning())
			return false;

		boolean result = itemObject.detachFrom(target,
				item.getRenderable().isDrawable());
		Wheel.resetFirstChild(target);

		return result;
	}

	/**
	 * Collects the item only after it has stayed for at least priority bounces.
	 */
	public final boolean tryCollect(Entity item, int priority) {
		if (isReadyToCollect(item, priority)) {
			tryCollect(item);
			return true;
		}
		return false;
	}

	public final boolean tryCollectChance(ItemEntry f) {
		if (isReadyToCollect(f.item, f.getWeight())) {
			tryCollect(f.item);
			return true;
		}
		return false;
	}

	/**
	 * -1 marks an item that has never been attached, and it is never ready. For example, an item
	 * attached at bounce 12 with priority 3 becomes ready at 15.
	 */
	private boolean isReadyToCollect(Entity item, int priority) {
		int lastBounce = lastBounceByItem.get(item.getId(), -1);
		return totalBounces - lastBounce >= priority && lastBounce != -1;
	}

	public final boolean isFrozen() {
		return frozen;
	}

	private void setSpawnActive(Entity item, boolean active) {
		ItemChecker itemChecker = (ItemChecker) item.getComponent(ItemChecker.typeId);

		// Activating marks the slot as holding the requested nut, spins it with wheelAngleSpeeds
		// and adds it to activeSpawns. Every other call clears the request, resets the slot and
		// removes it from the list.
		if (active && !itemChecker.isRequested()) {
			itemChecker.setRequested(true);
			Wheel.applyForce(item,
					wheelAngleSpeeds);
			activeSpawns.add(item);

		} else {
			itemChecker.setRequested(false);
			Wheel.resetFirstChild(item);
			activeSpawns.remove(item);
		}
	}

	/**
	 * Detaches every item from every slot except platform lights. Carnivorous plants still in a
	 * scene are failed first. Unfinished spawns are finished so the detach can proceed.
	 */
	private void clearWheelItems() {
		Entity[] list = wheelManager.getItems();
		int size = list.length;
		for (int i = 0; i < size; i++) {
			// A copy, because tryCollect removes the item from the slot's live list.
			List<Entity> items = new ArrayList<Entity>(((ItemList) list[i]
					.getComponent(ItemList.typeId)).getItems());
			for (Entity item : items) {
				ItemObject oi = (ItemObject) item
						.getComponent(ItemObject.typeId);
				if (oi.getType() == ItemType.PlatformLight) {
					continue;
				}

				if (oi.getType() == ItemType.Carnivorous
						|| oi.getType() == ItemType.CarnivorousRed) {
					ItemController itemController = (ItemController) item
							.getComponent(ItemController.typeId);
					if (itemController.getScene() != null) {
						itemController.fail();
					}
				}
				Spawner spawner = ((Spawner) item
						.getComponent(Spawner.typeId));
				if (spawner.isSpawning()) {
					spawner.finish();
				}
				tryCollect(item);
			}
		}
	}

	/**
	 * Always takes index 0, because each call removes that slot from activeSpawns. The loop runs
	 * for the size taken before it starts.
	 */
	private void clearActiveSpawns() {
		int size = activeSpawns.size();
		for (int i = 0; i < size; i++) {
			setSpawnActive(activeSpawns.get(0), false);
		}
	}

	/**
	 * Picks a random slot in the spawn window, other than the slot of the last nut. If none is
	 * found, it uses any ready slot on the wheel. The nut's kind follows the multiplier, from
	 * plain at x1 to diamond at x10.
	 */
	private void spawnNewItem() {
		float start = wheelLeftX();
		float end = wheelRightX();

		wheelManager.collectMatching(
				start, 
				end, 
				spawnCandidates, 
				true,
				true);
		spawnCandidates.remove(lastSpawn);
		if (spawnCandidates.size() == 0) {
			for (Entity i : wheelItems) {
				if (((ItemChecker) i
						.getComponent(ItemChecker.typeId)).isReady()) {
					spawnCandidates.add(i);
				}
			}
		}

		if (spawnCandidates.size() > 0) {
			Entity candidate = spawnCandidates
					.get(ResourceManager.random.nextInt(spawnCandidates.size()));
			setSpawnActive(candidate, true);

			Entity nut;
			switch ((int) ((Counter) level.hubLabel
					.getComponent(Counter.typeId)).getValue()) {
			case 1:
				nut = level.nutPool.obtainOrNull();
				break;
			case 2:
				nut = level.nutHatPool.obtainOrNull();
				break;
			case 3:
				nut = level.nutSweetPool.obtainOrNull();
				break;
			case 4:
				nut = level.nutCandyPool.obtainOrNull();
				break;
			case 5:
				nut = level.nutOpenPool.obtainOrNull();
				break;
			case 6:
				nut = level.nutCrownPool.obtainOrNull();
				break;
			case 7:
				nut = level.nutStarSilverPool.obtainOrNull();
				break;
			case 8:
				nut = level.nutStarGoldPool.obtainOrNull();
				break;
			case 9:
				nut = level.nutStarRubyPool.obtainOrNull();
				break;
			case 10:
				nut = level.nutDiamondPool.obtainOrNull();
				break;
			default:
				nut = level.nutPool.obtainOrNull();
				break;
			}

			// If the pool is empty, the slot's request is undone so no slot waits for a nut that
			// never comes.
			if (nut == null) {
				setSpawnActive(candidate, false);
				spawnCandidates.clear();
				return;
			}
			((ItemObject) nut.getComponent(ItemObject.typeId)).attachTo(candidate);
			lastSpawn = candidate;
		}
		spawnCandidates.clear();

	}

	/**
	 * The window is centre ± 2 slices, shifted by 1.25 × angularVelocity. For example, with
	 * angularVelocity 8 and sliceAngle 30, left is C + 10 - 60 and right is C + 10 + 60, where C
	 * is wheelCenterX.
	 */
	public final float wheelLeftX() {
		return wheelCenterX
				- (wheelManager.angularVelocity
						/ 2f * -2.5f + wheelManager.sliceAngle
						* 2f);
	}

	public final float wheelRightX() {
		return wheelCenterX
				+ (wheelManager.angularVelocity
						/ 2f * 2.5f + wheelManager.sliceAngle
						* 2f);
	}

	/**
	 * Collects the item, either through its behaviour or by type, and adds it
	 * to Bruce's item list when done.
	 * @param item The Entity of the item to collect
	 */
	private void collectItem(Entity item) {
		// The item's behaviour decides whether collection is done. Otherwise the type decides: poo
		// detaches and warps the closest slot; a guitar or teddy bear detaches, tweens to
		// worldOrigin over 1 and spins, with its transition delayed 2000 ms; presents, pyros and
		// flames stay attached; everything else simply detaches.
		boolean itemDone;

		ItemObject oi = (ItemObject) item
				.getComponent(ItemObject.typeId);

		ItemBehaviour behaviour = ((ItemObject) item
				.getComponent(ItemObject.typeId)).getBehaviour();
		if (behaviour != null) {
			itemDone = behaviour.onCollect(this, item);
		} else {
			bruce.getComponent(AnimationController.typeId);
			switch (itemTypeSwitchMap()[oi.getType().ordinal()]) {
			case 2:// poo
				tryCollect(item);
				wheelManager.selectClosestItem();
				itemDone = true;
				break;
			case 9:// guitar
			case 10:// teddy bear
				Rotator itemRotor = (Rotator) item
						.getComponent(Rotator.typeId);
				BoneFollower follower = (BoneFollower) item
						.getComponent(BoneFollower.typeId);
				Transition transition = (Transition) item
						.getComponent(Transition.typeId);
				PositionTween positionTween = (PositionTween) item
						.getComponent(PositionTween.typeId);

				follower.setEnabled(false);
				transition.setDelayMillis(2000);
				tryCollect(item);
				positionTween.startTween(item.getPosition(),
						level.worldOrigin, 1f);
				itemRotor.start();
				itemDone = true;
				break;
			case 23:// present
				itemDone = true;
				break;
			case 28:// pyro
				itemDone = true;
				break;
			case 29:// flame
				itemDone = true;
				break;
			default:
				tryCollect(item);
				itemDone = true;
				break;
			}
		}

		// Done items go into Bruce's item list, which the COLLECT and COLLECTNUTS objectives
		// count. Non-nut types are also written to the stats.
		if (itemDone) {
			((ItemList) bruce
					.getComponent(ItemList.typeId))
					.addItem(item);
			if (!oi.getType().isNut()) {
				this.activity.getStats().recordItem(level.getStage(), oi.getType());
			}
		}
	}

	/**
	 * Shrinks every ScaleFader to 0.1. freezeCount only counts freezes while the level is still
	 * unwon.
	 */
	public final void freeze() {
		EntityManager em = level.getRoot();
		frozen = true;
		if (!isObjectiveMet()) {
			freezeCount++;
		}
		Component[] rs = em.getComponents(ScaleFader.typeId);
		for (Component r : rs) {
			((ScaleFader) r).setTarget(0.1f);
		}
	}

	/**
	 * Grows every ScaleFader back to 1. unfreezeCount feeds NOSWITCHON and is only counted while
	 * the level is still unwon.
	 */
	public final void unfreeze() {
		EntityManager em = level.getRoot();
		if (!isObjectiveMet()) {
			unfreezeCount++;
		}
		frozen = false;
		Component[] ts = em.getComponents(ScaleFader.typeId);
		for (Component t : ts) {
			((ScaleFader) t).setTarget(1.0f);
		}
	}

	/**
	 * Halves every TimeScale, fades ValueFaders in, slows audio to 0.65, and starts the clock
	 * visual (if it is not already looping) and its sound. timeWarpStart is collectCount plus
	 * chainMisses, so it stays 0 until something has been hit or missed.
	 */
	public final void startWarp() {
		EntityManager em = level.getRoot();
		timeWarpStart = collectCount + chainMisses;
		Component[] ts = em.getComponents(TimeScale.typeId);
		for (Component t : ts) {
			((TimeScale) t).setTarget(0.5f);
		}

		ts = em.getComponents(ValueFader.typeId);
		for (Component t : ts) {
			((ValueFader) t).fadeTo(1f);
		}

		if (level.clockItem != null
				&& !((AnimationController) level.clockItem
						.getComponent(AnimationController.typeId))
						.isPlaying("loop")) {
			((Spawner) level.clockItem.getComponent(Spawner.typeId)).showInPlace();
		}
		((AndroidAudio) activity.getAudio()).setTargetRate(0.65f);
		if (!level.clockLoop.isPlaying()) {
			level.clockLoop.play(1.0f, 1, true, 1.0f,
					level.clockLoopPlayer);
		}
		warpStartBounce = totalBounces;
	}

	private void stopWarp() {
		EntityManager em = level.getRoot();
		Component[] ts = em.getComponents(TimeScale.typeId);
		TimeScale t;
		// Only time scales and faders that are not already at rest are sent back, so a stop
		// without a warp retargets nothing. The clock transition and loop stop every time.
		for (Component i : ts) {
			t = (TimeScale) i;
			if (t.getFactor() != 1 || t.isEnabled()) {
				t.setTarget(1.0f);
			}
		}

		ts = em.getComponents(ValueFader.typeId);
		for (Component i : ts) {
			ValueFader fader = (ValueFader) i;
			if (fader.getCurrentValue() != 0f || fader.isAnimating()) {
				fader.fadeTo(0f);
			}
		}
		((AndroidAudio) activity.getAudio()).setTargetRate(1.0f);

		if (level.clockItem != null) {
			((Transition) level.clockItem.getComponent(Transition.typeId))
					.start();
		}
		level.clockLoopPlayer.stop();
	}

	/**
	 * Turns every visible, idle carnivorous plant on the wheel into an item
	 * of the given type.
	 * @param transformType The type the plants turn into.
	 */
	public final void transformCarnivorous(ItemType transformType) {

		// Replaces each carnivorous plant that is visible and not in transition with an item taken
		// from the flower, big flower or giant flower pool, on the same slot. Any other target
		// type throws. A successful swap counts toward PLANTSTOFLOWERS.
		wheelManager.collectByType(itemScratch, null);

		Entity e;
		Entity carnivorous;
		ItemObject oi;
		boolean checkRequested = false;

		int size = itemScratch.size();
		for (int i = 0; i < size; i++) {
			carnivorous = itemScratch.get(i);
			oi = (ItemObject) carnivorous
					.getComponent(ItemObject.typeId);
			if (oi.getType() == ItemType.Carnivorous 
					|| oi.getType() == ItemType.CarnivorousRed) {
				Transition transition = (Transition) carnivorous
						.getComponent(Transition.typeId);
				if (!transition.isRunning()
						&& carnivorous.getRenderable().isDrawable()) {
					e = ((BoneFollower) carnivorous
							.getComponent(BoneFollower.typeId)).getParent();
					// The plant's transition is renamed before detaching, so it leaves with the
					// disappear animation.
					transition.setName("disappear");
					Pool<ItemEntry> pool;

					switch (itemTypeSwitchMap()[transformType
							.ordinal()]) {
					case 1:
						// flower
						showItemEffect(e, "flower");
						pool = level.flowerChancePool;
						break;
					case 6:
						// bigflower
						showItemEffect(e, "bigFlower");
						pool = level.bigFlowerChancePool;
						break;
					case 24:
						// giantflower
						showItemEffect(e, "giantFlower");
						pool = level.giantFlowerChancePool;
						break;
					default:
						throw new UnsupportedOperationException(
								(transformType.toString() + " is not a valid transformation for Carnivorous."));
					}
					ItemEntry runtime = pool.obtainOrNull();
					// If the pool is empty, that plant is left in place and the next one is tried.
					if (runtime == null) {
						Log.w(tag, 
								transformType.toString()
										+ " pool returned null. used objects: " + 
										pool.getUsedObjects().size());
						continue;
					}

					tryCollect(carnivorous);
					runtime.item.getComponent(Transition.typeId);
					ItemBehaviour behaviour = ((ItemObject) runtime.item.getComponent(ItemObject.typeId))
							.getBehaviour();

					boolean result = false;
					if (runtime != null) {
						result = tryAttach(runtime.item, e);
					}
					if (behaviour != null) {
						behaviour.onSpawn(this, runtime);
					}

					if (result) {
						carnivorousCount++;
						checkRequested = true;
					} else {
						// An entry that could not be attached goes back to its pool.
						pool.free(runtime);
					}
				}
			}
		}
		if (checkRequested)
			updateObjectives();
	}

	/**
	 * Plays the flame loop through its handle, and only if it is not already playing.
	 */
	public final void playFlameLoop() {
		if (!flameLoopSound.isPlaying()) {
			Log.d("FLAMELOOP", "play!");
			flameLoopSound.play(1.0f, 1, true, 1.0f, flameLoop);
		}
	}

	/**
	 * Counts flames that are not in transition and stops the loop once none are left, for example
	 * after collectFlames removes the last one.
	 */
	public final void updateFlameLoop() {
		if (flameLoop != null && flameLoopSound.isPlaying()) {
			wheelManager.collectByType(flameItems, ItemType.Flame);
			int size = flameItems.size();
			int alive = 0;
			for (int i = 0; i < size; i++) {
				alive = !((Transition) flameItems.get(i)
						.getComponent(Transition.typeId)).isRunning() ? alive + 1 : alive;
			}

			if (alive == 0) {
				flameLoop.stop();
				Log.d("FLAMELOOP", "STOP!");
			}
		}
	}

	/**
	 * Scans every ItemObject in the scene. Idle, visible flames leave with disappearHit, and each
	 * successful detach counts toward the flame objectives. A giant flower in its dandelion or hit
	 * animation is scored and added to Bruce's items when its behaviour accepts the collect.
	 * Objectives and the flame loop are refreshed once at the end.
	 */
	public final void collectFlames() {
		Component[] items = level.getRoot()
				.getComponents(ItemObject.typeId);

		ItemObject oi;
		boolean checkRequested = false;
		boolean flameCollected = false;
		Entity e;
		for (Component c : items) {
			oi = (ItemObject) c;
			ItemType type = oi.getType();
			if (type == ItemType.Flame) {
				e = oi.getEntity();
				Spawner s = (Spawner) e
						.getComponent(Spawner.typeId);
				Transition t = (Transition) e
						.getComponent(Transition.typeId);
				if (!s.isSpawning() && !t.isRunning()
						&& e.getRenderable().isDrawable()) {
					((Transition) e
							.getComponent(Transition.typeId))
							.setName("disappearHit");
					if (tryCollect(e)) {
						checkRequested = true;
						++flameHitCount;
						flameCollected = true;
					}
				}
			} else if (type == ItemType.GiantFlower) {
				e = oi.getEntity();
				AnimationController a = (AnimationController) e
						.getComponent(AnimationController.typeId);
				if ((a.isPlaying("loopDandelion") || a.isPlaying("hit"))
						&& e.getRenderable().isDrawable()
						&& oi.getBehaviour().onCollect(this, oi.getEntity())) {
					awardPoints(oi.getEntity());
					((ItemList) bruce.getComponent(ItemList.typeId))
							.addItem(oi.getEntity());
					checkRequested = true;
				}
			}
		}
		if (checkRequested) {
			updateObjectives();
		}
		if (flameCollected) {
			updateFlameLoop();
		}
	}

	/**
	 * Cuts off any message on screen, then shows this one. It is placed 0.8 units from the wheel
	 * centre opposite to gravity, rotated by the tilt offset, and hidden after duration
	 * milliseconds by the delayed transition.
	 */
	private void showMessage(String message, float[] color, int duration) {
		Renderable r = (Renderable) level.fader
				.getComponent(Renderable.typeId);
		Tweener tweener = (Tweener) level.fader.getComponent(Tweener.typeId);
		TextLayout t = (TextLayout) level.fader
				.getComponent(TextLayout.typeId);
		Spawner s = (Spawner) level.fader.getComponent(Spawner.typeId);
		Transition target = ((Transition) level.fader
				.getComponent(Transition.typeId));
		if (r.isDrawable()) {
			target.stop();
			r.setAlpha(0f);
		}
		t.setPart(0, message);
		t.rebuild();
		float angle = gravitySensor.tiltOffset;
		level.fader.setRotation(angle);
		// The borrowed vector is zeroed and returned to the pool before its values are used, so
		// the offset is copied into locals first.
		Vector2 offset = vectorPool.obtainOrNull();
		offset.set(gravitySensor.gravity);
		offset.normalize().rotate(180f).scale(0.8f);
		float offsetX = wheelManager.getPosition().x + offset.x;
		float offsetY = wheelManager.getPosition().y + offset.y;

		offset.x = 0;
		offset.y = 0;
		vectorPool.free(offset);

		level.fader.setPosition(offsetX, offsetY);
		Colors.copy(color, r.getColor());
		tweener.setValue(tweener.getMinValue());
		tweener.startExtending();
		s.showInPlace();
		target.setDelayMillis(duration);
		target.start();
	}
}
