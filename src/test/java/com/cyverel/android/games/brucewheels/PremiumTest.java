package com.cyverel.android.games.brucewheels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.cyverel.android.games.brucewheels.billing.BillingResult;
import com.cyverel.android.games.brucewheels.billing.Inventory;
import com.cyverel.android.games.brucewheels.billing.Purchase;
import com.cyverel.android.games.brucewheels.settings.GameData;
import com.cyverel.android.games.brucewheels.settings.RealmData;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.brucewheels.settings.StageData;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Realms 2 and up need premium, which the unpaid billing stand-in never grants. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void unpaidBillingKeepsRealmTwoLockedWhenItsProgressIsOpen() throws Exception {
        savedProgressWithAllRealmsOpenAndRealmTwoLastSeen();
        GameHost host = new GameHost();
        BruceWheelsActivity game = (BruceWheelsActivity) host.activity;
        host.reach("MainMenu");
        host.run(1);
        host.tapWorld(4f, 0.44f); // the character: play
        host.reach("ModeSelect");
        host.run(1);
        host.tapWorld(4f, 3.9f); // adventure
        assertTrue(host.where(), host.reach("RealmSelect"));
        host.run(1);

        host.tapWorld(4f, 2.88f); // realm 2, centred as the last realm seen
        host.run(1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no premium prompt", prompt);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.run(2);
        assertFalse(game.isToggled());
        assertTrue(host.where(), host.where().contains("RealmSelect"));

        // Owning premium, as billing would report it, opens the same realm.
        new PremiumInventoryListener(game).onInventoryReady(new BillingResult(0, null), inventoryWithPremium());
        host.run(1);
        host.tapWorld(4f, 2.88f);
        assertTrue(host.where(), host.reach("LevelSelect"));
        host.finish();
    }

    private static void savedProgressWithAllRealmsOpenAndRealmTwoLastSeen() {
        GameData data = new GameData();
        data.setInstallId("test");
        for (int realm = 0; realm < 6; realm++) {
            RealmData realmData = new RealmData(realm);
            StageData first = new StageData(0);
            first.setUnlocked(true);
            realmData.setStageData(first);
            realmData.setUnlocked(true);
            data.setRealmData(realmData);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(SaveDataStore.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
            .edit().putString(SaveDataStore.KEY_DATA, new Gson().toJson(data)).putInt(SaveDataStore.KEY_LAST_REALM_ADV, 2).commit();
    }

    @SuppressWarnings("unchecked")
    private static Inventory inventoryWithPremium() throws Exception {
        Constructor<Inventory> make = Inventory.class.getDeclaredConstructor();
        make.setAccessible(true);
        Inventory inventory = make.newInstance();
        Purchase premium = new Purchase();
        Field sku = Purchase.class.getDeclaredField("sku");
        sku.setAccessible(true);
        sku.set(premium, "premium");
        Field purchases = Inventory.class.getDeclaredField("purchases");
        purchases.setAccessible(true);
        ((Map<String, Purchase>) purchases.get(inventory)).put("premium", premium);
        return inventory;
    }
}
