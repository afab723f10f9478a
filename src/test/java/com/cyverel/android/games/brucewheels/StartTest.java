/*
 * Starts the game and checks its first screen is ExitScreen after run(0), which plays no game
 * time, then waits up to 120 seconds for MainMenu.
 */
package com.cyverel.android.games.brucewheels;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchedActivityGoesFromTheSplashToTheMainMenu() throws Exception {
        GameHost host = new GameHost();
        List<String> seen = new ArrayList<>();
        // Collects each screen and scene change, which are printed and shown in failure messages.
        host.onChange = seen::add;
        host.run(0);
        assertTrue(String.valueOf(seen), host.where().startsWith("ExitScreen"));
        boolean menu = host.runUntil(() -> host.where().contains("MainMenu"), 120);
        System.out.println(seen);
        assertTrue(String.valueOf(seen), menu);
        host.finish();
    }
}
