/*
 * Runs one playable level as a Screen. enter builds every entity, item pool, chance table, menu
 * and label for the current stage, and update then drives a per-frame state machine over
 * gameState. enter must run before update, because update walks updateItems and pauseOverlayItems,
 * which only enter fills; exit empties them again and sets the state back to UNINITIALIZED.
 * Pausing and game over share one grey-out fade held in savedColors, fadeAmount and fading, and
 * PAUSE_END returns to previousState once that fade is back at zero. getAssetNames works out the
 * asset groups a stage needs from its rewards, mood item types and instrument.
 */
package com.cyverel.android.games.brucewheels.listeners;

import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.GameFlow;
import com.cyverel.android.games.brucewheels.GameScene;
import com.cyverel.android.games.brucewheels.ItemSystem;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.ObjectiveType;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.WheelBoard;
import com.cyverel.android.games.brucewheels.actors.ActorFactory;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.DriftComponent;
import com.cyverel.android.games.brucewheels.actors.EntityKind;
import com.cyverel.android.games.brucewheels.actors.ItemController;
import com.cyverel.android.games.brucewheels.actors.ItemList;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.LoopController;
import com.cyverel.android.games.brucewheels.actors.LoopHitController;
import com.cyverel.android.games.brucewheels.actors.LoopListener;
import com.cyverel.android.games.brucewheels.actors.MagnetAttractor;
import com.cyverel.android.games.brucewheels.actors.Projectile;
import com.cyverel.android.games.brucewheels.actors.RadialMaskController;
import com.cyverel.android.games.brucewheels.actors.ScaleFader;
import com.cyverel.android.games.brucewheels.actors.Scene;
import com.cyverel.android.games.brucewheels.actors.SequenceController;
import com.cyverel.android.games.brucewheels.actors.ShaderEffect;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.TapLoopController;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Transition;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.brucewheels.actors.ValueFader;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.LevelDirector;
import com.cyverel.android.games.brucewheels.director.Mood;
import com.cyverel.android.games.brucewheels.layout.ItemArranger;
import com.cyverel.android.games.brucewheels.layout.ItemPlacer;
import com.cyverel.android.games.brucewheels.layout.ItemSequencer;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.levels.LevelSet;
import com.cyverel.android.games.framework.Input;
import com.cyverel.android.games.framework.KeyEvent2;
import com.cyverel.android.games.framework.Pool;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.CollisionManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.entity.TimeScale;
import com.cyverel.android.games.framework.entity.TouchPicker;
import com.cyverel.android.games.framework.gl.Alignment;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.impl.GravitySensor;
import com.cyverel.android.games.framework.impl.SoundHandle;
import com.cyverel.android.games.framework.impl.SoundMeter;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.Vector2;
import com.cyverel.android.games.framework.c.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most fields are public or package-visible, and the listener and factory objects created in enter
 * each receive this world, so they can read and change these fields. gameState picks which parts
 * of update run each frame; most other state is built once in enter and torn down in exit.
 */
public final class GameWorld extends Screen {
	protected final BruceWheelsActivity activity;
	protected final Camera2D camera;
	protected Resources resources;
	protected final Input input;
	/**
	 * Captured once in the constructor; update iterates this same list object each frame, not the
	 * value returned by its own input.getKeyEvents() call.
	 */
	protected List<KeyEvent2> inputEvents;
	/**
	 * View size in world units, read from the camera once at construction; nearly every position
	 * in enter is a fraction of, or an offset from, these two values.
	 */
	protected final float screenWidth, screenHeight, pixelsPerUnit;
	
	/**
	 * After enter it holds just the ball and the wheel platforms, which is what update's collision
	 * query on the ball searches.
	 */
	protected CollisionManager physics;
	/**
	 * Receives the pause menu wheels and buttons, the pause button, the inks, the shared switch
	 * and every Glue, Carnivorous, CarnivorousRed and IceCube entity; update queries it for
	 * touched objects.
	 */
	protected TouchPicker touchHandler;
        public ItemSystem gameStats;
        protected GravitySensor gravitySensor;
	protected ActorFactory itemFactory;
	
	public final int maxLevelItems = 24;
	public final int platformCount = 12;
	public final int spawnMargin = 38;
	public final int pieceCount = 30;
	/**
	 * Number of confetti pieces enter creates; rowSize minus one is the number of confetti
	 * variants in each row.
	 */
	public final int bubbleCount = 60;
	public final int rowSize = 4;
        /**
         * Number of snowball entities made and pooled when the snowball skeleton is loaded.
         */
        public final int snowballCount = 10;
	/**
	 * Each palette is cloned, so changes made through this world leave the shared Colors arrays
	 * untouched; clone on a float array copies its values.
	 */
	public final float[][] colorPalettes = {(float[]) Colors.PALETTE_PRIMARY.clone(), (float[]) Colors.PALETTE_SECONDARY.clone(), (float[]) Colors.PALETTE_ACCENT.clone()};
	public final float[] gridColor = (float[]) Colors.GRID.clone();
        public AndroidSound applauseSound;
        public AndroidSound multiplierLoop;
        /**
         * Wraps multiplierLoop; exit and the game-over path both call play on this handle.
         */
        public SoundHandle multiplierLoopPlayer;
        public AndroidSound clockLoop;
        public SoundHandle clockLoopPlayer;
        private AndroidSound loseSound;
        
        /**
         * Parsed from a string resource in enter and passed to Projectile.launch as the flight
         * time when releaseBall sends the ball back to the wheel centre.
         */
        public float timeToWheelCenter;
        /**
         * Set in enter to one eighth of the view width and height.
         */
        public Vector2 worldOrigin;
        public String[] multiplierAdjectives;
        public String perfectWord;
        /**
         * Each entry becomes one popping label in gameOverLabels, laid out side by side in enter.
         */
        public String[] gameOverWords;
        /**
         * Set to a WheelsStateListener in enter and installed as the loop listener of the shared
         * switch entity for every Switch chance entry.
         */
        public LoopListener spawnHandler;
        public GameScene unfreezeScene;
        
        public Wheel wheel;
        public Entity ball;
        public Entity background;
        public Entity foreground;
        public Entity titleLabel;
        public Entity scoreLabel;
        public Entity objectiveLabel;
        public Entity bestLabel;
        public Entity newRecordLabel;
        public Entity shuffleTimerLabel;
        public Entity hubLabel;
        public Entity fader;
        public Entity clockItem;
        public Entity instrumentItem;
        public Entity menuButton;
        public Entity cloudItem;
        public Entity gravityItem;
        public Entity transitionOverlay;
	public Entity circleTransition;
        public Entity stageLabel;
        public Entity objectiveIconLabel;
        public Entity objectiveCountLabel;
	/**
	 * Platform lights, index-aligned with wheel.items: wheelSpokes[i] is the light made for
	 * platform i.
	 */
	public Entity[] wheelSpokes;
	/**
	 * Every entity in this array carries a TimeScale component after enter, which adds one
	 * wherever it is missing.
	 */
	public Entity[] sceneItems;
        public Entity[] objectiveIcons;
        public Entity[] gameOverLabels;
        public Entity[] stageNameLabels;
        public Entity[] objectiveWordLabels;
        /**
         * Filled only for stages with objectives: one row per objective of a coin mark, an emblem
         * target and its words. All three lists also go into pauseOverlayItems, so they keep
         * updating while paused.
         */
        public List<Entity> objectiveWords;
        public List<Entity> objectiveMarks;
        public List<Entity> objectiveTargets;
        /**
         * Maps each mood item type to the entities created for it; two mood entries of the same
         * non-Switch type give two entities in its list, while every Switch entry shares one.
         */
        public HashMap<ItemType, ArrayList<Entity>> itemsByType = new HashMap<ItemType, ArrayList<Entity>>();
        
        public Entity[] rewardItems;
        public Entity[] levelItems;
        /**
         * Optional item arrays default to empty, so the loops in enter that walk them do nothing
         * when the matching skeleton is absent.
         */
        public Entity[] noteItems = new Entity[0];
        
        public Pool<Entity> presentPool;
        public Entity[] presentItems = new Entity[0];
        public Entity[] presentChanceItems = new Entity[0];
        /**
         * Entries for the items made to come out of presents: one per zero-chance mood entry that
         * is not a vegetable, not a Note type and not a Present.
         */
        public ItemEntry[] presentChances = new ItemEntry[0];
        public Pool<ItemEntry> presentChancePool;
        
        /**
         * Entities and entries for zero-chance vegetable mood entries other than Bud, built only
         * when the bud skeleton is loaded; both are filled in the same loop.
         */
        public Entity[] budItems = new Entity[0];
        public ItemEntry[] budChances = new ItemEntry[0];
        public Pool<ItemEntry> budChancePool;
        
        /**
         * Concatenation of every extra chance table built in enter, in the order presents, notes,
         * flames, flowers, big flowers, giant flowers, buds and present contents, for whichever
         * exist; enter scans it to register touchable types.
         */
        public ItemEntry[] allChances = new ItemEntry[0];
        
        public Pool<Entity> nutPool;
        /**
         * Ten nut pools of three entities each; bindItemPool copies each pool's entities into its
         * matching array, and all thirty go into the update list.
         */
        public Entity[] nutItems;
        public Pool<Entity> nutHatPool;
        public Entity[] nutHatItems;
        public Pool<Entity> nutSweetPool;
        public Entity[] nutSweetItems;
        public Pool<Entity> nutCandyPool;
        public Entity[] nutCandyItems;
        public Pool<Entity> nutOpenPool;
        public Entity[] nutOpenItems;
        public Pool<Entity> nutCrownPool;
        public Entity[] nutCrownItems;
        public Pool<Entity> nutStarSilverPool;
        public Entity[] nutStarSilverItems;
        public Pool<Entity> nutStarRubyPool;
        public Entity[] nutStarRubyItems;
        public Pool<Entity> nutDiamondPool;
        public Entity[] nutDiamondItems;
        public Pool<Entity> nutStarGoldPool;
        public Entity[] nutStarGoldItems;
        
        public Pool<Entity> portalPool;
        public Entity[] portalItems = new Entity[0];
        
        public Pool<Entity> flamePool;
        /**
         * Eight flame entities and entries, all chance 100, count 1 and weight 3, made only when
         * the pyro skeleton is loaded.
         */
        public Entity[] flameItems = new Entity[0];
        public ItemEntry[] flameChances = new ItemEntry[0];
        
        /**
         * Flower entities exist only inside this pool, which enter creates even when the turnip
         * skeleton is missing, since it later walks the pool's objects.
         */
        public Pool<Entity> flowerPool;
        public ItemEntry[] flowerChances = new ItemEntry[0];
        public Pool<ItemEntry> flowerChancePool;
        
        public Pool<Entity> bigFlowerPool;
        public ItemEntry[] bigFlowerChances = new ItemEntry[0];
        public Pool<ItemEntry> bigFlowerChancePool;
        
        public Pool<Entity> giantFlowerPool;
        public ItemEntry[] giantFlowerChances = new ItemEntry[0]; 
        public Pool<ItemEntry> giantFlowerChancePool;
        
        /**
         * Two black magic entities per WizardBlack level entity, made only with the black magic
         * skeleton.
         */
        public Entity[] blackMagicItems = new Entity[0];
        public Pool<Entity> blackMagicPool;
        
        /**
         * Two entities made by WheelFactory with a shared BucketRecycler, filled up front and
         * added to the update list.
         */
        public Pool<Entity> rotorPool;
        /**
         * Sized one larger than the number of wheel platforms.
         */
        public Pool<Entity> wheelSpokePool;
        public Pool<Entity> spareBallPool;
        /**
         * One entity per platform; these are both scene items and update items.
         */
        public Pool<Entity> spokeHoldPool;
        public Pool<Entity> bubblePool;
        public Pool<Entity> inkPool;
        public Pool<Entity> snowballPool;
        
        /**
         * Confetti pieces; all are freed into bubblePool together in enter, so the pool starts
         * with every piece available.
         */
        private Entity[] bubbleItems;
        private Entity[] inkItems = new Entity[0];
        private Entity[] snowballItems = new Entity[0];
        private Entity pauseButton;
        /**
         * The colour each entity had before the grey-out, keyed by entity id; filled on the first
         * fade frame and cleared when a PAUSE_END fade clamps to zero.
         */
        private SparseArray<float[]> savedColors;
        /**
         * Entities that update keeps updating, and that updateFade leaves in full colour, while
         * PAUSED or PAUSE_END; they also update during TRANSITION_FINISH.
         */
        private List<Entity> pauseOverlayItems;
        
