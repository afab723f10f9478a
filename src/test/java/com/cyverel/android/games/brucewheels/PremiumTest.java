/*
 * Checks how premium gates realms from 2 onward. Before each test a save is written with realms 0
 * to 2 unlocked, so premium is the only gate left on realm 2. The first test leaves billing as it
 * is: the log shows no premium at start, the main menu's premium prompt ends in a logged purchase
 * error, and realm 2 then raises a second prompt while the realm menu stays. The second test gives
 * PremiumInventoryListener an inventory that holds premium before the menu is reached, and the
 * same route to realm 2 opens the level select with no prompt. Each test builds its own host, and
 * finish ends it.
 */
package com.cyverel.android.games.brucewheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyverel.android.games.brucewheels.billing.PaidInventory;
import com.cyverel.android.games.brucewheels.settings.GameData;
import com.cyverel.android.games.brucewheels.settings.RealmData;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.brucewheels.settings.StageData;
import com.google.b.j;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Premium stays unpaid in the program: the billing stand-in refuses every purchase, so realms 2
 * and up keep asking for it. Only test code hands the game an owned premium purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Each test assigns this, and finish ends it.
     */
    private GameHost host;

    /** A save with realms 0 to 2 opened, so only premium stands between the player and realm 2. */
    @Before
    public void saveWithRealmTwoOpen() {
        // Three realms, 0, 1 and 2, are each unlocked with their stage 0 unlocked too.
        GameData data = new GameData();
        for (int realm = 0; realm <= 2; realm++) {
            RealmData realmData = new RealmData(realm);
            StageData stage = new StageData(0);
            stage.setUnlocked(true);
            realmData.setUnlocked(true);
            realmData.setStageData(stage);
            data.setRealmData(realmData);
        }
        // Committed to the save file's preferences before any GameHost exists, so the game reads
        // this save when it starts; commit writes synchronously, so the data is in place when the
        // host is built.
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(SaveDataStore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
            .putString(SaveDataStore.KEY_DATA, new j().a(data)).commit();
    }

    @After
    public void finish() {
        // Ends the host the test built.
        host.finish();
    }

    private boolean logged(String text) {
        // Any message logged under this tag that contains the text counts; the method is false
        // when the tag has logged nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HanjectActivity")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** From the main menu through the mode menu's adventure button to realm 2, centred by two drags. */
    private void tapRealmTwo() {
        assertTrue(host.where(), host.openAdventureRealms());
        host.run(1);
        // Each right-to-left drag of 400 display pixels scrolls the realms on by one, so two drags
        // bring realm 2 to the middle; the second of run between them lets each scroll settle.
        host.drag(700, 250, 300, 250);
        host.run(1);
        host.drag(700, 250, 300, 250);
        host.run(1);
        // The tap lands on the centred realm; the three seconds that follow let either a prompt or
        // the level select come up.
        host.tapWorld(4f, 2.88f);
        host.run(3);
    }

    @Test
    public void premiumIsRefusedAndRealmsFromTwoStayLocked() throws Exception {
        host = new GameHost();
        assertTrue(host.runUntil(() -> host.where().contains("MainMenu"), 60));
        host.run(2);
        // Billing setup and the inventory query ran at start and found no purchase.
        assertTrue(logged("NO PREMIUM"));

        // World point (6.1, 4.58) on the main menu is the premium button.
        host.tapWorld(6.1f, 4.58f);
        host.run(1);
        // Read only after a frame has run, because the shadow keeps the most recently shown
        // dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the premium button opens the purchase prompt", prompt);
        assertTrue(prompt.isShowing());
        // Accepting the prompt starts a purchase; its refusal shows up as the logged error, and
        // the flag stays false.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1);
        assertTrue(logged("Error purchasing"));
        assertFalse(((BruceWheelsActivity) host.activity).isToggled());

        tapRealmTwo();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object proves the realm tap opened a prompt of its own and did not
        // just leave the first one as the latest.
        assertNotSame("the premium realm asks for premium again", prompt, again);
        assertTrue(again.isShowing());
        assertTrue(host.where(), host.where().contains("RealmMenu"));
    }

    @Test
    public void premiumOwnedThroughTestCodeUnlocksRealmsFromTwo() throws Exception {
        host = new GameHost();
        BruceWheelsActivity activity = (BruceWheelsActivity) host.activity;
        // What a billing service answers where premium is owned; the stand-in never does.
        new PremiumInventoryListener(activity).onInventoryReady(PaidInventory.ok(), PaidInventory.withPremium());
        // The listener turns the flag on at once, before the game has reached the main menu.
        assertTrue(activity.isToggled());
        assertTrue(host.runUntil(() -> host.where().contains("MainMenu"), 60));
        host.run(2);

        List<String> seen = new ArrayList<>();
        // Records every screen and scene change, so a failed wait prints the route that was taken.
        host.onChange = seen::add;
        tapRealmTwo();
        // No alert dialog was shown at any point in this test, so realm 2 opened without asking
        // for premium.
        assertNull("no purchase prompt", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(String.valueOf(seen), host.runUntil(() -> host.where().contains("LevelSelect"), 10));
        // Opening the level select saved realm 2 as the last adventure realm.
        assertEquals(2, activity.getSaveDataStore().getLastRealmAdventure());
    }
}
