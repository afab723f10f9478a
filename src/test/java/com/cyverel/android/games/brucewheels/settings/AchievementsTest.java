package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.WindowManager;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.actors.ItemChecker;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.GameState;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.framework.entity.Entity;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in, the nuts Bruce collects in a survival run reach the Play Games stand-in when it ends. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    private GameHost host;
    private BruceWheelsActivity game;

    private GameWorld world() {
        return ((GameplayScreen) game.getScreen()).getStateOrdinals();
    }

    /** Tilts the device so that gravity on the screen points from the wheel's centre to the target. */
    private void steerTo(Entity target) {
        GameWorld w = world();
        float gx = target.position.x - w.wheel.position.x, gy = target.position.y - w.wheel.position.y;
        float len = (float) Math.hypot(gx, gy);
        gx = gx / len * 9.8f;
        gy = gy / len * 9.8f;
        int rotation = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == 1 || rotation == 3) {
            host.tilt(-gy, gx, 0);
        } else {
            host.tilt(-gx, -gy, 0);
        }
        host.frame();
    }

    /** The platform holding the nut to collect, else one without it (a hidden one first, a gap). */
    private Entity platform(boolean nut) {
        Entity other = null;
        for (Entity p : world().wheel.getItems()) {
            ItemChecker c = (ItemChecker) p.getComponent(ItemChecker.typeId);
            boolean requested = c != null && c.isRequested();
            if (nut && requested) {
                return p;
            }
            if (!nut && !p.getRenderable().isDrawable()) {
                return p;
            } else if (!nut && other == null && !requested) {
                other = p;
            }
        }
        return other;
    }

    @Test
    public void nutsCollectedInPlayIncrementTheNutAchievements() throws Exception {
        host = new GameHost();
        game = (BruceWheelsActivity) host.activity;
        assertTrue(host.runUntil(() -> host.where().contains("MainMenu"), 60));
        assertTrue("signs in on start, as the saved setting asks by default", game.isSignedIn());

        // Survival in realm 0, opened as the realm menu does.
        game.getModeManager().setMode(GameMode.SURVIVAL);
        game.getModeManager().openStageAt((BaseScreen) game.getScreen(), new GameplayScreen(game), 0, 0);
        assertTrue(host.runUntil(() -> game.getScreen() instanceof GameplayScreen
            && world().getGameState() == GameState.RUNNING, 60));
        for (int i = 0; i < 60 * 60 && world().getDirector().getMainScore() < 30; i++) {
            Entity nut = platform(true);
            if (nut != null) {
                steerTo(nut);
            } else {
                host.frame();
            }
        }
        for (int i = 0; i < 120 * 60 && world().getGameState() != GameState.GAME_OVER; i++) {
            steerTo(platform(false));
        }
        assertEquals(GameState.GAME_OVER, world().getGameState());
        Integer steps = GoogleApiClient.achievementSteps.get(game.getString(R.string.achievement_nutcracker));
        assertTrue(String.valueOf(GoogleApiClient.achievementSteps), steps != null && steps > 0);
        host.finish();
    }
}
