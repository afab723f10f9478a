package com.cyverel.android.games.brucewheels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under its host and runs a script given on the command line, printing each step
 * and each screen and scene the game changes to. Left out of the normal test run; start it with
 * {@code mvn -q -B test -Dtest=Launcher -Dscript="until MainMenu; wait 3; tap 400 436"}. Steps,
 * separated by ';': wait S, until NAME (runs until the screen / scene name contains NAME), tap X Y,
 * drag X1 Y1 X2 Y2 (display pixels), tilt left|right|flat, back, blow S.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "until MainMenu");
        // The game leaves its sound files' descriptors open; keep the host's leak warnings off the output.
        dalvik.system.CloseGuard.setReporter((message, allocationSite) -> { });
        GameHost host = new GameHost();
        for (String step : script.split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + String.join(" ", w));
            switch (w[0]) {
                case "wait": host.run(Float.parseFloat(w[1])); break;
                case "until":
                    if (!host.runUntil(() -> host.where().contains(w[1]), 120)) {
                        System.out.println("(" + w[1] + " not reached in 120 s)");
                    }
                    break;
                case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "drag": host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                    Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                case "tilt": tilt(host, w[1]); break;
                case "back": host.back(); break;
                case "blow": host.blow(200, Float.parseFloat(w[1])); break;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
        host.finish();
    }

    /** Holds the device upright, turned 30 degrees to the left or right, or flat, for half a second. */
    private static void tilt(GameHost host, String side) {
        if (!side.equals("left") && !side.equals("right") && !side.equals("flat")) {
            throw new IllegalArgumentException("tilt left|right|flat: " + side);
        }
        for (int i = 0; i < 30; i++) {
            if (side.equals("flat")) {
                host.tilt(0, 0, 9.8f);
            } else {
                host.aim(side.equals("left") ? -4.9f : 4.9f, -8.5f);
            }
            host.frame();
        }
    }
}