        /**
         * False until the first updateFade frame of a pause or game over has saved colours; while
         * false, updateFade captures colours before blending.
         */
        private boolean fading = false;
        /**
         * Mid grey that faded entities move toward; its channel average of 0.5 is also the
         * brightness at or below which an entity is not faded at all.
         */
        private float[] fadeColor = {0.5f, 0.5f, 0.5f, 1.0f};
        /**
         * Blend factor from 0 (own colour) to 1 (fadeColor); rises by 2 per second while PAUSED or
         * GAME_OVER and falls at the same rate during PAUSE_END.
         */
        private float fadeAmount = 0;
        
        /**
         * Read from the save store in enter for survival stages and shown in the BEST label.
         */
        public int survivalHighScore = 0;
        
        /**
         * Scratch list used only inside enter to gather entities; it is emptied once copied into
         * updateItems and activeItems.
         */
        protected List<Entity> allItems;
        /**
         * Returned by getActors; after enter it holds the same entities in the same order as
         * updateItems, and exit replaces both with empty arrays.
         */
        protected Entity[] activeItems;
        protected Entity[] updateItems;
        
        private ItemPlacer textAnimator;
        /**
         * Package-visible; update calls layout on it with the stage name labels when a stage has
         * no objectives.
         */
        ItemSequencer scoreCounter;
        private ArrayList<Unlock> pendingItems;
        private ScreenLifecycle sceneListener;
        private GameMode gameMode;
        private LevelSet stageLoader;
        private GameFlow gameFlow;
        
        /**
         * Read by update's switch each frame; written by setGameState, pauseGame, updateFade, the
         * game-over path and startFinishTransition.
         */
        GameState gameState;
        /**
         * State to return to when a pause fade ends; pauseGame sets it just before switching to
         * PAUSED.
         */
        private GameState previousState;
        WheelBoard pauseMenu;
        WheelBoard gameMenu;
        LevelDirector director;
        /**
         * Radial speed read from a string resource and given to the transition overlay both when
         * the level opens and when it closes.
         */
        float transitionSpeed;
        /**
         * Width the closing circle must reach, 1.75 times the view width, before update ends the
         * level; the circle is created at this same size in enter.
         */
        private float wheelEndX;
        Stage stage;
        
        /**
         * Timestamp of the last sound meter reading update handled, so each reading is tested for
         * a blow only once.
         */
        private long lastMicTime = 0L;
        /**
         * In SHUFFLE mode exit stores the director's main and secondary scores here, and the next
         * enter shows shuffleStartTime on the timer label. Both start at 0.
         */
        private long shuffleStartTime = 0L;
        private long shuffleEndTime = 0L;

	/**
	 * Only stores collaborators and creates empty helpers; no assets are touched here. gameState
	 * starts UNINITIALIZED, which keeps canPause false until enter has finished.
	 */
	public GameWorld(ScreenLifecycle sceneListener, Camera2D camera, BruceWheelsActivity activity, GameMode mode) {
            this.activity = activity;
            this.camera = camera;
            this.resources = activity.getResources();
            this.sceneListener = sceneListener;
            this.gameMode = mode;
            input = activity.getInput();
            inputEvents = input.getKeyEvents();
            screenWidth = camera.viewWidth;
            screenHeight = camera.viewHeight;
            // Pixels per world unit from a dimension resource, used when sizing the wheel
            // background sprite.
            pixelsPerUnit = resources.getDimension(R.dimen.pixel_per_unit);
            physics = new CollisionManager();
            touchHandler = new TouchPicker(input, camera);
            gameStats = new ItemSystem();
            gravitySensor = input.getGravitySensor();
            itemFactory = new ActorFactory(activity);
            stageLoader = activity.getCurrentScreen();
            // The world plays the first stage of the current screen's level set until setStage
            // replaces it; enter reads this field, so a new stage must be set before enter to take
            // effect.
            stage = stageLoader.getFirstStage();
            gameState = GameState.UNINITIALIZED;
            gameFlow = activity.getOptionsManager();
	}
	
        /**
         * Returns the live list, or null if addPendingItems has never been called.
         */
        public final ArrayList<Unlock> getPendingItems() {
            return pendingItems;
        }
        
        /**
         * Appends each unlock not already present, creating the list on first use; items must not
         * be null. Repeats inside the input are dropped as well, because each add is checked
         * against the list as it grows: pending [A] plus [A, B, B] gives [A, B].
         */
        public final void addPendingItems(ArrayList<Unlock> items) {
            if (pendingItems == null) {
                pendingItems = new ArrayList<Unlock>();
            }
            int count = items.size();
            for (int i = 0; i < count; i += 1) {
                Unlock item = items.get(i);
                if (!pendingItems.contains(item)) {
                    pendingItems.add(item);
                }
            }
        }
        
        /**
         * Empties the list but keeps it, so getPendingItems then returns an empty list rather than
         * null; does nothing if no list exists yet.
         */
        public final void clearPendingItems() {
            if (pendingItems != null) {
                pendingItems.clear();
            }
        }
        
        /**
         * Null before the first enter and an empty array after exit.
         */
        @Override
        public final Entity[] getActors() {
            return activeItems;
        }
        
	public final GameState getGameState() {
            return this.gameState;
	}
	
	/**
	 * Writes the state directly with no side effects; update acts on it from its next call.
	 */
	public final void setGameState(GameState state) {
            this.gameState = state;
	}
        
	public final LevelDirector getDirector() {
            return this.director;
	}

	public final Stage getStage() {
            return this.stage;
	}

	public final void setStage(Stage stage) {
            this.stage = stage;
	}
        
        public final Camera2D getGraphics() {
            return this.camera;
        }
	
