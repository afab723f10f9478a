/*
 * Plays the first adventure stage while signed in and completes it. It then checks that the
 * jumping achievement advanced by the stage's bounce count and that a score went to the nature
 * realm's leaderboard, both recorded in GoogleApiClient's static maps.
 */
package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in by default, a finished stage advances the Play Games achievements and submits the realm's score. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsManagerTest {

    @Test
    public void aFinishedStageAdvancesAchievementsAndTheRealmsLeaderboard() throws Exception {
        GameHost host = new GameHost();
        BruceWheelsActivity game = (BruceWheelsActivity) host.activity;
        GameplayScreen play = FirstStage.play(host);
        // The director's event count is read before completeStage, and the achievement steps must
        // equal it.
        int bounces = play.getStateOrdinals().getDirector().getEventCount();
        game.getModeManager().completeStage(play);
        assertEquals(Integer.valueOf(bounces), GoogleApiClient.achievementSteps.get(game.getString(R.string.achievement_jumping)));
        // Only the leaderboard key is checked, not the submitted value.
        assertTrue(GoogleApiClient.scores.containsKey(game.getString(R.string.leaderboard_nature)));
        host.finish();
    }

}
