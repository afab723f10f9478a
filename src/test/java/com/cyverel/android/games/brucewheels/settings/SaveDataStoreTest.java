/*
 * Plays adventure realm 0, stage 0 signed in until the intro screen returns, and notes the score.
 * It then clears the game's preferences to act as a reinstall and launches again. The new launch
 * is expected to restore the unlocked next stage and the high score from the cloud save.
 */
package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyverel.android.games.brucewheels.Player;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Progress saved to the cloud while signed in comes back to a later launch that has lost its preferences */
@RunWith(RobolectricTestRunner.class)
public class SaveDataStoreTest {

    @Test
    public void aStageWonWhileSignedInIsLoadedFromTheCloudAfterAReinstall() throws Exception {
        Player p = new Player();
        // A new Player is signed in without any setting being written.
        assertTrue(p.game.isSignedIn());
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        assertTrue(p.playUntil(() -> p.host.where().startsWith("LevelIntroScreen"), 60));
        // The score is read before finish, while the world still exists.
        long score = w.getDirector().getMainScore();
        p.host.finish();
        // a reinstall: the game's preferences are gone
        RuntimeEnvironment.getApplication().getSharedPreferences(SaveDataStore.PREFERENCE_FILE_NAME,
            Context.MODE_PRIVATE).edit().clear().commit();

        Player again = new Player();
        SaveDataStore saved = again.game.getSaveDataStore();
        // With preferences cleared, stage 1 can only become unlocked by loading the cloud save, so
        // this waits for that load.
        assertTrue(again.reach(() -> saved.isStageUnlocked(0, 1)));
        assertEquals(score, saved.getHighScore(0, 0));
        again.host.finish();
    }

}