	/**
	 * Builds the whole level for the current stage: sounds and fonts, the wheel and ball, optional
	 * item pools and chance tables, labels and menus, then the touch, physics, update and pause
	 * lists. It ends in START_LEVEL with the overlay opening around menuButton, and update moves
	 * to RUNNING once that has finished.
	 */
	@Override
	public final void enter() {
            super.enter();
            ResourceManager assetsStore = activity.getAssetsStore();
            // Sounds are fetched by key from the activity's asset store, so they must already be
            // loaded when this screen is entered.
            loseSound = assetsStore.getTyped("sadTrombone", AndroidSound.class);
            applauseSound = assetsStore.getTyped("applause", AndroidSound.class);
            multiplierLoop = assetsStore.getTyped("multiplierX6Loop", AndroidSound.class);
            multiplierLoopPlayer = new SoundHandle(multiplierLoop);
            clockLoop = assetsStore.getTyped("clockLoop", AndroidSound.class);
            clockLoopPlayer = new SoundHandle(clockLoop);
            SpriteFont gameFont = assetsStore.getFont(this.resources.getString(R.string.game_font));
            SpriteFont menuFont = assetsStore.getFont(this.resources.getString(R.string.menu_font));

            textAnimator = new ItemPlacer();
            scoreCounter = new ItemSequencer();

            multiplierAdjectives = this.resources.getStringArray(R.array.multiplier_adjectives);
            perfectWord = this.resources.getString(R.string.perfect);
            gameOverWords = this.resources.getStringArray(R.array.game_over_words);
            // Float.valueOf throws NumberFormatException if either resource string is not a
            // number.
            timeToWheelCenter = Float.valueOf(this.resources.getString(R.string.time_to_wheel_center));
            transitionSpeed = Float.valueOf(this.resources.getString(R.string.circle_transition_speed_game));
            worldOrigin = new Vector2(screenWidth / 8.0f, screenHeight / 8.0f);

            // Reset so a world entered again starts unfaded with no stale saved colours.
            savedColors = new SparseArray<float[]>();
            fadeAmount = 0;
            fading = false;

            // Wheel centred in the view with a radius of half the wheel_diameter resource, using
            // the platforms animation frames for its platforms.
            wheel = new Wheel(screenWidth / 2.0f, screenHeight / 2.0f, Float.parseFloat(this.resources.getString(R.string.wheel_diameter)) / 2.0f, assetsStore.getAnimation("platforms").getFrames(), itemFactory);
            Renderable wheelBGRenderable = new Renderable(assetsStore.getRegion("wheelBackground"), pixelsPerUnit, assetsStore.getShader("default"));
            wheel.addComponent(wheelBGRenderable);
            wheel.addComponent(new ScaleFader());
            wheel.addComponent(new ValueFader(assetsStore.getShader("blackAndWhite")));
            wheel.addComponent(new ShaderEffect(assetsStore));
            // Both sides use wheel_background_width, so the background is square.
            wheelBGRenderable.setWidth(Float.parseFloat(this.resources.getString(R.string.wheel_background_width)));
            wheelBGRenderable.setHeight(Float.parseFloat(this.resources.getString(R.string.wheel_background_width)));
            // The wheel starts at rest; the game-over path later raises its target speed to 6.
            wheel.setTargetSpeed(0);

            // The ball starts centred, invisible (alpha 0) and with drift off; the START_LEVEL
            // case in update takes an enabled drift or a spawning menuButton as the cue that the
            // level may begin.
            ball = itemFactory.createHamster(screenWidth / 2.0f, screenHeight / 2.0f);
            DriftComponent ballDrift = (DriftComponent) ball.getComponent(DriftComponent.typeId);
            Renderable ballRenderable = (Renderable) ball.getComponent(Renderable.typeId);
            ((Spawner) ball.getComponent(Spawner.typeId)).setListener(new GameWorldSpawnListener(this));
            ballDrift.setEnabled(false);
            ballRenderable.setAlpha(0);

            // every wheel platform gets its own light
            Entity[] platforms = wheel.items;
            wheelSpokes = new Entity[platforms.length];
            int count = platforms.length;
            for (int i = 0; i < count; i++) {
                Entity platform = platforms[i];
                Entity platformLight = itemFactory.addPlatformLightTo(platform);
                wheelSpokes[i] = platformLight;
                ((ItemList) platform.getComponent(ItemList.typeId)).addItem(platformLight);
            }
            // Built from the stage's director data; its moods supply the item chances below, and
            // start is held back until every entity exists.
            director = new LevelDirector(this, stage.getDirector(), activity, gravitySensor);
            Emblem mainObjective = stage.getMainObjective();
            
            // Optional items are created only when their skeleton is in the asset store, and later
            // code checks these fields for null.
            if (assetsStore.getTyped("clock", Skeleton.class) != null) {
                clockItem = itemFactory.createClock();
            }
            
            // 5 when the note skeleton exists, otherwise 0; later loops use this count rather than
            // noteItems.length.
            int noteCount;
            if (assetsStore.getTyped("note0Item", Skeleton.class) != null) {
                noteItems = new Entity[5];
                noteCount = noteItems.length;
                for (int ni = 0; ni < noteCount; ni++) {
                    // Needs enum constants Note0 to Note4, since ItemType.valueOf throws for any
                    // other name; the items are named note0 to note4.
                    noteItems[ni] = itemFactory.createNamedItem(ItemType.valueOf("Note" + ni), "note" + String.valueOf(ni));
                }
                
                // Presents are built only inside the note-skeleton check, as a pool of five.
                presentPool = new Pool<Entity>(5);
                presentItems = new Entity[5];
                bindItemPool(ItemType.Present, presentPool, presentItems);
                
                // Each pooled present gets an entry with chance 0, count 0 and weight 5.
                ItemEntry[] presentEntries = new ItemEntry[5];
                for (int ni = 0; ni < presentItems.length; ni++) {
                    ItemEntry presentChance = new ItemEntry();
                    presentChance.setCount(0);
                    presentChance.setChance(0);
                    presentChance.setWeight(5);
                    presentChance.setItem(presentItems[ni]);
                    presentChance.setType(ItemType.Present);
                    presentEntries[ni] = presentChance;
                }
                // ArrayUtils.concat returns a new array with this table appended, so allChances is
                // reassigned each time.
                allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{presentEntries});
                
                // Notes get entries with chance 0, count 0 and weight 1, typed Note0 to Note4 to
                // match their entity.
                ItemEntry[] noteChances = new ItemEntry[5];
                for (int ni = 0; ni < noteItems.length; ni++) {
                    ItemEntry noteChance = new ItemEntry();
                    noteChance.setCount(0);
                    noteChance.setChance(0);
                    noteChance.setWeight(1);
                    noteChance.setItem(noteItems[ni]);
                    noteChance.setType(ItemType.valueOf("Note" + ni));
                    noteChances[ni] = noteChance;
                }
                allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{noteChances});
            } else {
                noteCount = 0;
            }
            // One reward entity per reward entry; a type listed twice gets two entities.
            ArrayList<ItemType> rewards = stage.getRewards();
            int rCount = rewards.size();
            rewardItems = new Entity[rCount];
            for (int ri = 0; ri < rCount; ri++) {
                rewardItems[ri] = itemFactory.createItem(rewards.get(ri));
            }
            
            spawnHandler = new WheelsStateListener(this);
            
            // list keeps each distinct entity once; range keeps every mood entry in mood order,
            // including each repeat of the shared switch.
            ArrayList<Entity> list = new ArrayList<Entity>();
            ArrayList<ItemEntry> range = new ArrayList<ItemEntry>();
            SparseArray<Mood> moods = director.getMoods();
            moods.size();
            // a single switch entity is shared by all switch entries
            Entity switchItem = null;

            // SparseArray keeps its keys sorted, so valueAt walks the moods in ascending key
            // order.
            for (int mi = 0; mi < moods.size(); mi++) {
                for (ItemEntry chance : moods.valueAt(mi).getItemChances()) {
                    ItemType type = chance.getType();
                    Entity item;
                    switch (type) {
                        // All Switch entries share one entity, created on first use; its loop
                        // listener is set again for every entry, each time to spawnHandler.
                        case Switch:
                            if (switchItem == null) {
                                switchItem = itemFactory.createItem(type);
                            }
                            ((LoopController) switchItem.getComponent(LoopController.typeId)).setListener(spawnHandler);
                            item = switchItem;
                            break;
                        default:
                            // Every other entry gets its own entity even when its type repeats, so
                            // two Glue entries make two Glue entities.
                            item = itemFactory.createItem(type);
                            break;
                    }
                    // Writes the entity back into the director's own entry, linking its chance
                    // data to this world's entity.
                    chance.setItem(item);
                    range.add(chance);
                    
                    // Skips an entity already collected, such as the shared switch on its second
                    // entry.
                    if (!list.contains(item)) {
                        list.add(item);
                    }
                    
                    // Get-or-create for the type's list; put runs every time, which after the
                    // first entry just rebinds the same list.
                    ArrayList<Entity> typeItems = itemsByType.get(type);
                    
                    if (typeItems == null) {
                        typeItems = new ArrayList<Entity>();
                    }
                    
                    if (!typeItems.contains(item)) {
                        typeItems.add(item);
                    }
                    
                    itemsByType.put(type, typeItems);
                }
            }
            
            // levelItems holds the distinct mood entities in first-seen order.
            levelItems = new Entity[list.size()];
            list.toArray(levelItems);
            if (stage.getInstrument() != null) {
                instrumentItem = itemFactory.createItem(stage.getInstrument());
            }
            
            cloudItem = itemFactory.createDust();
            
            background = itemFactory.createBackground(screenWidth / 2.0f, screenHeight / 2.0f, screenWidth, screenHeight);
            foreground = itemFactory.createCage(screenWidth / 2.0f, screenHeight / 2.0f, screenWidth, screenHeight);
            
            titleLabel = itemFactory.createComboText(screenWidth * 0.1f, screenHeight * 0.82f, Alignment.Center);
            // Shuffle timer at the top left, 2.5 percent in from the left and 93 percent up.
            shuffleTimerLabel = itemFactory.createScoreText(screenWidth * 0.025f, screenHeight * 0.93f, Alignment.Left);
            
            // In SHUFFLE mode the timer label starts from shuffleStartTime: 0 on first entry,
            // otherwise the director's main score stored by the last exit.
            if (activity.getModeManager().getMode() == GameMode.SHUFFLE) {
                Counter shuffleCounter = (Counter) shuffleTimerLabel.getComponent(Counter.typeId);
                shuffleCounter.setValue(shuffleStartTime);
                TextLayout shuffleLayout = (TextLayout) shuffleTimerLabel.getComponent(TextLayout.typeId);
                shuffleLayout.setPart(0, shuffleCounter.getValue());
                shuffleLayout.rebuild();
            }
            
            // Non-survival stages show the first objective's emblem 0.85 units left of the score
            // label; the fraction text itself is hidden when the main objective is a score
            // objective.
            if (!stage.isSurvival()) {
                scoreLabel = itemFactory.createFractionText(screenWidth * 0.9f, screenHeight * 0.93f);
                if (mainObjective.getObjective() == ObjectiveType.SCORE) {
                    scoreLabel.getRenderable().setVisible(false);
                }
                objectiveLabel = itemFactory.createEmblem(scoreLabel.position.x - 0.85f, scoreLabel.position.y, (Emblem) stage.getObjectives().get(0));
            }
            else {
                // Survival stages keep a hidden score label and show the saved best score plus a
                // NEW RECORD label instead.
                scoreLabel = itemFactory.createFractionText(screenWidth * 0.9f, screenHeight * 0.93f);
                scoreLabel.getRenderable().setVisible(false);
                survivalHighScore = activity.getSaveDataStore().getSurvivalHighScore(stage);
                bestLabel = itemFactory.createPoppingText("BEST\n" + survivalHighScore, gameFont, Colors.RECORD_TEXT);
                newRecordLabel = itemFactory.createPoppingText("NEW\nRECORD", gameFont, Colors.RECORD_TEXT);
                
                bestLabel.setPosition(screenWidth * 0.9f, screenHeight * 0.93f);
                TextLayout bestLabelLayout = (TextLayout) bestLabel.getComponent(TextLayout.typeId);
                // The BEST label is right-aligned to the view edge using the wider of its label
                // width and the score string's width at scale 0.75; with an 8-unit view and a
                // 1.2-unit width it sits at x 6.8.
                float labelWidth = bestLabelLayout.measureWidth(0.75f);
                float scoreWidth = bestLabelLayout.measureString(0.75f, String.valueOf(survivalHighScore));
                float width = labelWidth < scoreWidth ? scoreWidth : labelWidth;
                bestLabel.setPosition(screenWidth - width, screenHeight * 0.87f);
                newRecordLabel.setPosition(screenWidth * 0.9f, screenHeight * 0.87f);
            }
            
            hubLabel = itemFactory.createMultiplierText(screenWidth / 2.0f, screenHeight / 2.0f, Alignment.Center);
            
            fader = itemFactory.createGreetingText(Alignment.Center);
            
            // menuButton is the pipe entity: its spawner drives LaunchCallback, the closing circle
            // follows it and the opening overlay mask is centred on it.
            menuButton = itemFactory.createPipe();
            menuButton.getComponent(MagnetAttractor.typeId);
            
            Spawner menuButtonSpawner = (Spawner) menuButton.getComponent(Spawner.typeId);
            menuButtonSpawner.setListener(new LaunchCallback(this));
            
            // One BucketRecycler is shared by both rotor entities, which fill creates up front.
            BucketRecycler bucketRecycler = new BucketRecycler(this);
            
            rotorPool = new Pool<Entity>(new WheelFactory(this, bucketRecycler), 2);
            rotorPool.fill();
            
            TrayRecycler trayRecycler = new TrayRecycler(this);
            
            // Each spoke entity is made by BruceComponentFactory with one shared TrayRecycler.
            wheelSpokePool = new Pool<Entity>(new BruceComponentFactory(this, trayRecycler), wheel.getItems().length + 1);
            wheelSpokePool.fill();
            
            ListenerForwarder listenerForwarder = new ListenerForwarder(this);
            // Exactly one hold entity per platform, each wired to one shared ListenerForwarder.
            spokeHoldPool = new Pool<Entity>(new ComponentFactory(this, listenerForwarder), wheel.getItems().length);
            spokeHoldPool.fill();
            bubbleItems = new Entity[bubbleCount];
            
            // One disappear listener is shared by every confetti piece.
            BubbleDisappearListener confettiDisappearListener = new BubbleDisappearListener(this);
            
            // confetti pieces come in rows of three variants
            for (int b = 0; b < bubbleCount; b += rowSize - 1) {
                // b advances by rowSize - 1 = 3 and b2 picks variant 0 to 2, so 60 pieces make 20
                // full rows covering indices 0 to 59 once each; the b + b2 check cuts a short last
                // row if bubbleCount is not a multiple of three.
                for (int b2 = 0; b2 < rowSize - 1 && b + b2 < bubbleCount; b2++) {
                    Entity bubble = itemFactory.createConfetti(b2);
                    ((Transition) bubble.getComponent(Transition.typeId)).addListener(confettiDisappearListener);
                    bubbleItems[b + b2] = bubble;
                }
            }
            // The pool is sized for every piece and then given all of them as free, so no piece is
            // in use at start.
            bubblePool = new Pool<Entity>(bubbleCount);
            bubblePool.freeAll(bubbleItems);
            // Four ink entities, built only with the ink skeleton; each gets the shared disappear
            // listener and a WheelsResetListener on its sequence, which update advances one step
            // when the touch query returns that ink.
            if (assetsStore.getTyped("ink", Skeleton.class) != null) {
                inkItems = new Entity[4];
                
                InkDisappearListener inkDisappearListener = new InkDisappearListener(this);
                WheelsResetListener wheelsResetListener = new WheelsResetListener(this);
                
                // The literal 4 must stay equal to the array size and the pool size.
                for (int w = 0; w < 4; w++) {
                    Entity ink = itemFactory.createInk();
                    Transition inkTransition = (Transition) ink.getComponent(Transition.typeId);
                    SequenceController inkSequence = (SequenceController) ink.getComponent(SequenceController.typeId);
                    inkTransition.addListener(inkDisappearListener);
                    inkSequence.setListener(wheelsResetListener);
                    inkItems[w] = ink;
                }
                inkPool = new Pool<Entity>(4);
                inkPool.freeAll(inkItems);
            }
            
            if (assetsStore.getTyped("snowball", Skeleton.class) != null) {
                snowballItems = new Entity[snowballCount];
                
                SnowballDisappearListener snowballDisappearListener = new SnowballDisappearListener(this);
                
                // Each snowball gets two cues on its spawn event, a short woosh and a delayed hit,
                // both bound to this world.
                for (int w = 0; w < snowballCount; w++) {
                    Entity snowball = itemFactory.createSnowball();
                    ((Transition) snowball.getComponent(Transition.typeId)).addListener(snowballDisappearListener);
                    snowballItems[w] = snowball;
                    
                    AndroidSound snowballSpawnWoosh = assetsStore.getTyped("snowballSpawnWoosh", AndroidSound.class);
                    AndroidSound snowballSpawnHit = assetsStore.getTyped("snowballSpawnHit", AndroidSound.class);
                    
                    AnimationController snowballController = (AnimationController) snowball.getComponent(AnimationController.typeId);
                    snowballController.addEvent(
                            new ShortSoundCue(this, "spawn", snowballSpawnWoosh));
                    snowballController.addEvent(
                            new DelayedSoundCue(this, "spawn", snowballSpawnHit));
                }
                snowballPool = new Pool<Entity>(snowballCount);
                snowballPool.freeAll(snowballItems);
            }
            
            // Ten nut pools of three entities each follow; bindItemPool fills each pool through a
            // SpawnFactory of the given type and copies its entities into the matching array.
            nutPool = new Pool<Entity>(3);
            nutItems = new Entity[3];
            bindItemPool(ItemType.Nut, nutPool, nutItems);
            
            nutHatPool = new Pool<Entity>(3);
            nutHatItems = new Entity[3];
            bindItemPool(ItemType.NutHat, nutHatPool, nutHatItems);
            
            nutSweetPool = new Pool<Entity>(3);
            nutSweetItems = new Entity[3];
            bindItemPool(ItemType.NutSweet, nutSweetPool, nutSweetItems);
            
            nutCandyPool = new Pool<Entity>(3);
            nutCandyItems = new Entity[3];
            bindItemPool(ItemType.NutCandy, nutCandyPool, nutCandyItems);
            
            nutOpenPool = new Pool<Entity>(3);
            nutOpenItems = new Entity[3];
            bindItemPool(ItemType.NutOpen, nutOpenPool, nutOpenItems);
            
            nutCrownPool = new Pool<Entity>(3);
            nutCrownItems = new Entity[3];
            bindItemPool(ItemType.NutCrown, nutCrownPool, nutCrownItems);
            
            nutStarSilverPool = new Pool<Entity>(3);
            nutStarSilverItems = new Entity[3];
            bindItemPool(ItemType.NutStarSilver, nutStarSilverPool, nutStarSilverItems);
            
            nutStarGoldPool = new Pool<Entity>(3);
            nutStarGoldItems = new Entity[3];
            bindItemPool(ItemType.NutStarGold, nutStarGoldPool, nutStarGoldItems);
            
            nutStarRubyPool = new Pool<Entity>(3);
            nutStarRubyItems = new Entity[3];
            bindItemPool(ItemType.NutStarRuby, nutStarRubyPool, nutStarRubyItems);
            
            nutDiamondPool = new Pool<Entity>(3);
            nutDiamondItems = new Entity[3];
            bindItemPool(ItemType.NutDiamond, nutDiamondPool, nutDiamondItems);
            
            // Eight flames with chance 100, count 1 and weight 3, only when the pyro skeleton
            // exists.
            if (assetsStore.getTyped("pyroItem", Skeleton.class) != null) {
                flamePool = new Pool<Entity>(8);
                flameItems = new Entity[8];
                bindItemPool(ItemType.Flame, flamePool, flameItems);
                flameChances = new ItemEntry[8];
                
                for (int vi = 0; vi < flameItems.length; vi++) {
                    ItemEntry flameChance = new ItemEntry();
                    flameChance.setChance(100);
                    flameChance.setCount(1);
                    flameChance.setType(ItemType.Flame);
                    flameChance.setWeight(3);
                    flameChance.setItem(flameItems[vi]);
                    flameChances[vi] = flameChance;
                }
                allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{flameChances});
            }
            
            // each wizard needs two portals
            int portalCount = 0;
            // Two portals per Wizard entity in levelItems, so two wizards give four; with none,
            // the pool and array have size 0. Every level item needs an ItemObject component for
            // this count.
            for (Entity witem : levelItems) {
                portalCount = ((ItemObject) witem.getComponent(ItemObject.typeId)).getType() == ItemType.Wizard ? portalCount + 2 : portalCount;
            }
            
            // Without the portal skeleton, portalItems stays the empty default.
            if (assetsStore.getTyped("portalItem", Skeleton.class) != null) {
                portalPool = new Pool<Entity>(portalCount);            
                portalItems = new Entity[portalCount];
                bindItemPool(ItemType.Portal, portalPool, portalItems);
            }
            
            // Same count for WizardBlack: two black magic entities each.
            int blackMagicCount = 0;
            for (Entity witem : levelItems) {
                blackMagicCount = ((ItemObject) witem.getComponent(ItemObject.typeId)).getType() == ItemType.WizardBlack ? blackMagicCount + 2 : blackMagicCount;
            }
            
            if (assetsStore.getTyped("blackMagicItem", Skeleton.class) != null) {
                blackMagicPool = new Pool<Entity>(blackMagicCount);
                blackMagicItems = new Entity[blackMagicCount];
                bindItemPool(ItemType.BlackMagic, blackMagicPool, blackMagicItems);
                AndroidSound blackMagicDisappear = assetsStore.getTyped("blackMagicDisappear", AndroidSound.class);
                
                // Each black magic entity plays its disappear sound through a delayed cue on its
                // disappear event.
                for (int bmi = 0; bmi < blackMagicItems.length; bmi++) {
                    AnimationController blackMagicAnimation = (AnimationController) blackMagicItems[bmi].getComponent(AnimationController.typeId);
                    blackMagicAnimation.addEvent(new FloatDelaySoundCue(this, "disappear", blackMagicDisappear));
                }
            }
            
            // Created even without the turnip skeleton, since enter later walks this pool's
            // objects when building the update list.
            flowerPool = new Pool<Entity>(11);
            
            if (assetsStore.getTyped("turnipItem", Skeleton.class) != null) {
                // The flower entities exist only in the pool; each one's transition gets a
                // FlowerDisappearListener tied to that flower's own entry.
                Entity[] flowerItems = new Entity[11];
                bindItemPool(ItemType.Flower, flowerPool, flowerItems);
                flowerChances = new ItemEntry[11];
                
                for (int vi = 0; vi < flowerItems.length; vi++) {
                    ItemEntry flowerChance = new ItemEntry();
                    flowerChance.setChance(100);
                    flowerChance.setCount(1);
                    flowerChance.setType(ItemType.Flower);
                    flowerChance.setWeight(3);
                    flowerChance.setItem(flowerItems[vi]);
                    flowerChances[vi] = flowerChance;
                    Transition flowerTransition = (Transition) flowerItems[vi].getComponent(Transition.typeId);
                    flowerTransition.addListener(new FlowerDisappearListener(this, flowerChance));
                }
                // The entry pool starts with all eleven entries free.
                flowerChancePool = new Pool<ItemEntry>(flowerItems.length);
                flowerChancePool.freeAll(flowerChances);
                allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{flowerChances});
            }
            // Big flowers follow the flower pattern, gated on the onion skeleton and using
            // BigFlowerDisappearListener.
            bigFlowerPool = new Pool<Entity>(11);
            
            if (assetsStore.getTyped("onionItem", Skeleton.class) != null) {
                Entity[] bigFlowerItems = new Entity[11];
                bindItemPool(ItemType.BigFlower, bigFlowerPool, bigFlowerItems);
                bigFlowerChances = new ItemEntry[11];
                
                for (int vi = 0; vi < bigFlowerItems.length; vi++) {
                    ItemEntry bigFlowerChance = new ItemEntry();
                    bigFlowerChance.setChance(100);
                    bigFlowerChance.setCount(1);
                    bigFlowerChance.setType(ItemType.BigFlower);
                    bigFlowerChance.setWeight(3);
                    bigFlowerChance.setItem(bigFlowerItems[vi]);
                    bigFlowerChances[vi] = bigFlowerChance;
                    Transition bigFlowerTransition = (Transition) bigFlowerItems[vi].getComponent(Transition.typeId);
                    bigFlowerTransition.addListener(new BigFlowerDisappearListener(this, bigFlowerChance));
                }
                bigFlowerChancePool = new Pool<ItemEntry>(bigFlowerItems.length);
                bigFlowerChancePool.freeAll(bigFlowerChances);
                allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{bigFlowerChances});
            }
            
            // Giant flowers follow the same pattern, gated on the carrot skeleton and using
            // GiantFlowerDisappearListener.
            giantFlowerPool = new Pool<Entity>(11);
            
            if (assetsStore.getTyped("carrotItem", Skeleton.class) != null) {
                Entity[] carrotItems = new Entity[11];
                bindItemPool(ItemType.GiantFlower, giantFlowerPool, carrotItems);
                giantFlowerChances = new ItemEntry[11];
                
                for (int vi = 0; vi < carrotItems.length; vi++) {
                    ItemEntry carrotChance = new ItemEntry();
                    carrotChance.setChance(100);
                    carrotChance.setCount(1);
                    carrotChance.setType(ItemType.GiantFlower);
                    carrotChance.setWeight(3);
                    carrotChance.setItem(carrotItems[vi]);
                    giantFlowerChances[vi] = carrotChance;
                    Transition giantFlowerTransition = (Transition) carrotItems[vi].getComponent(Transition.typeId);
                    giantFlowerTransition.addListener(new GiantFlowerDisappearListener(this, carrotChance));
                }
                giantFlowerChancePool = new Pool<ItemEntry>(carrotItems.length);
                giantFlowerChancePool.freeAll(giantFlowerChances);
                allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{giantFlowerChances});
            }
            // Each zero-chance vegetable mood entry other than Bud gets a separate entity and
            // entry with chance 100 and the original count and weight, and consume is called on
            // the new entry: a Turnip entry with chance 0 and weight 2 becomes a Turnip bud entry
            // with chance 100 and weight 2.
            if (assetsStore.getTyped("budItem", Skeleton.class) != null) {
                ArrayList<Entity> budItemList = new ArrayList<Entity>();
                budChancePool = new Pool<ItemEntry>(list.size());
                for (ItemEntry chance : range) {
                    // The type is read from the entity's ItemObject component, not from the entry.
                    ItemType type = ((ItemObject) chance.getItem().getComponent(ItemObject.typeId)).getType();
                    if (chance.getChance() == 0 && type.isVegetable() && type.ID != ItemType.Bud.ID) {
                        Entity budItem = itemFactory.createItem(type);
                        ItemEntry budEntry = new ItemEntry();
                        budEntry.setChance(100);
                        budEntry.setCount(chance.getCount());
                        budEntry.setType(type);
                        budEntry.setWeight(chance.getWeight());
                        budEntry.setItem(budItem);
                        budEntry.consume();
                        BudDisappearListener budDisappearListener = new BudDisappearListener(this, budEntry);
                        ((Transition) budItem.getComponent(Transition.typeId)).addListener(budDisappearListener);
                        budChancePool.addNew(budEntry);
                        budItemList.add(budItem);
                    }
                }
                // Both arrays are sized from the pool's object count; the entity list and the pool
                // were filled in the same loop iteration for each match.
                if (budChancePool.getAllObjects() != null) {
                    budItems = new Entity[budChancePool.getAllObjects().size()];
                    budItemList.toArray(budItems);
                    budChances = new ItemEntry[budChancePool.getAllObjects().size()];
                    budChancePool.getAllObjects().toArray(budChances);
                    allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{budChances});
                } else {
                    budItems = new Entity[0];
                    budChances = new ItemEntry[0];
                }
            }
            
            // Same pattern for present contents: zero-chance mood entries that are not vegetables,
            // not Note types (judged by name prefix) and not Present.
            if (assetsStore.getTyped("presentItem", Skeleton.class) != null) {
                ArrayList<ItemEntry> presentEntries = new ArrayList<ItemEntry>();
                ArrayList<Entity> presentItemList = new ArrayList<Entity>();
                presentChancePool = new Pool<ItemEntry>(list.size());
                for (ItemEntry chance : range) {
                    ItemType type = ((ItemObject) chance.getItem().getComponent(ItemObject.typeId)).getType();
                    if (!type.toString().startsWith("Note") && chance.getChance() == 0 && !type.isVegetable()
                            && type.ID != ItemType.Present.ID) {
                        Entity presentItem = itemFactory.createItem(type);
                        ItemEntry presentEntry = new ItemEntry();
                        presentEntry.setChance(100);
                        presentEntry.setCount(chance.getCount());
                        presentEntry.setType(type);
                        presentEntry.setWeight(chance.getWeight());
                        presentEntry.setItem(presentItem);
                        presentEntry.consume();
                        PresentDisappearListener presentDisappearListener = new PresentDisappearListener(this, presentEntry);
                        ((Transition) presentItem.getComponent(Transition.typeId)).addListener(presentDisappearListener);
                        presentChancePool.addNew(presentEntry);
                        presentItemList.add(presentItem);
                    }
                }
                if (presentChancePool.getAllObjects() != null) {
                    presentChanceItems = new Entity[presentChancePool.getAllObjects().size()];
                    presentItemList.toArray(presentChanceItems);
                    presentChances = new ItemEntry[presentChancePool.getAllObjects().size()];
                    presentChancePool.getAllObjects().toArray(presentChances);
                    allChances = ArrayUtils.concat(allChances, new ItemEntry[][]{presentChances});
                } else {
                    presentChanceItems = new Entity[0];
                    presentChances = new ItemEntry[0];
                }
            }
            if (assetsStore.getTyped("gravityEffect", Skeleton.class) != null) {
                gravityItem = itemFactory.createGravityEffect();
            }
            
            // Objective coins sit along the bottom at y 0.5, 0.6 apart, starting so the row ends
            // 0.2 short of the right edge: three objectives on an 8-unit view give x 6.0, 6.6 and
            // 7.2. Each coin shows whether that objective index is completed in the save data.
            int obj_count = stage.getObjectives().size();
            float obj_icon_gap = 0.6f;
            float obj_icon_start = screenWidth - obj_icon_gap * obj_count - 0.2f;
            objectiveIcons = new Entity[obj_count];
            
            for (int os = 0; os < obj_count; os++) {
                Entity obj_item = itemFactory.createCoin(obj_icon_start, 0.5f, activity.getSaveDataStore().isObjectiveCompleted(this.getStage(), os));
                objectiveIcons[os] = obj_item;
                obj_icon_start += obj_icon_gap;
            }
            
            // The closing circle is created at 1.75 times the view width on each side and follows
            // menuButton; update ends the level once its drawn width reaches wheelEndX.
            wheelEndX = screenWidth + screenWidth * 0.75f;
            circleTransition = itemFactory.createCircle(screenWidth / 2.0f, screenHeight / 2.0f, screenWidth + screenWidth * 0.75f, screenWidth + screenWidth * 0.75f, Colors.TRANSITION);
            BoneFollower cfollower = (BoneFollower) circleTransition.getComponent(BoneFollower.typeId);
            cfollower.attachTo(menuButton);
            // The full-view inverse circle is opened around menuButton at the end of enter;
            // START_LEVEL waits until it is no longer drawable.
            transitionOverlay = itemFactory.createInverseCircle(screenWidth / 2.0f, screenHeight / 2.0f, screenWidth, screenHeight, Colors.TRANSITION);
            
            GameMenuListener handler = new GameMenuListener(this);
            
            // The pause menu is 40 percent of the view height and holds the back, restart and play
            // buttons at indices 0 to 2, paired with the quit, retry and play texts, each
            // reporting to one GameMenuListener.
            pauseMenu = new WheelBoard(screenWidth, screenHeight * 0.4f, touchHandler);
            List<Entity> pauseButtons = new ArrayList<Entity>();
            pauseButtons.add(itemFactory.createMenuButton("backButton"));         
            pauseButtons.add(itemFactory.createMenuButton("restartButton"));          
            pauseButtons.add(itemFactory.createMenuButton("playButton"));
            
            // Half of the first button's bounds radius, passed negated as the last argument of
            // each addWheel call.
            float yA = pauseButtons.get(0).getBounds().getRadius() / 2.0f;
            
            Entity pausePlayText = itemFactory.createNavMenuItemText(this.resources.getString(R.string.menu_play), menuFont, Colors.MENU_TEXT);
            Entity pauseRetryText = itemFactory.createNavMenuItemText(this.resources.getString(R.string.menu_retry), menuFont, Colors.MENU_TEXT);
            Entity pauseQuitText = itemFactory.createNavMenuItemText(this.resources.getString(R.string.menu_quit), menuFont, Colors.MENU_TEXT);
            
            pauseMenu.addWheel(pauseQuitText, pauseButtons.get(0), 0, handler, 0, -yA);
            pauseMenu.addWheel(pauseRetryText, pauseButtons.get(1), 1, handler, 0, -yA);
            pauseMenu.addWheel(pausePlayText, pauseButtons.get(2), 2, handler, 0, -yA);
            
            pauseMenu.getWorld().reset();
            pauseMenu.resizeWorld(0.0f, 0.0f);
            
            ResetStateListener stateResetter = new ResetStateListener(this);
            pauseButton = itemFactory.createMenuItem("pauseButton");
            
            // The in-game menu holds only the pause button, with ResetStateListener, connections
            // on, a fixed angle and no settling.
            gameMenu = new WheelBoard(0, 0, touchHandler);
            gameMenu.addWheel(pauseButton, null, 0, stateResetter, 0, 0);
            gameMenu.setUseConnections(true);
            gameMenu.disableRandomizeAngle();
            gameMenu.stopSettling();
            // In survival stages the pause button sits 0.4 units lower, under the BEST label area
            // at the top right.
            if (!stage.isSurvival()) {
                    pauseButton.setPosition(screenWidth - 0.6f, screenHeight - 0.9f);
            }
            else {
                    pauseButton.setPosition(screenWidth - 0.6f, screenHeight - 1.3f);
            }
            gameMenu.spawnWheels(0, 0);
            
            // One popping label per game-over word, arranged around the view centre 0.2 apart and
            // scaled to fit.
            this.gameOverLabels = new Entity[gameOverWords.length];
            int gameOverCount = this.gameOverWords.length;
            ItemArranger gameOverArranger = new ItemArranger(this.screenWidth / 2.0f, this.screenHeight / 2.0f);
            
            for (int go_i = 0; go_i < gameOverCount; go_i++) {
                this.gameOverLabels[go_i] = this.itemFactory.createPoppingText(gameOverWords[go_i], gameFont, Colors.GAME_OVER_TEXT);
                gameOverArranger.addItem(this.gameOverLabels[go_i]);
            }
            
            gameOverArranger.setOffset(this.screenWidth / 4.0f, this.screenHeight - gameOverArranger.getHeight());
            gameOverArranger.setSpacingX(0.2f);
            gameOverArranger.scaleToFit(0);
            gameOverArranger.arrange();
            
            // The stage title is three labels: realm name, a dash and stage name, all uppercased.
            stageNameLabels = new Entity[3];
            ItemArranger stageArranger = new ItemArranger(this.screenWidth / 2.0f, this.screenHeight / 2.0f);
            
            stageNameLabels[0] = itemFactory.createPoppingText(stage.getRealm().getName().toUpperCase(), gameFont, Colors.MENU_TEXT);
            stageNameLabels[1] = itemFactory.createPoppingText("-", gameFont, Colors.MENU_TEXT);
            stageNameLabels[2] = itemFactory.createPoppingText(stage.getName().toUpperCase(), gameFont, Colors.MENU_TEXT);
            
            stageArranger.addItem(stageNameLabels[0]);
            stageArranger.addItem(stageNameLabels[1]);
            stageArranger.addItem(stageNameLabels[2]);
            
            stageArranger.setOffset(this.screenWidth / 4.0f, this.screenHeight - stageArranger.getHeight());
            stageArranger.useSmallScale();
            stageArranger.setSpacingX(0.2f);
            stageArranger.arrange();
            
            // The gameMode passed to the constructor picks between the survival realm text and the
            // stage number.
            if (gameMode == GameMode.SURVIVAL) {
                 stageLabel = itemFactory.createPoppingText("Survival - " + this.getStage().getRealm().getName(), menuFont, Colors.MENU_TEXT);
            }
            else {
                 stageLabel = itemFactory.createPoppingText("Stage " + this.getStage().getNumber(), menuFont, Colors.MENU_TEXT);
            }
            stageLabel.setPosition(this.screenWidth / 2.0f, this.screenHeight - 0.4f);
            Tweener stageLabelTweener = (Tweener) stageLabel.getComponent(Tweener.typeId);
            stageLabelTweener.setLength(1.0f);
            
            // Splits the first objective's quantity label on spaces into one label per word, so a
            // three-word label gives three popping labels laid out in a row.
            if (stage.hasObjectives()) {
                ItemArranger objArranger = new ItemArranger(this.screenWidth / 2.0f, this.screenHeight);
                String[] objParts = ((Emblem) stage.getObjectives().get(0)).getQuantityLabel().split(" ");
            
                objectiveWordLabels = new Entity[objParts.length];

                for (int oi = 0; oi < objParts.length; oi++) {
                    String part = objParts[oi];
                    objectiveWordLabels[oi] = itemFactory.createPoppingText(part.toUpperCase(), gameFont, Colors.MENU_TEXT);
                    objArranger.addItem(objectiveWordLabels[oi]);
                }
                
                objArranger.setOffset(this.screenWidth / 4.0f, 0);
                objArranger.useSmallScale();
                objArranger.setSpacingX(0.2f);
                objArranger.arrange();
                
                // Icon and count sit one word height, measured at scale 0.75, below the view
                // centre.
                TextLayout objectiveTextLayout0 = (TextLayout) objectiveWordLabels[0].getComponent(TextLayout.typeId);
                objectiveTextLayout0.measureWidth(0.75f);
                float objHeight = objectiveTextLayout0.measureHeight(0.75f);

                objectiveIconLabel = itemFactory.createEmblem(this.screenWidth / 2.0f, this.screenHeight / 2.0f - objHeight, (Emblem) stage.getObjectives().get(0));
                objectiveCountLabel = itemFactory.createPoppingText("x " + mainObjective.getCount(), gameFont, Colors.MENU_TEXT);
                TextLayout objectiveTextLayout = (TextLayout) objectiveCountLabel.getComponent(TextLayout.typeId);
                
                // The count label is shifted right by half its width, putting its left edge at the
                // centre, and the icon sits 0.25 left of centre.
                float num_width = objectiveTextLayout.measureWidth(0.75f);
                objectiveCountLabel.setPosition(num_width / 2.0f + this.screenWidth / 2.0f, this.screenHeight / 2.0f - objHeight);
                objectiveIconLabel.setPosition(this.screenWidth / 2.0f - 0.25f, objectiveIconLabel.getPosition().y);
                
                // Pause-screen objective rows: the first is 1.15 below the top and each next one
                // 0.7 lower; the list spans 75 percent of the view, with coin, emblem and text
                // 0.6, 1.3 and 1.65 in from its left edge. On an 8-unit view: left edge 1, coin
                // 1.6, emblem 2.3, text from 2.65 and 4.35 wide.
                float ofsY = this.screenHeight - 1.15f;
                float maxWidth = this.screenWidth * 0.75f;
                float ofsX = this.screenWidth / 2.0f - maxWidth / 2.0f + 1.65f;
                float noteTextWidth = maxWidth - 1.65f;
                
                objectiveWords = new ArrayList<Entity>();
                objectiveMarks = new ArrayList<Entity>();
                objectiveTargets = new ArrayList<Entity>();
                float smallestScale = 0.75f;
                int si = 0;
                
                for (Emblem emblem : this.getStage().getObjectives()) {
                    Entity mark = itemFactory.createCoin(this.screenWidth / 2.0f - maxWidth / 2.0f + 0.6f, ofsY, activity.getSaveDataStore().isObjectiveCompleted(this.getStage(), si));
                    objectiveMarks.add(mark);

                    Entity target = itemFactory.createEmblem(this.screenWidth / 2.0f - maxWidth / 2.0f + 1.3f, ofsY, emblem);
                    objectiveTargets.add(target);
                    
                    String[] parts = emblem.getQuantityLabel().split(" ");
                    
                    ItemArranger noteArranger = new ItemArranger(noteTextWidth, 0);
                    noteArranger.setAlignment(com.cyverel.android.games.brucewheels.layout.Alignment.CENTER_HORIZONTAL);

                    for (int oi = 0; oi < parts.length; oi++) {
                        Entity label = itemFactory.createPoppingText(parts[oi], menuFont, Colors.MENU_TEXT);
                        label.getComponent(TextLayout.typeId);
                        noteArranger.addItem(label);
                        objectiveWords.add(label);
                    }
                    noteArranger.setSpacingX(0.07f);
                    // scaleToFit returns the scale that fits this row's words; the smallest over
                    // all rows is kept so every row can share it.
                    float newScale = noteArranger.scaleToFit(0.1f);
                    if (newScale < smallestScale) {
                        smallestScale = newScale;
                    }
                    noteArranger.setOffset(ofsX, ofsY);
                    noteArranger.arrange();

                    ofsY -= 0.7f;
                    si++;
                }
                
                // lay all objective words out again at the smallest common scale
                float noteStart = 0;
                // noteY holds the previous word's row; a change in y starts a new row with
                // noteStart back at 0.
                float noteY = 0;
                
                for (Entity textEntity : objectiveWords) {
                    Tweener tweener = (Tweener) textEntity.getComponent(Tweener.typeId);
                    // Each word's tweener length is set to the shared scale as well as its
                    // position.
                    tweener.setLength(smallestScale);
                    TextLayout textLayout = (TextLayout) textEntity.getComponent(TextLayout.typeId);
                    float halfWidth = textLayout.measureWidth(smallestScale) / 2.0f;
                    
                    if (textEntity.getPosition().y != noteY) {
                        noteStart = 0;
                        ofsY = textEntity.getPosition().y;
                    }
                    // Words are placed by their centres: the first at ofsX plus half its width,
                    // after which noteStart grows by one space plus the full word width. Words 1.0
                    // and 0.6 wide with a 0.2 space land at ofsX + 0.5 and ofsX + 1.5.
                    textEntity.setPosition(ofsX + halfWidth + noteStart, ofsY);
                    noteStart += textLayout.measureString(smallestScale, " ") + 2.0f * halfWidth;
                    noteY = textEntity.getPosition().y;
                }
            }
            
            // Scene items, in order: background, wheel, clock, platforms, level items, dust,
            // notes, hub label, inks, snowballs, ball, menuButton, spoke holds, lights and gravity
            // effect.
            List<Entity> sceneItemsList = new ArrayList<Entity>();
            sceneItemsList.add(background);
            sceneItemsList.add(wheel);
            if (clockItem != null) {
                sceneItemsList.add(clockItem);
            }
            for (Entity platform : platforms) {
                sceneItemsList.add(platform);
            }
            for (Entity levelItem : levelItems) {
                sceneItemsList.add(levelItem);
            }
            sceneItemsList.add(cloudItem);
            for (int ni = 0; ni < noteCount; ni++) {
                sceneItemsList.add(noteItems[ni]);
            }
            sceneItemsList.add(hubLabel);
            for (Entity inkItem : inkItems) {
                sceneItemsList.add(inkItem);
            }   
            for (Entity snowballItem : snowballItems) {
                sceneItemsList.add(snowballItem);
            }   
            sceneItemsList.add(ball);
            sceneItemsList.add(menuButton);
            for (Entity spokeHoldItem : spokeHoldPool.getAllObjects()) {
                sceneItemsList.add(spokeHoldItem);
            }
            for (Entity wheelSpoke : wheelSpokes) {
                sceneItemsList.add(wheelSpoke);
            }
            if (gravityItem != null) {
                sceneItemsList.add(gravityItem);
            }
            
            // Adds a TimeScale to each scene item that lacks one, so every scene item ends up with
            // one.
            final int objectCount = sceneItemsList.size();
            for (int i_o = 0; i_o < objectCount; i_o++) {
                if (sceneItemsList.get(i_o).getComponent(TimeScale.typeId) == null) {
                    TimeScale t = new TimeScale();
                    sceneItemsList.get(i_o).addComponent(t);
                }
            }
            sceneItems = new Entity[objectCount]; 
            sceneItemsList.toArray(sceneItems);
            
            // The director starts only after all its chance entries point at entities; physics and
            // touch lists are rebuilt from scratch on each enter.
            director.start();
            physics.clear();
            physics.addEntity(ball);
            physics.addEntities(platforms);
            touchHandler.clear();
            
            touchHandler.addObjects(pauseMenu.getWheels());
            touchHandler.addObjects(pauseButtons);
            touchHandler.addObject(pauseButton);
            touchHandler.addObjects(inkItems);
            
            // Glue, Carnivorous, CarnivorousRed and IceCube entities become touchable, both from
            // the mood entries and from the extra tables in allChances, such as buds and present
            // contents.
            for (ItemEntry levelItem : range) {
                if (levelItem.getType() == ItemType.Carnivorous || levelItem.getType() == ItemType.CarnivorousRed || levelItem.getType() == ItemType.Glue || levelItem.getType() == ItemType.IceCube) {
                    touchHandler.addObject(levelItem.getItem());
                }
            }
            for (ItemEntry levelItem : allChances) {
                if (levelItem.getType() == ItemType.Carnivorous || levelItem.getType() == ItemType.CarnivorousRed || levelItem.getType() == ItemType.Glue || levelItem.getType() == ItemType.IceCube) {
                    touchHandler.addObject(levelItem.getItem());
                }
            }
            // The shared switch is registered once, however many Switch entries it serves.
            if (switchItem != null) {
                touchHandler.addObject(switchItem);
            }
            // The order entities are added here becomes the order of updateItems and activeItems,
            // so update runs them in this order every frame.
            allItems = new ArrayList<Entity>();
            
            allItems.add(background);
            allItems.add(foreground);
            allItems.add(wheel);
            if (clockItem != null) {
                allItems.add(clockItem);
            }
            for (Entity platform : platforms) {
                allItems.add(platform);
            }
            if (instrumentItem != null) {
                allItems.add(instrumentItem);
            }
            for (Entity nutItem : nutItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutHatItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutSweetItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutCandyItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutCrownItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutOpenItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutStarSilverItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutStarRubyItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutStarGoldItems) {
                allItems.add(nutItem);
            }
            for (Entity nutItem : nutDiamondItems) {
                allItems.add(nutItem);
            }
            for (int ni = 0; ni < noteCount; ni++) {
                allItems.add(noteItems[ni]);
            }
            for (Entity rewardItem : rewardItems) {
                allItems.add(rewardItem);
            }
            // Present-content, bud and flower slots may hold null and are skipped.
            for (Entity presentChanceItem : presentChanceItems) {
                if (presentChanceItem != null) {
                    allItems.add(presentChanceItem);
                }                
            }            
            for (Entity levelItem : levelItems) {
                allItems.add(levelItem);
            }
            for (Entity budItem : budItems) {
                if (budItem != null) {
                    allItems.add(budItem);
                }
            }
            for (Entity cfItem : flowerPool.getAllObjects()) {
                if (cfItem != null) {
                    allItems.add(cfItem);
                }
            }
            for (Entity cfItem : bigFlowerPool.getAllObjects()) {
                if (cfItem != null) {
                    allItems.add(cfItem);
                }
            }
            for (Entity carrotItem : giantFlowerPool.getAllObjects()) {
                if (carrotItem != null) {
                    allItems.add(carrotItem);
                }
            }
            for (Entity presentItem : presentItems) {
                allItems.add(presentItem);
            }
            for (Entity portalItem : portalItems) {
                allItems.add(portalItem);
            }
            for (Entity flameItem : flameItems) {
                allItems.add(flameItem);
            }
            for (Entity blackMagicItem : blackMagicItems) {
                allItems.add(blackMagicItem);
            }
            for (Entity rotorItem : rotorPool.getAllObjects()) {
                allItems.add(rotorItem);
            }
            for (Entity wheelSpoke : wheelSpokePool.getAllObjects()) {
                allItems.add(wheelSpoke);
            }
            
            allItems.add(hubLabel);
            allItems.add(cloudItem);
            allItems.add(ball);
            allItems.add(menuButton);
            
            for (Entity spokeHoldItem : spokeHoldPool.getAllObjects()) {
                allItems.add(spokeHoldItem);
            }
            for (Entity bubble : bubbleItems) {
                allItems.add(bubble);
            }
            for (Entity wheelSpoke : wheelSpokes) {
                allItems.add(wheelSpoke);
            }
            if (gravityItem != null) {
                allItems.add(gravityItem);
            }
            for (Entity inkItem : inkItems) {
                allItems.add(inkItem);
            }
            for (Entity snowballItem : snowballItems) {
                allItems.add(snowballItem);
            }
            
            allItems.add(fader);
            allItems.add(titleLabel);
            allItems.add(shuffleTimerLabel);
            // scoreLabel exists in both branches above and is added for every stage.
            allItems.add(scoreLabel);
            if (!stage.isSurvival()) {
                allItems.add(objectiveLabel);
            }
            else {
                allItems.add(newRecordLabel);
                allItems.add(bestLabel);
            }
            
            // A non-survival stage must have objectives here, because objectiveIconLabel,
            // objectiveCountLabel and objectiveWordLabels are created only under hasObjectives.
            if (!stage.isSurvival()) {
                allItems.add(objectiveIconLabel);
                allItems.add(objectiveCountLabel);
                for (int oi = 0; oi < objectiveIcons.length; oi++) {
                    allItems.add(objectiveIcons[oi]);
                }
                for (Entity label : objectiveWordLabels) {
                    allItems.add(label);
                }
            }
            
            for (Entity gameOverLabel : gameOverLabels) {
                allItems.add(gameOverLabel);
            }
            
            allItems.add(this.pauseButton);
            allItems.add(circleTransition);
            allItems.add(transitionOverlay);
            
            for (Entity stageName : stageNameLabels) {
                allItems.add(stageName);
            }
            allItems.add(stageLabel);
            
            if (stage.hasObjectives()) {
                for (Entity od : objectiveWords) {
                    allItems.add(od);
                }
                for (Entity od : objectiveTargets) {
                    allItems.add(od);
                }
                for (Entity od : objectiveMarks) {
                    allItems.add(od);
                }
            }
            
            for (Entity mi : pauseButtons) {
                allItems.add(mi);
            }
            List<Entity> pauseItems = pauseMenu.getWheels();
            for (Entity pi : pauseItems) {
                allItems.add(pi);
            }
            
            // entities that keep updating while the game is paused
            pauseOverlayItems = new ArrayList<Entity>();
            // The stage label comes first, then the objective rows, then the pause menu buttons
            // and wheels.
            pauseOverlayItems.add(stageLabel);

            if (stage.hasObjectives()) {
                for (Entity od : objectiveWords) {
                    pauseOverlayItems.add(od);
                }
                for (Entity od : objectiveTargets) {
                    pauseOverlayItems.add(od);
                }
                for (Entity od : objectiveMarks) {
                    pauseOverlayItems.add(od);
                }
            }
            for (Entity mi : pauseButtons) {
                pauseOverlayItems.add(mi);
            }
            for (Entity mi : pauseItems) {
                pauseOverlayItems.add(mi);
            }
            
            // Both states start at START_LEVEL; the overlay mask then opens around menuButton at
            // transitionSpeed.
            gameState = GameState.START_LEVEL;
            previousState = GameState.START_LEVEL;
            RadialMaskController overlayMask = (RadialMaskController) transitionOverlay.getComponent(RadialMaskController.typeId);
            overlayMask.setSpeed(transitionSpeed);
            overlayMask.setTarget(menuButton);
            overlayMask.expand();
            
            // Title labels appear at delay 0, objective words at 200 and objective coins at 1000.
            // The icon label waits one 200 step per word and the count one step more, so three
            // words give 600 and 800.
            textAnimator.place(stageNameLabels, 0);
            
            if (stage.hasObjectives()) {
                textAnimator.place(objectiveWordLabels, 200);
                textAnimator.place(objectiveIcons, 1000);
                Spawner objectiveSpawner = (Spawner) objectiveIconLabel.getComponent(Spawner.typeId);
                objectiveSpawner.setDelay(objectiveWordLabels.length * 200);
                objectiveSpawner.showInPlace();
                Spawner objectiveCountSpawner = (Spawner) objectiveCountLabel.getComponent(Spawner.typeId);
                objectiveCountSpawner.setDelay((objectiveWordLabels.length + 1) * 200);
                objectiveCountSpawner.showInPlace();
            }
            
            if (stage.hasObjectives()) {
                ((Spawner) objectiveLabel.getComponent(Spawner.typeId)).showInPlace();
            }
            
            // An animated background is placed with delay 1000.
            if (this.background.getComponent(AnimationController.typeId) != null) {
                List<Entity> backgroundItems = new ArrayList<Entity>();
                backgroundItems.add(background);
                textAnimator.placeInRow(backgroundItems, 1000, 1000);
            }
            
            // Both arrays are filled from the same list, and then the list is emptied.
            updateItems = new Entity[allItems.size()];
            activeItems = new Entity[allItems.size()];
            allItems.toArray(updateItems);
            allItems.toArray(activeItems);
            allItems.clear();
            buildRoot();
            // Music starts at its default volume and normal rate; the sound meter gets sensitivity
            // 0.5 during play, and exit sets it to 2.0.
            activity.getStageSelector().playGameMusic();
            AndroidAudio audioEngine = (AndroidAudio) activity.getAudio();
            audioEngine.setTargetRate(1.0F);
            final float musicVolume = audioEngine.getMusic().getDefaultVolume();
            audioEngine.fadeMusicTo(musicVolume, musicVolume);
            activity.getSoundMeter().setSensitivity(0.5f);
            
            // System.gc is only a request to the VM.
            Log.i("GameWorld", "Initialized. Suggesting VM to run garbage collection.");
            System.gc();
        }
        
        /**
         * Gives the pool a SpawnFactory for type whose entities report disappearance to a
         * DisappearRemover bound to this pool, fills the pool, then copies its entities into
         * items; items must be sized to the pool's capacity for the copy to fill it.
         */
        private void bindItemPool(ItemType type, Pool<Entity> pool, Entity[] items) {
            DisappearRemover disappearListener = new DisappearRemover(this, pool);
            pool.setFactory(new SpawnFactory(this, type, disappearListener));
            pool.fill();
            pool.getAllObjects().toArray(items);
        }     

	/**
	 * Undoes enter: resets the audio rate and stops all sounds, sets sound meter sensitivity to
	 * 2.0, flips the gravity sensor, empties the update and actor arrays, clears physics and
	 * touch, and sets the state to UNINITIALIZED. In SHUFFLE mode it stores the director's scores
	 * for the next enter.
	 */
	@Override
	public final void exit() {
            super.exit();
            ((AndroidAudio) this.activity.getAudio()).setTargetRate(1.0F);
            ((AndroidAudio) this.activity.getAudio()).stopAll();
            ((AndroidAudio) this.activity.getAudio()).stopAll();
            activity.getSoundMeter().setSensitivity(2.0f);
            gravitySensor.flip();
            updateItems = new Entity[0];
            activeItems = new Entity[0];
            physics.clear();
            touchHandler.clear();
            multiplierLoopPlayer.play();
            gameState = GameState.UNINITIALIZED;
            // Achieved flags are cleared on each exit, so the next enter starts with no objective
            // achieved.
            if (stage.hasObjectives()) {
                for (Emblem obj : stage.getObjectives()) {
                    obj.clearAchieved();
                }
            }
            if (activity.getModeManager().getMode() == GameMode.SHUFFLE) {
                this.shuffleStartTime = director.getMainScore();
                this.shuffleEndTime = director.getSecondaryScore();
            }
	}
        
	/**
	 * Per-frame step. Releasing MENU or BACK pauses when allowed; then the state switch decides
	 * how much runs. RUNNING, REWARD_COLLECT and GAME_OVER_PREPARE go straight to the full
	 * simulation; START_LEVEL and END_LEVEL first check whether the closing circle is complete;
	 * paused, game-over, transition, quit and restart states do their own reduced work and return.
	 */
	@Override
	public final void update(float delta) {
            // The returned lists are not kept; key events are read from inputEvents below.
            input.getTouchEvents();
            input.getKeyEvents();
            gravitySensor.update(delta);
            final int eventCount = inputEvents.size();
            for (int i = 0; i < eventCount; i++) {
                KeyEvent2 event = inputEvents.get(i);
                // canPause is checked again for each event, so a second such event in the same
                // frame finds PAUSED and does nothing.
                if (canPause() && (event.keyCode == KeyEvent.KEYCODE_MENU || event.keyCode == KeyEvent.KEYCODE_BACK) && event.type == KeyEvent.ACTION_UP) {
                    pauseGame();
                }
            }
            
            // The label lets the running states skip the circle-completion check with break
            // mainUpdate, while a plain break leaves only the switch.
            mainUpdate: {
                switch (gameState) {
                    case RUNNING:
                    case REWARD_COLLECT:
                    case GAME_OVER_PREPARE:
                        break mainUpdate;
                    case START_LEVEL:
                        // Nothing happens until the opening overlay has finished and is no longer
                        // drawn.
                        if (!((Renderable) transitionOverlay.getComponent(Renderable.typeId)).isDrawable()) {
                            Spawner menuSpawner = (Spawner) menuButton.getComponent(Spawner.typeId);
                            Projectile ballProjectile = (Projectile) ball.getComponent(Projectile.typeId);
                            DriftComponent ballDrift = (DriftComponent) ball.getComponent(DriftComponent.typeId);
                            
                            // Keeps waiting while neither menuButton is spawning nor the ball
                            // drifts, or while the ball is still flying as a projectile.
                            if ((!menuSpawner.isSpawning() && !ballDrift.isEnabled()) || ballProjectile.isEnabled()) {
                                break;
                            }
                            
                            if (stage.hasObjectives()) {
                                Spawner objectiveCountSpawner = (Spawner) objectiveCountLabel.getComponent(Spawner.typeId);
                                SpawnListener spawnCallback = new SpawnCallback(this, objectiveCountSpawner);
                                
                                // While the count label's spawner is still spawning, the callback is
                                // registered as its listener; otherwise it is called at once.
                                // Either way the state becomes RUNNING in this same frame.
                                if (objectiveCountSpawner.isSpawning()) {
                                    objectiveCountSpawner.setListener(spawnCallback);
                                }
                                else {
                                    spawnCallback.onSpawnFinish(objectiveCountLabel, objectiveCountSpawner);
                                }                                
                            }
                            else {
                                // Without objectives the stage name labels are handed to
                                // scoreCounter and the state moves straight to RUNNING.
                                this.scoreCounter.layout(this.stageNameLabels);
                                activity.getSaveDataStore().getSurvivalHighScore(stage);
                            }
                            gameState = GameState.RUNNING;
                        }
                        break;
                    case END_LEVEL:
                        break;
                    case PAUSED:
                    // While paused the world is frozen: only the fade, overlay entities, pause
                    // button and both menus update, and the return skips collisions, touch
                    // handling, the microphone and the game-over check.
                    case PAUSE_END: {
                        updateFade(delta);
                        final int itemCount = this.pauseOverlayItems.size();
                        for (int i = 0; i < itemCount; i++) {
                            this.pauseOverlayItems.get(i).update(delta);
                        }
                        this.pauseButton.update(delta);
                        this.pauseMenu.update();
                        this.gameMenu.update();
                        return;
                    }
                    // After game over every entity still updates under the grey-out, but
                    // collisions, touches and the microphone are skipped.
                    case GAME_OVER:
                        updateFade(delta);
                        for (Entity entity : updateItems) {
                            entity.update(delta);
                        }
                        this.pauseMenu.update();
                        return;
                    // While the closing transition runs, only overlay entities, labels, the pause
                    // menu and the overlay mask update; the mask's listener moves the state on.
                    case TRANSITION_FINISH: {
                        final int pauseCount = this.pauseOverlayItems.size();
                        for (int i = 0; i < pauseCount; i++) {
                            this.pauseOverlayItems.get(i).update(delta);
                        }
                        for (Entity gameOverLabel : gameOverLabels) {
                            gameOverLabel.update(delta);
                        }
                        for (Entity stageNameLabel : stageNameLabels) {
                            stageNameLabel.update(delta);
                        }
                        this.pauseMenu.update();
                        transitionOverlay.update(delta);
                        return;
                    }
                    // Runs every frame the state lasts, handing control to the screen lifecycle.
                    case QUIT:
                        this.sceneListener.pause();
                        return;
                    case RESTART:
                        this.sceneListener.start();
                        return;
                    default:
                        return;
                }
                // the closing circle has covered the screen: leave the level
                if (circleTransition.getRenderable().isDrawable() && circleTransition.getRenderable().getWidth() >= this.wheelEndX) {
                    // The screen is stopped before gameFlow is told the level has ended.
                    this.sceneListener.stop();
                    gameFlow.onLevelEnd(this);
                    return;
                }
            }
            this.pauseMenu.update();
            this.gameMenu.update();
            
            // Only the first platform hit per frame counts as a bounce.
            final List<Entity> sceneHits = this.physics.getCollisions(this.ball);
            final int sceneHitCount = sceneHits.size();
            for (int h = 0; h < sceneHitCount; h++) {
                Entity ent = sceneHits.get(h);
                if (ent.getBounds().getCategory() == EntityKind.Platform.bit) {
                    this.director.onItemBounce(ent);
                    break;
                }
            }
            
            // Each touched ink entity advances its sequence by one step.
            final List<Entity> inkHits = this.touchHandler.getObjectsAt(4);
            final int inkCount = inkHits.size();
            for (int h = 0; h < inkCount; h++) {
                Entity inkItem = inkHits.get(h);
                if (inkItem.getBounds().getCategory() == EntityKind.Ink.bit) {
                    ((SequenceController) inkItem.getComponent(SequenceController.typeId)).advanceStep();
                }
            }
            
            final List<Entity> catcherHits = this.touchHandler.getObjectsAt(8);
            final int catcherCount = catcherHits.size();
            for (int h = 0; h < catcherCount; h++) {
                Entity catcher = catcherHits.get(h);

                // A catcher holding this ball is released on each touch; once its index is 0 or
                // less it is collected and the ball relaunched from it. Each of these types must
                // carry an ItemController or a TapLoopController.
                if (catcher.getBounds().getCategory() == EntityKind.Enemy.bit) {
                    ItemObject catcherObject = (ItemObject) catcher.getComponent(ItemObject.typeId);
                    
                    if (catcherObject.getType() == ItemType.Carnivorous || catcherObject.getType() == ItemType.CarnivorousRed ||
                            catcherObject.getType() == ItemType.IceCube) {
                        Scene scene = (Scene) catcher.getComponent(ItemController.typeId);
                        if (scene == null) {
                            scene = (Scene) catcher.getComponent(TapLoopController.typeId);
                        }
                        
                        if (scene.getScene() == ball) {
                            scene.release();
                            if (scene.getIndex() <= 0) {
                                director.tryCollect(catcher);
                                releaseBall(catcher);
                            }
                        }
                    }
                }
            }
	
            final List<Entity> pointerHits = this.touchHandler.getObjectsAt(7);
            final int hitCount = pointerHits.size();
            for (int h = 0; h < hitCount; h++) {
                Entity ent = pointerHits.get(h);
                final Bounds b = ent.getBounds();
                if (b.getCategory() != EntityKind.Enemy.bit) {
                    continue;
                }
                final ItemType type = ((ItemObject) ent.getComponent(ItemObject.typeId)).getType();
                switch (type) {
                    // Glue holding the ball registers one hit per frame it is touched; once no
                    // hits remain or the target is cleared, the drag input resets, the glue is
                    // collected and the ball relaunched.
                    case Glue: {
                        LoopHitController hitController = (LoopHitController) ent.getComponent(LoopHitController.typeId);
                        if (hitController.getHitTarget() == this.ball) {
                            TouchEvent position = b.getPosition();
                            TouchEvent touchEvent = hitController.getDragInput();
                            // Three separate checks on the same pointer: while it is up the drag
                            // input snaps to the glue's position, while it is down the touch is
                            // dragged along the drag vector, and if it is still up the input is
                            // reset.
                            if (!this.touchHandler.isTouchDown(touchEvent.pointer)) {
                                hitController.setDragInput(position);
                            }
                            if (this.touchHandler.isTouchDown(touchEvent.pointer)) {
                                this.touchHandler.dragTouch(touchEvent, hitController.getDragVector(), touchEvent);
                            }
                            if (!this.touchHandler.isTouchDown(touchEvent.pointer)) {
                                hitController.resetDragInput();
                            }
                            hitController.releaseDrag();
                            hitController.registerHit();
                            if (hitController.getHitsLeft() > 0 && hitController.getHitTarget() != null) {
                                break;
                            }
                            hitController.resetDragInput();
                            this.director.tryCollect(ent);
                            releaseBall(ent);
                        }
                        break;
                    }
                    // Switch uses the same pointer handling as Glue with its own transform and
                    // velocity, then checkLoop tests the loop.
                    case Switch: {
                        LoopController loopController = (LoopController) ent.getComponent(LoopController.typeId);
                        TouchEvent position = b.getPosition();
                        TouchEvent touchEvent = loopController.getTransform();
                        if (!this.touchHandler.isTouchDown(touchEvent.pointer)) {
                            loopController.applyTransform(position);
                        }
                        if (this.touchHandler.isTouchDown(touchEvent.pointer)) {
                            this.touchHandler.dragTouch(touchEvent, loopController.getVelocity(), touchEvent);
                        }
                        loopController.checkLoop();
                        break;
                    }
                    default:
                        break;
                }
            }
            
            // blowing into the microphone puts out the flames
            SoundMeter soundMeter = activity.getSoundMeter();
            // A reading is handled only if it is newer than the last one seen.
            long lastUpdate = soundMeter.getLastUpdate();
            if (lastUpdate > this.lastMicTime) {
                this.lastMicTime = lastUpdate;
                soundMeter.getSmoothedAmplitude();
                final double max = SoundMeter.getMaxSmoothed();
                final double amp = soundMeter.getAmplitude();
                final float freq = soundMeter.getFrequency();
                
                // A blow must be both loud and low: an amplitude of at least half the maximum
                // smoothed amplitude and a frequency of 400 Hz or less. With a maximum of 0.8, the
                // amplitude must reach 0.4. Silence (amplitude 0) is never a blow.
                if (amp > 0 && amp >= 0.5 * max && freq <= 400.0F) {
                    // Logs the amplitude, its threshold and the frequency before putting the
                    // flames out.
                    Log.i("MIC", "inst:" + String.valueOf(amp) + " limit:" + String.valueOf(max * 0.5) + " freq:" + String.valueOf(freq));
                    this.director.collectFlames();
                }
            }
            
            // The director updates before the entities each frame.
            this.director.update(delta);
            for (Entity entity : updateItems) {
                entity.update(delta);
            }
	
            ball.getRenderable();
            final float ballX = ball.getPosition().x;
            final float ballY = ball.getPosition().y;
            // The ball counts as off screen once its centre is more than 0.225 past any edge; on
            // an 8-unit wide view that is x above 8.225 or below -0.225.
            boolean ballOnscreen = !(ballX - 0.225f > screenWidth) && !(ballY - 0.225f > screenHeight) && !(ballX + 0.225f < 0.0f) && !(0.225f + ballY < 0.0f);
            
            // Losing the ball ends the game except while the level is starting or ending: the ball
            // is hidden, the pause menu and game-over words appear, lose music and sound play, the
            // wheel spins up to 6 and survival scores are saved.
            if (!ballOnscreen && gameState != GameState.START_LEVEL && gameState != GameState.END_LEVEL) {
                ball.disableComponents();
                ((Renderable) ball.getComponent(Renderable.typeId)).setAlpha(0);
                pauseMenu.releaseWaiting();
                this.updatePauseMenu();
                this.gameMenu.disappearWheels();
                activity.getStageSelector().playGameOverMusic();
                ((AndroidAudio) this.activity.getAudio()).playSound(this.loseSound, 1.0F);
                this.textAnimator.place(this.gameOverLabels, 0);
                wheel.setTargetSpeed(6.0f);
                multiplierLoopPlayer.play();
                // Only survival mode saves a score here, writing and persisting it at once.
                if (activity.getModeManager().getMode() == GameMode.SURVIVAL) {
                    this.activity.getSaveDataStore().setSurvivalScore(this);
                    this.activity.getSaveDataStore().save();
                }
                
                // The state changes before gameFlow is notified, so the callback sees GAME_OVER.
                gameState = GameState.GAME_OVER;
                gameFlow.onGameOver(this);
            }
	}
        
        // puts the ball just in front of the collected item and sends it back to the wheel
        private void releaseBall(Entity item) {
            // With the item at (5, 4) and the wheel at (4, 4), the direction is (1, 0) scaled to
            // 0.5, so the ball lands at (4.5, 4); zeroing velocity leaves the projectile launch as
            // its only motion.
            Vector2 newPos = new Vector2(item.getPosition().x, item.getPosition().y);
            Vector2 collectDir = new Vector2(item.getPosition().x, item.getPosition().y);
            collectDir.subtract(wheel.getPosition()).normalize().scale(0.5f);
            newPos.subtract(collectDir);
            this.ball.setPosition(newPos.x, newPos.y);
            this.ball.velocity.x = 0;
            this.ball.velocity.y = 0;
            Projectile p = (Projectile) this.ball.getComponent(Projectile.typeId);
            ((Spawner) this.ball.getComponent(Spawner.typeId)).showInPlace();
            // Shows the ball where it stands and launches it toward the wheel centre over
            // timeToWheelCenter.
            p.launch(wheel.getPosition(), timeToWheelCenter);
        }
	
	/**
	 * Disposal pauses the game, which takes effect only when canPause allows it.
	 */
	@Override
	public final void dispose() {
            super.dispose();
            pauseGame();
	}
        
        /**
         * Does nothing when canPause is false. Otherwise it stores the current state, switches to
         * PAUSED, lowers music to 85 percent of its default, plays the clock loop handle if the
         * clock is looping, and shows the pause menu and overlay.
         */
        public final void pauseGame() {
            if (canPause()) {
                gameMenu.disappearWheels();
                // previousState is what PAUSE_END restores in updateFade.
                previousState = gameState;
                gameState = GameState.PAUSED;
                
                AndroidAudio audioEngine = (AndroidAudio) this.activity.getAudio();
                final float musicVolume = audioEngine.getMusic().getDefaultVolume();
                audioEngine.fadeMusicTo(0.85F * musicVolume, musicVolume);
                
                if (clockItem != null && ((AnimationController) clockItem.getComponent(AnimationController.typeId)).isPlaying("loop")) {
                    clockLoopPlayer.play();
                }
                this.updatePauseMenu();
            }
        }
        
        /**
         * Only lowers music to 85 percent of its default, and only while PAUSED; it does not
         * change gameState.
         */
        public final void resumeGame() {
            if (gameState == GameState.PAUSED) {
                AndroidAudio audioEngine = (AndroidAudio) this.activity.getAudio();
                audioEngine.setMusicVolume(audioEngine.getMusic().getDefaultVolume() * 0.85F);
            }
        }
        
        /**
         * Pausing is refused while already paused, while a transition finishes, while a level
         * starts, before enter, and while the pause menu is shown.
         */
        private boolean canPause() {
            return gameState != GameState.PAUSED && gameState != GameState.TRANSITION_FINISH && gameState != GameState.START_LEVEL && gameState != GameState.UNINITIALIZED && !pauseMenu.isShown();
        }
        
        /**
         * Spawns the pause menu wheels in every case, including game over; the stage label and
         * objective rows appear only when PAUSED.
         */
        private void updatePauseMenu() {
            pauseMenu.spawnWheels(200, 200);
            
            if (gameState == GameState.PAUSED) {
                ((Spawner) this.stageLabel.getComponent(Spawner.typeId)).showInPlace();
                
                if (stage.hasObjectives()) {
                    textAnimator.placeInRow(objectiveWords, 200, 200);
                    textAnimator.placeInRow(objectiveTargets, 200, 200);
                    textAnimator.placeInRow(objectiveMarks, 200, 200);
                }
            }
        }
        
        // greys out everything but the pause overlay while paused or after game over
        private void updateFade(float delta) {
            // On the first frame of a fade, each drawn entity outside the overlay, pause button
            // and record labels has its colour saved; every later frame blends the saved colour
            // toward grey by fadeAmount, so white at fadeAmount 0.5 becomes 0.75 grey. At game
            // over that first frame also disables any enabled ScaleFader.
            int count = updateItems.length;
            
            for (int i = 0; i < count; i++) {
                Renderable itemRenderable = updateItems[i].getRenderable();
                float[] itemColor = itemRenderable.getColor();
                
                // Entities excluded here keep full colour during the grey-out.
                if (itemRenderable.isDrawable() && !this.pauseOverlayItems.contains(updateItems[i]) && updateItems[i] != this.pauseButton && updateItems[i] != newRecordLabel && updateItems[i] != bestLabel) {
                    if (!fading) {
                        ScaleFader scaleFader = (ScaleFader) updateItems[i].getComponent(ScaleFader.typeId);
                        
                        if (gameState == GameState.GAME_OVER && scaleFader != null && scaleFader.isEnabled()) {
                            scaleFader.setEnabled(false);
                        }
                        // The RGB average is compared with fadeColor's 0.5: (0.4, 0.4, 0.4) is
                        // skipped and keeps its colour, while (1, 0.2, 0.6) with average 0.6 is
                        // saved and faded.
                        if ((itemColor[0] + itemColor[1] + itemColor[2]) / 3.0f <= (fadeColor[0] + fadeColor[1] + fadeColor[2]) / 3.0f) {
                            continue;
                        }
                        // Reuses the entity's saved array if one exists, otherwise a new one.
                        float[] savedColor = savedColors.get(updateItems[i].getId(), new float[4]);
                        Colors.copy(itemColor, savedColor);
                        savedColors.put(updateItems[i].getId(), savedColor);
                    }
                    float[] savedColor = savedColors.get(updateItems[i].getId());
                    if (savedColor != null) {
                        Colors.interpolate(savedColor, fadeColor, fadeAmount, itemColor);
                        // Alpha comes from the saved colour, so only RGB is greyed.
                        itemColor[3] = savedColor[3];
                    }
                }
            }
            
            // fadeAmount rises by 2 per second and stops at 1, so a full grey-out takes half a
            // second.
            if (gameState == GameState.PAUSED || gameState == GameState.GAME_OVER) {
                fading = true;
                fadeAmount += 2.0f * delta;
                if (fadeAmount > 1.0f) {
                    fadeAmount = 1.0f;
                }
                return;
            }
            // PAUSE_END restores previousState, music and the game menu on the frame that finds
            // fadeAmount already at 0, one frame after the decrement clamped it there and cleared
            // savedColors; the clock loop restarts only if the clock is looping and its sound is
            // not playing.
            if (gameState == GameState.PAUSE_END) {
                if (fadeAmount == 0) {
                    fading = false;
                    gameState = previousState;
                    AndroidAudio audioEngine = (AndroidAudio) this.activity.getAudio();
                    final float musicVolume = audioEngine.getMusic().getDefaultVolume();
                    audioEngine.fadeMusicTo(musicVolume, musicVolume);
                    gameMenu.spawnWheels(0, 0);
                    if (clockItem != null && ((AnimationController) clockItem.getComponent(AnimationController.typeId)).isPlaying("loop") && !clockLoop.isPlaying()) {
                        clockLoop.play(1.0f, 1, true, 1.0f, clockLoopPlayer);
                    }
                }

                fadeAmount -= 2.0f * delta;
                if (fadeAmount < 0) {
                    fadeAmount = 0;
                    savedColors.clear();
                    System.gc();
                }
            }
        }
        
        // closes the level with the circle transition, centred on the last touch if there was one
        static void startFinishTransition(GameWorld world, ItemFadeComponent source, GameState nextState) {
            // If the game-over words are showing, each starts its transition. If the overlay mask
            // is not already running, it is recentred on the last touch, or on the source entity
            // when there are no touches, with radius 1 at transitionSpeed. SelectionBinder
            // receives nextState, the mask shrinks, and update switches to its TRANSITION_FINISH
            // branch.
            RadialMaskController mask = (RadialMaskController) world.transitionOverlay.getComponent(RadialMaskController.typeId);
            // The first word's visibility decides for all of them.
            if (world.gameOverLabels[0].getRenderable().isDrawable()) {
                for (Entity label : world.gameOverLabels) {
                    ((Transition) label.getComponent(Transition.typeId)).start();
                }
            }
            if (!mask.isEnabled()) {
                Vector2 center = new Vector2(source.getEntity().getPosition());
                List<TouchEvent> touches = world.touchHandler.getTouches();
                int size = touches.size();
                // The last touch in the list sets the centre, which the camera converts from
                // screen to world coordinates.
                if (size > 0) {
                    size--;
                    TouchEvent lastTouch = touches.get(size);
                    center.x = lastTouch.x;
                    center.y = lastTouch.y;
                    world.camera.toWorld(center);
                }
                // Clearing the target stops the mask following menuButton.
                mask.setTarget((Entity) null);
                mask.setCenter(center.x, center.y);
                mask.setRadius(1.0F);
                mask.setSpeed(world.transitionSpeed);
            }
            mask.setListener(new SelectionBinder(world, nextState));
            mask.shrink();
            world.gameState = GameState.TRANSITION_FINISH;
        }

	/**
	 * Lists the asset names the stage needs, each being a type's string form plus Item: rewards,
	 * every mood entry type and the instrument, without repeats. A temporary director supplies the
	 * moods, so the director built by enter is not needed. Some types pull in others, and the
	 * realm and emblem resource groups close the list.
	 */
	@Override
	public final String[] getAssetNames() {
            super.getAssetNames();
            
            LevelDirector tempDirector = new LevelDirector(this, stage.getDirector(), activity, gravitySensor);
            List<String> names = new ArrayList<String>();
            ArrayList<ItemType> rewards = stage.getRewards();
            
            int rCount = rewards.size();
            // Side effect: rewardItems is replaced by an array of nulls sized to the rewards,
            // which enter rebuilds.
            rewardItems = new Entity[rCount];
            
            for (int ri = 0; ri < rCount; ri++) {
                String rewardName = rewards.get(ri).toString() + "Item";
                // contains keeps each name once.
                if (!names.contains(rewardName)) {
                    names.add(rewardName);
                }
            }
            
            SparseArray<Mood> moods = tempDirector.getMoods();
            moods.size();
            
            for (int mi = 0; mi < moods.size(); mi++) {
                for (ItemEntry chance : moods.valueAt(mi).getItemChances()) {
                    String itemName = chance.getType().toString() + "Item";
                    if (!names.contains(itemName)) {
                        names.add(itemName);
                    }
                }
            }
            if (stage.getInstrument() != null) {
                String instrumentName = stage.getInstrument().toString() + "Item";
                if (!names.contains(instrumentName)) {
                    names.add(instrumentName);
                }
            }
            
            // Hourglass stages need the Clock asset, added without the Item suffix.
            String hourglassName = ItemType.Hourglass.toString() + "Item";
            if (names.contains(hourglassName)) {
                names.add("Clock");
            }
            
            // Pyro brings in Flame, and Note0 brings in Present, each only if not already listed.
            String pyroName = ItemType.Pyro.toString() + "Item";
            String flameName = ItemType.Flame.toString() + "Item";
            if (names.contains(pyroName) && !names.contains(flameName)) {
                names.add(flameName);
            }
            
            String noteName = ItemType.Note0.toString() + "Item";
            String presentName = ItemType.Present.toString() + "Item";
            if (names.contains(noteName) && !names.contains(presentName)) {
                names.add(presentName);
            }
            
            String turnipName = ItemType.Turnip.toString() + "Item";
            String carniName = ItemType.Carnivorous.toString() + "Item";
            String carniRedName = ItemType.CarnivorousRed.toString() + "Item";
            String flowerName = ItemType.Flower.toString() + "Item";
            // Each vegetable pulls in its flower type only when a Carnivorous or CarnivorousRed
            // type is listed too.
            if (names.contains(turnipName) && (names.contains(carniName) || names.contains(carniRedName))) {
                names.add(flowerName);
            }
            
            String onionName = ItemType.Onion.toString() + "Item";
            String bigFlowerName = ItemType.BigFlower.toString() + "Item";
            if (names.contains(onionName) && (names.contains(carniName) || names.contains(carniRedName))) {
                names.add(bigFlowerName);
            }
            
            String carrotName = ItemType.Carrot.toString() + "Item";
            String carrotItemName = ItemType.GiantFlower.toString() + "Item";
            if (names.contains(carrotName) && (names.contains(carniName) || names.contains(carniRedName))) {
                names.add(carrotItemName);
            }
            
            // The realm's group and each emblem group are appended last.
            names.add(stage.getRealm().getResourceGroup());
            String[] groups = stage.getEmblemsResourceGroups();
            for (String group : groups) {
                names.add(group);
            }
            
            return names.toArray(new String[names.size()]);
        }
}
