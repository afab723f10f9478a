/*
 * Drives survival mode and how it unlocks, through the Player test helper under Robolectric, by
 * asserting on the words on screen, the music, the game state and the saved data. The first test
 * plays a realm 0 survival run until the score reaches 30. It then loses frames until game over,
 * and checks that the final score is saved as the realm's survival high score, counted toward the
 * nut achievement and shown as the best on realm select after QUIT. The second test completes
 * adventure stage index 7 and checks that this unlocks survival for realm 0 only, and that PLAY
 * announces it.
 */
package com.cyverel.android.games.brucewheels.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.Player;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.listeners.GameState;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.framework.entity.Entity;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Survival from the start command, and the adventure stage that unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {

    @Test
    public void survivalPlaysUntilBruceIsLostThenCountsTheNutsAndItsBestShowsOnRealmSelect() throws Exception {
        Player p = new Player();
        assertTrue("signs in on start, as the saved setting asks by default", p.game.isSignedIn());
        // Survival opens at realm 0, stage 0, and the next line checks that the stage carries no
        // objectives.
        GameWorld w = p.open(GameMode.SURVIVAL, 0, 0);
        assertTrue(w.getStage().getObjectives().isEmpty());
        // BEST with 0 on the next line is the survival best on a fresh save, before any run.
        assertTrue(String.valueOf(p.words()), p.words().contains("BEST\n0"));
        assertTrue(p.music(), p.hears("gameMusic"));
        // playUntil reports whether the condition held within its bound, here a score of 30 within
        // 60.
        assertTrue(p.playUntil(() -> w.getDirector().getMainScore() >= 30, 60));
        p.host.run(2);
        // Beating the earlier best of 0 brings up NEW RECORD while the run is still RUNNING.
        assertTrue(String.valueOf(p.words()), p.words().contains("NEW\nRECORD"));
        assertEquals(GameState.RUNNING, w.getGameState());
        // Frames are lost at most 7200 times, stopping as soon as the state is GAME_OVER, so a run
        // that never ends fails on the next assertion instead of looping on.
        for (int i = 0; i < 120 * 60 && w.getGameState() != GameState.GAME_OVER; i++) {
            p.loseFrame();
        }
        assertEquals(GameState.GAME_OVER, w.getGameState());
        assertTrue(p.music(), p.hears("gameOverMusic"));
        // The main score is a long; it is cast to int to compare with the stored high score and to
        // build the later "best N" text.
        int best = (int) w.getDirector().getMainScore();
        assertEquals(best, p.game.getSaveDataStore().getSurvivalHighScore(w.getStage().getRealm()));
        // the nuts collected reach the signed-in Play Games service's nut achievements
        Integer steps = GoogleApiClient.achievementSteps.get(p.game.getString(R.string.achievement_nutcracker));
        // achievementSteps maps an achievement id, here taken from the nutcracker string resource,
        // to the steps reported for it.
        assertTrue(String.valueOf(GoogleApiClient.achievementSteps), steps != null && steps > 0);
        p.host.run(3);
        Entity quit = p.label("QUIT");
        p.host.tapWorld(quit.position.x, quit.position.y);
        assertTrue(p.host.where(), p.reach(() -> p.host.where().startsWith("RealmSelectScreen")));
        p.host.run(3);
        assertTrue(String.valueOf(p.words()), p.words().contains("best " + best));
        p.host.finish();
    }

    @Test
    public void completingStageEightRevealsTheRealmsSurvival() throws Exception {
        Player p = new Player();
        assertFalse(p.game.getSaveDataStore().isSurvivalUnlocked(0));
        // Stage index 7 is the eighth stage of realm 0 in the test's name.
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 7);
        // the stage ends as the level end hands it to the flow controller
        p.game.getModeManager().completeStage((GameplayScreen) p.game.getScreen());
        // Completing the stage leads to LevelIntroScreen, where the stage-complete screen is
        // shown.
        assertTrue(p.reach(() -> p.host.where().startsWith("LevelIntroScreen")));
        p.host.run(6);
        assertTrue(p.game.getSaveDataStore().isSurvivalUnlocked(0));
        // Only the realm whose stage was completed gains survival; realm 1 stays locked.
        assertFalse(p.game.getSaveDataStore().isSurvivalUnlocked(1));
        // PLAY on the stage-complete screen reveals the unlock before the next stage
        Entity play = p.label("PLAY");
        p.host.tapWorld(play.position.x, play.position.y);
        p.host.run(4);
        assertTrue(String.valueOf(p.words()), p.words().contains("Survival unlocked"));
        p.host.finish();
    }
}
