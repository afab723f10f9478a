/*
 * Plays adventure stages end to end through the Player helper under Robolectric. It covers scoring
 * and the objective counter, winning into the stage-complete screen, losing to game over, the
 * pause menu reached by button and by back, and progress that a new Player still finds. Assertions
 * read the world's GameState, the director's main score, the words on screen and the
 * SaveDataStore. tapLabel finds a label by its word, taps its world position and runs two more
 * steps so the next state can settle.
 */
package com.cyverel.android.games.brucewheels.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Player;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.entity.Entity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBackupManager;

/** Adventure play from the start command: score, win, lose, pause, and the progress kept. */
@RunWith(RobolectricTestRunner.class)
public class AdventurePlayTest {


    @Test
    public void tiltingBruceOntoTheNutScoresAndCountsTheObjective() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        // 0/8 is the objective counter before any nut is collected; after scoring 20, some count
        // from 1/8 to 8/8 must show.
        assertTrue(p.words().contains("0/8"));
        assertTrue(p.playUntil(() -> w.getDirector().getMainScore() >= 20, 30));
        assertTrue(String.valueOf(p.words()), p.words().stream().anyMatch(s -> s.matches("[1-8]/8")));
        p.host.finish();
    }

    @Test
    public void collectingTheNutsWinsAndShowsTheStageCompleteScreen() throws Exception {
        Player p = new Player();
        // Stage index 1 is shown to the player as Stage 2, the word the completion screen must
        // list.
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 1);
        assertTrue(p.host.where(), p.playUntil(() -> p.host.where().startsWith("LevelIntroScreen"), 60));
        // The score is read on arrival at LevelIntroScreen and must appear word for word among the
        // screen's words.
        long score = w.getDirector().getMainScore();
        p.host.run(6);
        List<String> words = p.words();
        assertTrue(String.valueOf(words), words.containsAll(List.of("Stage", "2", "completed", "SCORE", "BEST", String.valueOf(score), "QUIT", "RETRY")));
        p.host.finish();
    }

    @Test
    public void bruceFallingThroughAGapIsGameOverWithRetryAndQuit() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        // At most 5400 lost frames, stopping once the state is GAME_OVER.
        for (int i = 0; i < 90 * 60 && w.getGameState() != GameState.GAME_OVER; i++) {
            p.loseFrame();
        }
        assertEquals(GameState.GAME_OVER, w.getGameState());
        p.host.run(3);
        assertTrue(String.valueOf(p.words()), p.words().containsAll(List.of("GAME", "OVER", "QUIT", "RETRY")));
        p.host.finish();
    }

    @Test
    public void pausingOffersResumeRetryAndQuit() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        // the pause button: resume with PLAY
        p.host.tapWorld(BruceWheelsActivity.getFrustumWidth() - 0.6f, BruceWheelsActivity.getFrustumHeight() - 0.9f);
        p.host.run(2);
        assertEquals(GameState.PAUSED, w.getGameState());
        tapLabel(p, "PLAY");
        assertEquals(GameState.RUNNING, w.getGameState());
        // back pauses too; RETRY starts the stage over
        assertTrue(p.playUntil(() -> w.getDirector().getMainScore() > 0, 30));
        p.host.back();
        p.host.run(2);
        assertEquals(GameState.PAUSED, w.getGameState());
        tapLabel(p, "RETRY");
        // After RETRY the world is read again through world() rather than the old reference, with
        // a null check for the moment it is not yet available.
        assertTrue(p.reach(() -> p.world() != null && p.world().getGameState() == GameState.RUNNING));
        assertEquals(0, p.world().getDirector().getMainScore());
        // QUIT goes back to level select
        p.host.back();
        p.host.run(2);
        tapLabel(p, "QUIT");
        assertTrue(p.host.where(), p.reach(() -> p.host.where().startsWith("LevelSelectScreen")));
        p.host.finish();
    }

    @Test
    public void aCompletedStageIsSavedAndRestoredAfterARestart() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        assertFalse(p.game.getSaveDataStore().isStageUnlocked(0, 1));
        // The backup manager shadow counts data-changed calls; the count taken before play lets
        // the test see it rise when the win is saved.
        ShadowBackupManager backup = shadowOf(new BackupManager(p.game));
        int backups = backup.getDataChangedCount();
        assertTrue(p.playUntil(() -> p.host.where().startsWith("LevelIntroScreen"), 60));
        int score = (int) w.getDirector().getMainScore();
        assertTrue("the saved progress is handed to the backup manager", backup.getDataChangedCount() > backups);
        p.host.finish();

        // A new Player must find what the first one saved, and the first run's world still names
        // the stage whose objective is checked.
        Player again = new Player();
        SaveDataStore saved = again.game.getSaveDataStore();
        assertTrue(saved.isStageUnlocked(0, 1));
        // The high score of realm 0, stage 0 equals the score read at the win.
        assertEquals(score, saved.getHighScore(0, 0));
        assertTrue(saved.isObjectiveCompleted(w.getStage(), 0));
        again.host.finish();
    }

    private static void tapLabel(Player p, String word) {
        Entity label = p.label(word);
        // A missing label fails here with the screen's words listed, not with a
        // NullPointerException on the next line.
        assertTrue(word + " in " + p.words(), label != null);
        p.host.tapWorld(label.position.x, label.position.y);
        p.host.run(2);
    }
}
