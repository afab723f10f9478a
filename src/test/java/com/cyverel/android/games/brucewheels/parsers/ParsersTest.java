/*
 * Checks that a fresh launch has parsed the realm, unlock and director files, and that malformed
 * files fail with a readable reason. Each test gets its own launched game in launch, finished in
 * finish. The first test reads parsed data from the running game. The other two first swap
 * GLGame's private FileIO, so files next to this class are opened before the game's assets.
 */
package com.cyverel.android.games.brucewheels.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.SparseArray;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.ObjectiveType;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Realm;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.Unlock;
import com.cyverel.android.games.brucewheels.UnlockMode;
import com.cyverel.android.games.brucewheels.UnlockTrigger;
import com.cyverel.android.games.brucewheels.UnlockType;
import com.cyverel.android.games.brucewheels.director.ItemEntry;
import com.cyverel.android.games.brucewheels.director.Mood;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.impl.GLGame;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The realm, unlock and director files read at launch and at stage start, and files they reject. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    /**
     * Replaced before every test, so no parsed state carries over between tests.
     */
    private GameHost host;
    private BruceWheelsActivity game;

    @Before
    public void launch() throws Exception {
        host = new GameHost();
        game = (BruceWheelsActivity) host.activity;
    }

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void launchReadsRealmsUnlocksAndStageDirectors() {
        SparseArray<Realm> realms = game.getCurrentScreen().getRealms();
        assertEquals(6, realms.size());
        // Index 5 is the sixth realm, which holds 9 stages.
        assertEquals(9, realms.get(5).getStagesCount());
        // A leaderboard id naming a string resource is replaced by its text.
        assertEquals(game.getString(R.string.leaderboard_nature), realms.get(0).getLeaderboardId());
        Stage flowers = realms.get(0).getStage(1);
        assertEquals("nature1.xml", flowers.getDirector());
        assertEquals("Flower", flowers.getTutorial());
        assertEquals(Arrays.asList(ItemType.Flower), flowers.getRewards());
        assertEquals(ObjectiveType.COLLECT, flowers.getSecondaryObjective().getObjective());
        assertEquals(ItemType.Flower, flowers.getSecondaryObjective().getItem());
        assertEquals(2, flowers.getSecondaryObjective().getCount());

        // Finishing stage 8 of realm 0 opens realm 1.
        List<Unlock> unlocks = game.getModeManager().findUnlocks(UnlockType.LEVEL, UnlockTrigger.ENDLEVEL, "0,8");
        // The trigger key "0,8" names realm 0, stage 8. Exactly one unlock answers it, and it
        // opens the realm button at index 1.
        assertEquals(1, unlocks.size());
        assertEquals(UnlockMode.REALM, unlocks.get(0).getMode());
        assertEquals(1, unlocks.get(0).getButtonIndex());

        // The director a stage names, read as LevelDirector reads it.
        DirectorLoader loader = new DirectorLoader(game.getFileIO());
        // Stage directors are named without their folder, so the "director/" prefix is added here.
        loader.parse("director/" + realms.get(3).getStage(0).getDirector());
        DirectorXmlHandler director = loader.getHandler();
        assertEquals("farm0", director.getDirectorName());
        assertEquals(30, director.getEndLevelNuts());
        // Moods are looked up by the handler's start mood index.
        Mood mood = director.getMoods().get(director.getStartMood());
        // A delta of 0 demands the exact parsed float.
        assertEquals(15f, mood.wheelMinSpeed, 0f);
        assertEquals(14, mood.warpOutIfBounces);
        ItemEntry bud = mood.getItemChances().get(0);
        assertEquals(ItemType.Bud, bud.getType());
        assertEquals(60, bud.getChance());
    }

    @Test
    public void filesBreakingTheirRulesAreRejected() throws Exception {
        // Must run before the loaders are built, since DirectorLoader takes the FileIO current at
        // construction.
        readTestFilesFirst();
        // Each reason must appear in some message along the thrown exception's cause chain.
        assertRejected(() -> new RealmLoader(game).loadRealms("rejected-realms.xml"), "Realm with no stages");
        assertRejected(() -> new XmlLoader(game).load("rejected-unlocks.xml"), "unlockType");
        assertRejected(() -> new DirectorLoader(game.getFileIO()).parse("rejected-director.xml"),
            "Field 'wheelSpeed' was not found");
    }

    @Test
    public void anItemMarkedReversedIsReadReversed() throws Exception {
        readTestFilesFirst();
        DirectorLoader loader = new DirectorLoader(game.getFileIO());
        loader.parse("reversed-director.xml");
        assertTrue(loader.getHandler().getMoods().get(0).getItemChances().get(0).isReversed());
    }

    /** Test files beside this class are opened before the game's assets. */
    private void readTestFilesFirst() throws Exception {
        // Reached by reflection, so renaming GLGame's "fileIO" field breaks both tests that use
        // it.
        Field field = GLGame.class.getDeclaredField("fileIO");
        field.setAccessible(true);
        // The old FileIO is kept so names not found beside the test still open from the game's
        // assets.
        FileIO assets = (FileIO) field.get(game);
        field.set(game, (FileIO) name -> {
            // A name without a leading slash resolves against this class's package.
            InputStream in = ParsersTest.class.getResourceAsStream(name);
            return in != null ? in : assets.open(name);
        });
    }

    /**
     * If the load succeeds, fail throws an AssertionError, which is not a RuntimeException, so it
     * escapes the catch and fails the test.
     */
    private static void assertRejected(Runnable load, String reason) {
        try {
            load.run();
            fail("accepted; expected: " + reason);
        } catch (RuntimeException e) {
            String messages = "";
            // Walks the cause chain; a null message is added as the text "null".
            for (Throwable t = e; t != null; t = t.getCause()) {
                messages += t.getMessage() + "\n";
            }
            assertTrue(messages, messages.contains(reason));
        }
    }
}
