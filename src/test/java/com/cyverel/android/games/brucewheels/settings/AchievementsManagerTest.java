package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished stage advances the Play Games achievements, only while the player is signed in. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsManagerTest {

    @Test
    public void theAchievementsButtonSignsInAndAFinishedStageAdvancesAchievements() throws Exception {
        GameHost host = new GameHost();
        BruceWheelsActivity game = (BruceWheelsActivity) host.activity;
        assertTrue(host.where(), host.reach("MainMenu"));
        host.run(2);
        host.tapWorld(5.725f, 0.54f); // the achievements button
        host.run(1);
        assertTrue(game.isSignedIn());
        assertEquals(c.Achievements.ACTION_SHOW, shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        GameplayScreen play = FirstStage.play(host);
        int bounces = play.getStateOrdinals().getDirector().getEventCount();
        game.getModeManager().completeStage(play);
        assertEquals(Integer.valueOf(bounces), GoogleApiClient.achievementSteps.get(game.getString(R.string.achievement_jumping)));
        assertTrue(GoogleApiClient.scores.containsKey(game.getString(R.string.leaderboard_nature)));
        host.finish();
    }

}
