/*
 * Tests the launched activity's first screens through GameHost and the Menus helpers. The boot
 * splash can be skipped with a tap or quit with back, and the main menu offers play, credits, quit
 * by back and the Play Games buttons. Each test keeps its host in a field, so the @After method
 * can end the activity and host, and Menus.close skips this when the field is still null.
 */
package com.cyverel.android.games.brucewheels.listeners;

import static com.cyverel.android.games.brucewheels.listeners.Menus.game;
import static com.cyverel.android.games.brucewheels.listeners.Menus.named;
import static com.cyverel.android.games.brucewheels.listeners.Menus.reach;
import static com.cyverel.android.games.brucewheels.listeners.Menus.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.framework.entity.Entity;
import com.google.android.gms.games.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boot splash and the main menu, driven from the launched activity. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private GameHost host;

    @After
    public void finish() {
        Menus.close(host);
    }

    @Test
    public void aTapSkipsTheSplash() throws Exception {
        host = new GameHost();
        host.run(2);
        // The boot splash reports itself as ExitScreen.
        assertTrue(host.where(), host.where().startsWith("ExitScreen"));
        // 400, 240 are display coordinates, unlike the world coordinates that tapWorld takes.
        host.tap(400, 240);
        // Unskipped, the splash plays for about four seconds.
        assertTrue(host.where(), host.runUntil(() -> !host.where().startsWith("ExitScreen"), 1));
        reach(host, "MainMenuScreen", 5);
    }

    @Test
    public void backOnTheSplashQuits() throws Exception {
        host = new GameHost();
        host.run(2);
        host.back();
        // isFinishing is read right after back, with no frames run in between.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void playOpensModeSelect() throws Exception {
        host = Menus.mainMenu();
        tap(host, named(host, "characterMenu"));
        reach(host, "ModeSelectScreen", 5);
    }

    @Test
    public void creditsScrollAndGoBack() throws Exception {
        host = Menus.mainMenu();
        tap(host, named(host, "creditsButton"));
        // Credits run as the menu scene of the splash screen.
        reach(host, "SplashScreen / MenuScreen", 5);
        Entity credits = Menus.withText(host, host.activity.getString(R.string.credits));
        // Scrolling up shows as a larger y after one more run step.
        float start = credits.getPosition().y;
        host.run(1);
        assertTrue("the credits scroll up", credits.getPosition().y > start);
        host.back();
        reach(host, "MainMenuScreen", 5);
    }

    @Test
    public void backQuits() throws Exception {
        host = Menus.mainMenu();
        // Only the key-down is dispatched here, so the input can be seen reading the key as held
        // before host.back delivers the press.
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("the held key reads pressed", host.activity.getInput().isKeyPressed(KeyEvent.KEYCODE_BACK));
        host.back();
        host.run(2);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void achievementsAndLeaderboardsOpenPlayGamesSignedIn() throws Exception {
        host = Menus.mainMenu();
        tap(host, named(host, "achievementsButton"));
        host.run(1);
        // Each button must start an activity for result with the matching show action, sign-in
        // must still hold, and the main menu stays on screen afterward.
        assertEquals(c.Achievements.ACTION_SHOW,
            shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(game(host).isSignedIn());
        tap(host, named(host, "leaderboardsButton"));
        host.run(1);
        assertEquals(c.Leaderboards.ACTION_SHOW,
            shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(host.where(), host.where().startsWith("MainMenuScreen"));
    }

}
