package com.cyverel.android.games.brucewheels.listeners;

import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.actors.ItemFadeComponent;
import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.ValueFader;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.brucewheels.settings.GameData;
import com.cyverel.android.games.brucewheels.settings.RealmData;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.brucewheels.settings.StageData;
import com.cyverel.android.games.framework.entity.Entity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test-side driving of the menus: finding what a screen shows, and tapping it where it is drawn. */
final class Menus {

    private Menus() {
    }

    /** The launched game, past the boot splash, with the main menu's buttons spawned. */
    static GameHost mainMenu() throws Exception {
        GameHost host = new GameHost();
        reach(host, "MainMenuScreen", 15);
        return host;
    }

    /** Ends the game as leaving it does, so its cached assets go with it and the next test starts afresh. */
    static void close(GameHost host) {
        if (host != null) {
            host.activity.finish();
            host.finish();
        }
    }

    /** Runs until the named screen/scene shows, then lets its buttons spawn. */
    static void reach(GameHost host, String where, float seconds) throws InterruptedException {
        arrive(host, where, seconds);
        host.run(2);
    }

    /** Runs until the named screen/scene shows. */
    static void arrive(GameHost host, String where, float seconds) throws InterruptedException {
        // The loading screen waits on a real loading thread, so its frames don't count and give it time.
        long deadline = System.currentTimeMillis() + 60000;
        for (float t = 0; t < seconds && System.currentTimeMillis() < deadline; host.frame()) {
            if (host.where().startsWith(where)) {
                break;
            }
            if (host.where().startsWith("LoadingScreen")) {
                Thread.sleep(5);
            } else {
                t += 1 / 60f;
            }
        }
        assertTrue("at " + host.where() + ", not " + where, host.where().startsWith(where));
    }

    static BruceWheelsActivity game(GameHost host) {
        return (BruceWheelsActivity) host.activity;
    }

    static Entity[] actors(GameHost host) {
        return ((BaseScreen) host.activity.getScreen()).getScene().getActors();
    }

    static String text(Entity e) {
        TextLayout layout = (TextLayout) e.getComponent(TextLayout.typeId);
        if (layout == null) {
            return null;
        }
        String s = new String(layout.getBuffer());
        int end = s.indexOf('\0');
        return (end < 0 ? s : s.substring(0, end)).trim();
    }

    static List<String> texts(GameHost host) {
        List<String> all = new ArrayList<>();
        for (Entity e : actors(host)) {
            if (text(e) != null) {
                all.add(text(e));
            }
        }
        return all;
    }

    static Entity withText(GameHost host, String text) {
        for (Entity e : actors(host)) {
            if (text.equals(text(e))) {
                return e;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(host));
    }

    static Entity named(GameHost host, String part) {
        for (Entity e : actors(host)) {
            if (e.name != null && e.name.contains(part)) {
                return e;
            }
        }
        List<String> names = new ArrayList<>();
        for (Entity e : actors(host)) {
            names.add(e.name);
        }
        throw new AssertionError("no " + part + " on " + host.where() + " " + names);
    }

    /** The buttons that can be dimmed (realm and stage buttons), in the order the scene lists them. */
    static List<Entity> buttons(GameHost host) {
        List<Entity> all = new ArrayList<>();
        for (Entity e : actors(host)) {
            if (e.getComponent(ValueFader.typeId) != null) {
                all.add(e);
            }
        }
        return all;
    }

    /** The button a wheel's label belongs to. */
    static Entity buttonOf(Entity label) {
        return ((ItemFadeComponent) label.getComponent(ItemFadeComponent.typeId)).getItem();
    }

    static boolean dimmed(Entity button) {
        return ((ValueFader) button.getComponent(ValueFader.typeId)).getCurrentValue() > 0.5f;
    }

    /** A fingertip's tap at the entity's display place. */
    static void tap(GameHost host, Entity e) {
        float[] p = host.toDisplay(e.getPosition().x, e.getPosition().y);
        host.tap(p[0], p[1]);
    }

    /** Taps and stays a while: the screen must not change. */
    static void tapRefused(GameHost host, Entity e) {
        String before = host.where();
        tap(host, e);
        host.run(3);
        assertTrue(host.where(), host.where().equals(before));
    }

    /** The player's progress as the game keeps it (test-side setup of earlier play). */
    static GameData progress(GameHost host) throws Exception {
        Field field = SaveDataStore.class.getDeclaredField("gameData");
        field.setAccessible(true);
        return (GameData) field.get(game(host).getSaveDataStore());
    }

    static StageData stage(GameHost host, int realmId, int stageId) throws Exception {
        GameData data = progress(host);
        RealmData realm = data.getRealmData(realmId);
        if (realm == null) {
            realm = new RealmData(realmId);
            data.setRealmData(realm);
        }
        realm.setUnlocked(true);
        StageData stage = realm.getStageData(stageId);
        if (stage == null) {
            stage = new StageData(stageId);
            realm.setStageData(stage);
        }
        stage.setUnlocked(true);
        return stage;
    }
}
