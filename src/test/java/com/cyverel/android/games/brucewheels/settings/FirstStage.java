package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;

/** Plays the first adventure stage from the main menu, as a player taps through to it. */
final class FirstStage {
    private FirstStage() {
    }

    /** Taps play, adventure, the first realm, its first stage and the popup's play button; returns once Bruce has bounced. */
    static GameplayScreen play(GameHost host) throws InterruptedException {
        reach(host, "MainMenu");
        host.tapWorld(4f, 0.44f);
        reach(host, "ModeSelect");
        host.tapWorld(4f, 3.9f);
        reach(host, "RealmSelect");
        host.tapWorld(4f, 2.88f);
        reach(host, "LevelSelect");
        host.tapWorld(2f, 4.025f);
        host.run(2); // the stage's popup opens
        host.tapWorld(6.4f, 1.3f);
        reach(host, "Gameplay");
        GameplayScreen play = (GameplayScreen) host.activity.getScreen();
        assertTrue("no bounce", host.runUntil(() -> play.getStateOrdinals().getDirector().getEventCount() > 0, 20));
        return play;
    }

    private static void reach(GameHost host, String screen) throws InterruptedException {
        assertTrue(host.where(), host.reach(screen));
        host.run(2);
    }
}
