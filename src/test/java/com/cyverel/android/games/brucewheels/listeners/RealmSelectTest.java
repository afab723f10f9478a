/*
 * Drives the launched game from the main menu into mode select and realm select, then checks what
 * those screens show and where their taps lead. Each test calls modeSelect first, because realms
 * taps a mode label that only the mode-select screen shows. Between the two calls a test can seed
 * progress through Menus.stage or the save store. The shared host is created by modeSelect and
 * closed after every test.
 */
package com.cyverel.android.games.brucewheels.listeners;

import static com.cyverel.android.games.brucewheels.listeners.Menus.buttons;
import static com.cyverel.android.games.brucewheels.listeners.Menus.dimmed;
import static com.cyverel.android.games.brucewheels.listeners.Menus.game;
import static com.cyverel.android.games.brucewheels.listeners.Menus.reach;
import static com.cyverel.android.games.brucewheels.listeners.Menus.tap;
import static com.cyverel.android.games.brucewheels.listeners.Menus.tapRefused;
import static com.cyverel.android.games.brucewheels.listeners.Menus.texts;
import static com.cyverel.android.games.brucewheels.listeners.Menus.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.entity.Entity;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode select and realm select, reached from the main menu of the launched game. */
@RunWith(RobolectricTestRunner.class)
public class RealmSelectTest {

    /**
     * Assigned by modeSelect, so it stays unset in a test that never calls it.
     */
    private GameHost host;

    @After
    public void finish() {
        Menus.close(host);
    }

    /**
     * Launches at the main menu and taps the node named "characterMenu". It then waits for
     * ModeSelectScreen with a limit of 5, the same limit the other screen waits here use.
     */
    private void modeSelect() throws Exception {
        host = Menus.mainMenu();
        tap(host, Menus.named(host, "characterMenu"));
        reach(host, "ModeSelectScreen", 5);
    }

    /**
     * Taps the button that owns the entity showing the mode's label text, so the label must match
     * exactly, for example "ADVENTURE".
     */
    private void realms(String mode) throws Exception {
        tap(host, Menus.buttonOf(withText(host, mode)));
        reach(host, "RealmSelectScreen", 5);
    }

    /**
     * Counts equal strings and gives 0 when the text is absent.
     */
    private static int count(List<String> texts, String text) {
        return Collections.frequency(texts, text);
    }

    @Test
    public void modeSelectShowsTheObjectivesCoinCountAndGoesBack() throws Exception {
        modeSelect();
        // Completes objective 1 of realm 0, stage 0. The count is checked only after leaving and
        // re-entering mode select, where it shows as "x 1".
        Menus.stage(host, 0, 0).setObjectiveCompleted(1, true);
        host.back();
        reach(host, "MainMenuScreen", 5);
        tap(host, Menus.named(host, "characterMenu"));
        reach(host, "ModeSelectScreen", 5);
        assertTrue("the coin count shows", withText(host, "x 1").getRenderable().isDrawable());
    }

    @Test
    public void adventureRealmsShowProgressAndLocks() throws Exception {
        modeSelect();
        // One completed objective gives realm 0 "1/27" and the coin count "x 1". The other five
        // realms show "?/?", which with realm 0 accounts for all six buttons.
        Menus.stage(host, 0, 0).setObjectiveCompleted(0, true);
        realms("ADVENTURE");
        assertEquals(GameMode.ADVENTURE, game(host).getModeManager().getMode());
        List<String> texts = texts(host);
        // The message lists every text on screen when the count is wrong.
        assertEquals(texts.toString(), 1, count(texts, "1/27"));
        assertEquals(texts.toString(), 5, count(texts, "?/?"));
        assertTrue("objectives coin count", texts.contains("x 1"));
        List<Entity> realms = buttons(host);
        assertEquals(6, realms.size());
        assertFalse(dimmed(realms.get(0)));
        assertTrue(dimmed(realms.get(1)));
        tap(host, realms.get(0));
        reach(host, "LevelSelectScreen", 5);
    }

    @Test
    public void aLockedRealmRefusesTheTap() throws Exception {
        modeSelect();
        // With the last adventure realm saved as 1, realm select opens with realm 1 at x 4. Realm
        // 1 has no progress, so it stays locked.
        game(host).getSaveDataStore().setLastRealmAdventure(1);
        realms("ADVENTURE");
        Entity realm1 = buttons(host).get(1);
        assertEquals("the last realm is in view", 4f, realm1.getPosition().x, 0.1f);
        tapRefused(host, realm1);
    }

    @Test
    public void theChosenRealmIsRemembered() throws Exception {
        modeSelect();
        // Nothing is set on realm 1, stage 0. Yet after this call realm 1 opens to level select,
        // while without it (as in adventureRealmsShowProgressAndLocks) realm 1 is dimmed.
        Menus.stage(host, 1, 0);
        realms("ADVENTURE");
        // A leftward drag from x 600 to 200 scrolls the next realm in. The two run frames let the
        // scroll settle, hence the looser 0.3 tolerance below.
        host.drag(600, 200, 200, 200);
        host.run(2);
        Entity realm1 = buttons(host).get(1);
        assertEquals("scrolled to the second realm", 4f, realm1.getPosition().x, 0.3f);
        tap(host, realm1);
        reach(host, "LevelSelectScreen", 5);
        // The tapped realm's index is stored under KEY_LAST_REALM_ADV; the default of -1 tells a
        // missing key from realm 0.
        assertEquals(1, host.activity.getSharedPreferences(SaveDataStore.PREFERENCE_FILE_NAME,
            Context.MODE_PRIVATE).getInt(SaveDataStore.KEY_LAST_REALM_ADV, -1));
        // Coming back restores the remembered scroll, so realm 1 is again at x 4.
        host.back();
        reach(host, "RealmSelectScreen", 5);
        assertEquals(4f, buttons(host).get(1).getPosition().x, 0.1f);
    }

    @Test
    public void survivalRealmsShowBestScoresAndNeedTheRealmsNinthStage() throws Exception {
        modeSelect();
        realms("SURVIVAL");
        assertEquals(GameMode.SURVIVAL, game(host).getModeManager().getMode());
        // All six survival realms start at "best 0". Realm 0 is dimmed and refuses the tap because
        // its ninth stage (index 8) has no progress.
        assertEquals(texts(host).toString(), 6, count(texts(host), "best 0"));
        assertTrue(dimmed(buttons(host).get(0)));
        tapRefused(host, buttons(host).get(0));
    }

    @Test
    public void anOpenSurvivalRealmStartsItsSurvivalStage() throws Exception {
        modeSelect();
        // Touches stage index 8, the ninth stage of realm 0, which is what opens survival realm 0
        // in the next check.
        Menus.stage(host, 0, 8);
        realms("SURVIVAL");
        assertFalse(dimmed(buttons(host).get(0)));
        tap(host, buttons(host).get(0));
        reach(host, "GameplayScreen", 10);
        // The running stage is read back from the gameplay screen's state, so the check proves
        // which stage the tap started.
        Stage stage = ((GameplayScreen) host.activity.getScreen()).getStateOrdinals().getStage();
        assertTrue(stage.isSurvival());
        assertEquals(0, stage.getRealm().getId());
    }

    @Test
    public void backGoesToTheMainMenu() throws Exception {
        modeSelect();
        realms("ADVENTURE");
        host.back();
        reach(host, "MainMenuScreen", 5);
    }
}
