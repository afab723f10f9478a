package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress is saved as JSON in the shared preferences and read back by the next activity; a cloud save is merged on sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataStoreTest {

    @Test
    public void aCompletedStageIsReadBackByANewActivity() throws Exception {
        GameHost host = new GameHost();
        BruceWheelsActivity game = (BruceWheelsActivity) host.activity;
        assertTrue(game.getSaveDataStore().isStageUnlocked(0, 0));
        assertFalse(game.getSaveDataStore().isStageUnlocked(0, 1));
        GameplayScreen play = FirstStage.play(host);
        long score = play.getStateOrdinals().getDirector().getMainScore();
        // What the world's end runs once the stage is won.
        game.getModeManager().completeStage(play);
        assertTrue(host.where(), host.reach("LevelIntro"));
        host.finish();

        GameHost next = new GameHost();
        SaveDataStore saved = ((BruceWheelsActivity) next.activity).getSaveDataStore();
        assertTrue(saved.isStageUnlocked(0, 1));
        assertEquals(score, saved.getHighScore(0, 0));
        next.finish();
    }

    @Test
    public void signingInMergesTheCloudSaveKeepingTheBestOfEachStage() throws Exception {
        GameHost host = new GameHost();
        BruceWheelsActivity game = (BruceWheelsActivity) host.activity;
        // Another device's progress: a better first stage and realm 1 open.
        GameData cloud = new GameData();
        cloud.setInstallId("other");
        RealmData nature = new RealmData(0);
        nature.setUnlocked(true);
        StageData first = new StageData(0);
        first.setUnlocked(true);
        first.setHiScore(500);
        nature.setStageData(first);
        RealmData cardboard = new RealmData(1);
        cardboard.setUnlocked(true);
        cloud.setRealmData(nature);
        cloud.setRealmData(cardboard);
        game.getApiClient().state = new Gson().toJson(cloud).getBytes("UTF-8");

        assertTrue(host.where(), host.reach("MainMenu"));
        host.run(2);
        host.tapWorld(5.725f, 0.54f); // the achievements button signs in, then loads the cloud save
        host.run(2);
        SaveDataStore store = game.getSaveDataStore();
        assertEquals(500, store.getHighScore(0, 0));
        assertTrue(store.isRealmUnlocked(1));
        host.finish();
    }
}
