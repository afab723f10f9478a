/*
 * Launches the game before each test and parses assets.xml, through the game's own FileIO, into a
 * map from each group name to its entry elements. The first test loads the adventure, survival and
 * shuffle level sets and parses every stage's director file. It gathers every resource group those
 * stages, rewards, instruments and director item chances would load, then checks that assets.xml
 * defines each one. The second test loads every group, looks up each entry under the class its tag
 * names, and checks that skeletons carry the animations and bones listed in the SKELETONS and
 * ITEMS tables. The groups map is filled in launch and is read by both tests.
 */
package com.cyverel.android.games.brucewheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.Mood;
import com.cyverel.android.games.brucewheels.levels.AdventureLevelSet;
import com.cyverel.android.games.brucewheels.levels.ShuffleLevelSet;
import com.cyverel.android.games.brucewheels.levels.SurvivalLevelSet;
import com.cyverel.android.games.brucewheels.parsers.DirectorLoader;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.gl.Animation;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.gl.Texture;
import com.cyverel.android.games.framework.gl.TextureAtlas;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.impl.AndroidMusic;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.esotericsoftware.spine.Skeleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The shipped data in src/main/assets, read by the game's own loaders in the launched game. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    /**
     * lookUp matches an element's tag against these classes' simple names. A tag of "Animation"
     * therefore means the framework's frame Animation, not Spine's.
     */
    private static final List<Class<?>> ENTRY_TYPES = Arrays.asList(Texture.class, TextureRegion.class,
        TextureAtlas.class, Skeleton.class, SpriteFont.class, Animation.class, ShaderProgram.class,
        AndroidSound.class, AndroidMusic.class);

    private GameHost host;
    private BruceWheelsActivity game;
    private ResourceManager assets;
    /** assets.xml: group name to its entry elements. */
    private final Map<String, List<Element>> groups = new LinkedHashMap<>();

    /**
     * Runs before each test, so every test gets a newly launched game and a newly filled groups
     * map.
     */
    @Before
    public void launch() throws Exception {
        host = new GameHost();
        game = (BruceWheelsActivity) host.activity;
        assets = game.getAssetsStore();
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(game.getFileIO().open("assets.xml")).getElementsByTagName("AssetsGroup");
        for (int i = 0; i < list.getLength(); i++) {
            Element group = (Element) list.item(i);
            List<Element> entries = new ArrayList<>();
            // The "*" wildcard returns all descendants in document order, not only direct
            // children, so nested elements count as entries too.
            NodeList children = group.getElementsByTagName("*");
            for (int j = 0; j < children.getLength(); j++) {
                entries.add((Element) children.item(j));
            }
            // If a group name appears twice, this put replaces the earlier group's entry list with
            // the later one.
            groups.put(group.getAttribute("name"), entries);
        }
    }

    @After
    public void finish() {
        // Ends the activity and clears the microphone source, so no state carries into the next
        // test.
        host.finish();
    }

    /** Loads every group as the GL thread does; "global" the game itself loaded at start. */
    private void loadAllGroups() {
        for (String group : groups.keySet()) {
            if (!group.equals("global")) {
                assets.loadFiles(group);
            }
        }
    }

    private Object lookUp(String tag, String name) {
        for (Class<?> type : ENTRY_TYPES) {
            if (type.getSimpleName().equals(tag)) {
                // Returns the first class whose simple name equals the tag. A null result is left
                // for the caller to assert on.
                return assets.getTyped(name, type);
            }
        }
        // Throwing here fails the test, so any tag outside ENTRY_TYPES is reported rather than
        // skipped.
        throw new AssertionError("assets.xml has an element the loader ignores: " + tag + " " + name);
    }

    @Test
    public void everyStageDirectorParsesAndEveryGroupTheLevelsNameExists() {
        // The groups the code names as literals, and the item groups that GameWorld and
        // TutorialScreen add for others (Hourglass, Pyro, Note0; Carrot, Onion, Potato).
        TreeSet<String> named = new TreeSet<>(Arrays.asList("loading", "sounds", "game", "endLevel", "tutorial", "Clock",
            "FlameItem", "PresentItem", "BudItem"));
        AdventureLevelSet adventure = new AdventureLevelSet();
        adventure.load(game);
        SurvivalLevelSet survival = new SurvivalLevelSet();
        survival.load(game);
        ShuffleLevelSet shuffle = new ShuffleLevelSet();
        shuffle.load(game);
        int stages = 0;
        for (SparseArray<Realm> realms : Arrays.asList(adventure.getRealms(), survival.getRealms(), shuffle.getRealms())) {
            for (int r = 0; r < realms.size(); r++) {
                Realm realm = realms.valueAt(r);
                // The groups collected here are later checked against the groups in assets.xml.
                named.add(realm.getResourceGroup());
                for (int s = 0; s < realm.getStagesCount(); s++) {
                    Stage stage = realm.getStages().valueAt(s);
                    stages++;
                    named.addAll(Arrays.asList(stage.getEmblemsResourceGroups()));
                    if (stage.getTutorial() != null) {
                        // The stage's tutorial value is appended to "tutorial" to form the group
                        // name.
                        named.add("tutorial" + stage.getTutorial());
                    }
                    for (ItemType reward : stage.getRewards()) {
                        // Each reward's string form gets "Item" appended; a type that prints as
                        // Flame gives FlameItem.
                        named.add(reward + "Item");
                    }
                    if (stage.getInstrument() != null) {
                        named.add(stage.getInstrument() + "Item");
                    }
                    // As LevelDirector.loadDirector reads it.
                    DirectorLoader loader = new DirectorLoader(game.getFileIO());
                    loader.parse("director/" + stage.getDirector());
                    SparseArray<Mood> moods = loader.getHandler().getMoods();
                    String where = realm.getName() + " " + stage.getName() + " (" + stage.getDirector() + ")";
                    // The start mood must be one of the parsed moods; otherwise the lookup returns
                    // null and the assertion fails.
                    assertNotNull(where, moods.get(loader.getHandler().getStartMood()));
                    for (int m = 0; m < moods.size(); m++) {
                        assertTrue(where, moods.valueAt(m).maxHitAttempts > 0);
                        for (ItemEntry chance : moods.valueAt(m).getItemChances()) {
                            named.add(chance.getType() + "Item");
                        }
                    }
                }
            }
        }
        // Requires exactly six adventure realms. The six realmNButton skeletons checked in the
        // second test match this count.
        assertEquals(6, adventure.getRealms().size());
        // Counts stages across all three level sets combined: 6 × 9 + 6 = 60 at the least.
        assertTrue(stages >= 6 * 9 + 6);
        // After this removal, only names the code loads that assets.xml lacks are left. Because
        // TreeSet sorts them, a failure lists them alphabetically, and an empty set prints as
        // "[]".
        named.removeAll(groups.keySet());
        assertEquals("groups the code loads that assets.xml lacks", "[]", named.toString());
    }

    private static final String STD = "spawn disappear loop";
    /**
     * This expands to "spawn disappear loop touch".
     */
    private static final String BUTTON = STD + " touch";
    /** Skeleton name, then the animations the code plays or hangs events on (from ActorFactory and the screens). */
    private static final String[][] SKELETONS = {
        { "character", "spawn disappear glueDisappear shark hit0 hit1 hit2 hit3 multiplier portal urchin flame"
            + " comboMiss0 comboMiss1 bounce0 bounce1" },
        { "coin", "spawn spawnEmpty disappear disappearEmpty loop" },
        { "defEmblem", "spawn disappear increase" },
        { "characterLoading", "loading0 loading1 loading2 loading3 loading4" },
        { "pipe", STD }, { "mainMenuBackground", STD }, { "popup", STD }, { "title", STD },
        { "splashScreen", STD + " spawn>3.34" },
        { "particles", "flower multiplier bigFlower giantFlower notes" },
        { "multiplierEffect", "spawn6 loop6 disappear6 spawn10 loop10 disappear10" },
        { "dust", "spawn" }, { "tutorialBg", "spawn loop transition" }, { "tutorialSlides", "spawn loop transition 0" },
        { "ink", "spawn 0 1 2 3 loop" }, { "snowball", "spawn disappear" },
        { "backButton", BUTTON }, { "restartButton", BUTTON }, { "playButton", BUTTON }, { "pauseButton", BUTTON },
        { "popupCloseButton", BUTTON }, { "popupPlayButton", BUTTON }, { "achievementsButton", BUTTON },
        { "creditsButton", BUTTON }, { "leaderboardsButton", BUTTON }, { "premiumButton", BUTTON },
        { "tutorialBackButton", BUTTON }, { "tutorialForwardButton", BUTTON }, { "adventureButton", BUTTON },
        { "survivalButton", BUTTON }, { "characterMenu", BUTTON + " loop>15" },
        { "levelButton", "spawn spawnLocked spawnLockedRed spawnRed disappear disappearLocked touch coinA coinB coinC perfect" },
    };
    /**
     * Item type, then what its behaviour (director/itembehaviour) and the controller ActorFactory gives it
     * (ItemController, TapLoopController, LoopHitController, LoopController) play beyond spawn, disappear and
     * loop, or the tutorial names TutorialScreen gives; "@bone" for a bone the behaviour follows.
     */
    private static final String[][] ITEMS = {
        { "Breaker", "disappearHit" }, { "BreakerSeaside", "hit disappearHit" }, { "Bud", "disappearHit" },
        { "Carnivorous", "hit tap tap0 tapMiss disappearHit loopHit" },
        { "CarnivorousRed", "hit tap tap0 tapMiss disappearHit loopHit" },
        { "Carrot", "hit disappearHit" }, { "Flame", "hit hitNoNuts" }, { "Flower", "disappearHit" },
        { "BigFlower", "disappearHit" }, { "GiantFlower", "hit loopDandelion disappearDandelion disappearHit" },
        { "Glue", "hit disappearHit drag dragMiss loopHit" }, { "IceCube", "hit tapA tapB tapMiss disappearHit loopHit" },
        { "Octopus", "disappearHit" }, { "Onion", "disappearHit" }, { "Turnip", "disappearHit" },
        { "Portal", "in out" }, { "Potato", "hit disappearHit loopHit" }, { "Present", "disappearHit" },
        { "Pyro", "disappearHit" }, { "Shark", "hit>2.07 @attach" },
        { "Snowman", "hit disappearHit loopHit spawnTutorial loopTutorial @gloveL" },
        { "Switch", "on off enemyOff loopOff" }, { "Urchin", "hit hitNoNuts" }, { "Wizard", "disappearHit" },
        { "WizardBlack", "disappearHit" }, { "WizardGravity", "disappearHit spawnTutorial loopTutorial" },
    };

    private static void assertHas(Skeleton skeleton, String name, String needs) {
        // A skeleton missing from the store fails here, before any of its tokens are checked.
        assertNotNull(name, skeleton);
        // Trimming drops the trailing space of STD + " " when there are no extras; without it,
        // split would yield an empty token and look up an animation named "".
        for (String need : needs.trim().split(" +")) {
            if (need.startsWith("@")) {
                assertNotNull(name + " bone " + need, skeleton.findBone(need.substring(1)));
                continue;
            }
            // For "hit>2.07", this splits into "hit" and "2.07", so the hit animation must last at
            // least 2.07 seconds.
            String[] animation = need.split(">");
            com.esotericsoftware.spine.Animation found = skeleton.getData().findAnimation(animation[0]);
            assertNotNull(name + " " + animation[0], found);
            if (animation.length > 1) {
                assertTrue(name + " " + need, found.getDuration() >= Float.parseFloat(animation[1]));
            }
        }
    }

    @Test
    public void everyGroupOfAssetsXmlLoadsAndEverySkeletonHasTheAnimationsAndBonesTheCodeUses() {
        // All groups must be loaded first, or the lookups below would find entries only from
        // groups already in memory.
        loadAllGroups();
        for (Map.Entry<String, List<Element>> group : groups.entrySet()) {
            for (Element entry : group.getValue()) {
                // Every entry of every group, including "global", must resolve to a non-null
                // object of its tag's class.
                assertNotNull(group.getKey() + ": " + entry.getTagName() + " " + entry.getAttribute("name"),
                    lookUp(entry.getTagName(), entry.getAttribute("name")));
            }
        }
        for (String[] skeleton : SKELETONS) {
            assertHas(assets.getTyped(skeleton[0], Skeleton.class), skeleton[0], skeleton[1]);
        }
        for (int i = 0; i < 6; i++) {
            assertHas(assets.getTyped("realm" + i + "Button", Skeleton.class), "realm" + i + "Button",
                "spawn spawnNoCoin spawnLocked unlock disappear touch");
        }
        Map<String, String> extra = new LinkedHashMap<>();
        for (String[] item : ITEMS) {
            extra.put(item[0], item[1]);
        }
        for (ItemType type : ItemType.values()) {
            if (type == ItemType.PlatformLight) {
                continue; // the platform's light is the region "platformLight", not a named item
            }
            String name = type.toString();
            // The first letter is lowered and "Item" appended, so IceCube becomes iceCubeItem.
            name = Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Item";
            Skeleton skeleton = assets.getTyped(name, Skeleton.class);
            // A type listed in ITEMS must have a skeleton. If it has none, assertHas fails on the
            // null skeleton, rather than the check falling back to frame animations.
            if (skeleton != null || extra.containsKey(type.toString())) {
                assertHas(skeleton, name, STD + " " + extra.getOrDefault(type.toString(), ""));
            } else {
                // Without a skeleton the item is drawn from frame animations.
                assertNotNull(name, assets.getAnimation(name + "Spawn"));
            }
        }
        for (List<Element> entries : groups.values()) {
            for (Element entry : entries) {
                String name = entry.getAttribute("name");
                // Any skeleton entry whose name ends in "Emblem", in any group, must provide the
                // same three animations as defEmblem.
                if (entry.getTagName().equals("Skeleton") && name.endsWith("Emblem")) {
                    assertHas(assets.getTyped(name, Skeleton.class), name, "spawn disappear increase");
                }
            }
        }
    }
}
