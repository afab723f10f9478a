/*
 * Launches signed out, with the Play setting saved as false, and confirms no save data or scores
 * reach GoogleApiClient's static fields. A test then saves the sign-in setting and replays the
 * activity's stop-and-restart lifecycle. The next start signs in, reads GoogleApiClient.state as
 * the cloud copy, merges it into the device's progress and submits scores. Because those fields
 * are static, each test seeds them before the restart.
 */
package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.b.j;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Play Games through its stand-ins: signed out nothing is sent; once the saved setting asks for
 * it the next start signs in, loads the cloud save, merges it and submits the scores.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    private GameHost host;
    private BruceWheelsActivity activity;

    /** A cloud copy with one stage of the realm played to the score. */
    private static byte[] cloudCopy(int realmId, int score) {
        GameData data = new GameData();
        data.setInstallId("another-device");
        RealmData realm = new RealmData(realmId);
        StageData stage = new StageData(0);
        realm.setUnlocked(true);
        stage.setUnlocked(true);
        stage.setHiScore(score);
        realm.setStageData(stage);
        data.setRealmData(realm);
        return new j().a(data).getBytes(StandardCharsets.UTF_8);
    }

    @Before
    public void launchSignedOut() throws Exception {
        // Written before GameHost is constructed so the launch reads it.
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(SaveDataStore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(SaveDataStore.KEY_PLAY, false).commit();
        host = new GameHost();
        activity = (BruceWheelsActivity) host.activity;
        assertTrue(host.runUntil(() -> host.where().contains("MainMenu"), 60));
        host.run(1);
        assertFalse(activity.isSignedIn());
        assertNull("signed out, nothing is saved to the cloud", GoogleApiClient.state);
        assertTrue(GoogleApiClient.scores.isEmpty());
    }

    @After
    public void finish() {
        host.finish();
    }

    /**
     * Gives -1 while no global score is submitted, so the waits below poll until a submission
     * arrives.
     */
    private long globalScore() {
        Long score = GoogleApiClient.scores.get(activity.getString(R.string.leaderboard_global));
        return score == null ? -1 : score;
    }

    private void signInOnNextStart() {
        activity.getSaveDataStore().setSignIntoPlay(true);
        // Pause, stop, restart and resume act as the next start, where the saved setting is read;
        // one frame then runs.
        host.controller.pause().stop().restart().resume();
        host.frame();
    }

    @Test
    public void signInLoadsTheCloudSaveMergesItAndSubmitsScores() {
        GoogleApiClient.state = cloudCopy(1, 500);
        signInOnNextStart();
        assertTrue(activity.isSignedIn());
        SaveDataStore store = activity.getSaveDataStore();
        assertTrue(host.runUntil(() -> globalScore() >= 0, 5));
        assertTrue("cloud progress merged", store.isRealmUnlocked(1));
        // The device's own stage 0 of realm 0 survives the merge alongside cloud realm 1.
        assertTrue("device progress kept", store.isStageUnlocked(0, 0));
        assertEquals(500, store.getHighScore(1, 0));
        // Only realm 1 has a score, so the global total is its 500.
        assertEquals(500, globalScore());
    }

    @Test
    public void aConflictWithAnotherDevicesCopyIsResolvedByTheUnionOfBoth() {
        GoogleApiClient.state = cloudCopy(0, 100);
        // A separate server copy makes the saves conflict: state has realm 0 at 100, serverState
        // has realm 1 at 500.
        GoogleApiClient.serverState = cloudCopy(1, 500);
        signInOnNextStart();
        SaveDataStore store = activity.getSaveDataStore();
        assertTrue(host.runUntil(() -> globalScore() >= 0, 5));
        assertNull("conflict resolved", GoogleApiClient.serverState);
        assertEquals(100, store.getHighScore(0, 0));
        assertEquals(500, store.getHighScore(1, 0));
        // Both copies survive, so the global score is 100 + 500 = 600.
        assertEquals(600, globalScore());
    }
}
