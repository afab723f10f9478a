/*
 * Drives the first realm's level select from the main menu through the Menus helpers, with saved
 * progress set up beforehand. Stage 0 has all three objectives, a perfect mark and a 120 high
 * score, and stage 1 is only unlocked. Each test must call levelSelect first; it stores the
 * GameHost in the host field, which the @After method closes. Tests check the marks and dimming of
 * the nine stage buttons, the stage popup and its play button, a locked stage ignoring a tap, back
 * navigation, and the tutorial's slides before stage 1 plays.
 */
package com.cyverel.android.games.brucewheels.listeners;

import static com.cyverel.android.games.brucewheels.listeners.Menus.buttons;
import static com.cyverel.android.games.brucewheels.listeners.Menus.dimmed;
import static com.cyverel.android.games.brucewheels.listeners.Menus.named;
import static com.cyverel.android.games.brucewheels.listeners.Menus.reach;
import static com.cyverel.android.games.brucewheels.listeners.Menus.tap;
import static com.cyverel.android.games.brucewheels.listeners.Menus.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.brucewheels.settings.StageData;
import com.cyverel.android.games.framework.entity.Entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level select of the first realm, its stage popup, and the tutorial that comes before a stage. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    /**
     * Set by levelSelect and closed after each test; Menus.close skips it when still null because
     * setup failed early.
     */
    private GameHost host;

    @After
    public void finish() {
        Menus.close(host);
    }

    /** The first realm's level select, after the first stage was played perfectly for 120 points. */
    private void levelSelect(boolean settle) throws Exception {
        host = Menus.mainMenu();
        // Menus.stage unlocks realm 0 and its stage 0 in the saved data, creating the records if
        // absent, and returns the stage record to fill.
        StageData first = Menus.stage(host, 0, 0);
        for (int i = 0; i < 3; i++) {
            first.setObjectiveCompleted(i, true);
        }
        first.setPerfect(true);
        first.setHiScore(120);
        // Stage 1 is only unlocked, so it should show no marks and not be dimmed.
        Menus.stage(host, 0, 1);
        // characterMenu is the main menu entry that leads to mode select.
        tap(host, named(host, "characterMenu"));
        reach(host, "ModeSelectScreen", 5);
        tap(host, Menus.buttonOf(withText(host, "ADVENTURE")));
        reach(host, "RealmSelectScreen", 5);
        // The first dimmable button on realm select is realm 0.
        tap(host, buttons(host).get(0));
        Menus.arrive(host, "LevelSelectScreen", 5);
        // With settle false, nothing runs after arrival, so the marks test can watch the button
        // animations from the moment the screen shows.
        if (settle) {
            host.run(2);
        }
    }

    private static AnimationController animations(Entity e) {
        return (AnimationController) e.getComponent(AnimationController.typeId);
    }

    private boolean drawable(String text) {
        return withText(host, text).getRenderable().isDrawable();
    }

    @Test
    public void stagesShowLockedUnlockedCoinAndPerfectMarks() throws Exception {
        levelSelect(false);
        List<Entity> stages = buttons(host);
        assertEquals(9, stages.size());
        Set<String> first = new HashSet<>(), second = new HashSet<>();
        // Steps 180 frames at the 1/60 step the counter assumes, and records each mark animation
        // seen playing on stages 0 and 1.
        for (float t = 0; t < 3; t += 1 / 60f) {
            host.frame();
            for (String mark : new String[] { "coinA", "coinB", "coinC", "perfect" }) {
                if (animations(stages.get(0)).isPlaying(mark)) {
                    first.add(mark);
                }
                if (animations(stages.get(1)).isPlaying(mark)) {
                    second.add(mark);
                }
            }
        }
        // Stage 0 played all three coins and the perfect mark at some point; stage 1 played none.
        assertEquals(4, first.size());
        assertTrue(second.toString(), second.isEmpty());
        assertFalse(dimmed(stages.get(0)));
        assertFalse(dimmed(stages.get(1)));
        // Stages 2 to 8 are locked, so their faders read above 0.5, which dimmed treats as dimmed.
        for (Entity locked : stages.subList(2, 9)) {
            assertTrue(dimmed(locked));
        }
    }

    @Test
    public void aStagesPopupShowsItsObjectivesAndBestAndPlaysIt() throws Exception {
        levelSelect(true);
        // The popup's text entity already exists before the tap but is not drawn until the popup
        // opens.
        assertFalse(drawable("BEST - 120"));
        tap(host, buttons(host).get(0));
        host.run(4);
        assertTrue(drawable("BEST - 120"));
        // Each word of the objectives is looked up as its own text entity and must be drawn.
        for (String word : new String[] { "Collect", "8", "nuts", "Combo", "Score", "80" }) {
            assertTrue(word, drawable(word));
        }
        tap(host, named(host, "popupPlayButton"));
        reach(host, "GameplayScreen", 10);
        // Realm id 0 and stage id 0 confirm that the popup played the stage that was tapped.
        Stage stage = ((GameplayScreen) host.activity.getScreen()).getStateOrdinals().getStage();
        assertEquals(0, stage.getRealm().getId());
        assertEquals(0, stage.getId());
    }

    @Test
    public void aLockedStageRefusesTheTap() throws Exception {
        levelSelect(true);
        // Button 2 is the first locked stage.
        tap(host, buttons(host).get(2));
        host.run(2);
        assertFalse("no popup", named(host, "popup").getRenderable().isDrawable());
        assertTrue(host.where().startsWith("LevelSelectScreen"));
    }

    @Test
    public void backGoesToRealmSelect() throws Exception {
        levelSelect(true);
        host.back();
        reach(host, "RealmSelectScreen", 5);
    }

    @Test
    public void aStageWithATutorialShowsItFirstWithItsSlidesThenPlays() throws Exception {
        levelSelect(true);
        // Stage 1 is the stage that has a tutorial.
        tap(host, buttons(host).get(1));
        host.run(2);
        tap(host, named(host, "popupPlayButton"));
        // The host names a screen and its scene joined by a slash; here the tutorial scene runs on
        // the message screen.
        reach(host, "MessageScreen / TutorialScreen", 10);
        TutorialScreen tutorial = (TutorialScreen) ((BaseScreen) host.activity.getScreen()).getScene();
        host.run(2);
        Entity platform = named(host, "tutorialPlatform");
        Entity item = named(host, "itemflower");
        assertTrue(platform.getRenderable().isDrawable() && item.getRenderable().isDrawable());
        // loopIndex is the current slide; forward must raise it by one and back must return it to
        // the same value.
        int slide = tutorial.loopIndex;
        tap(host, named(host, "tutorialForwardButton"));
        host.run(1);
        assertEquals(slide + 1, tutorial.loopIndex);
        tap(host, named(host, "tutorialBackButton"));
        host.run(1);
        assertEquals(slide, tutorial.loopIndex);
        tap(host, Menus.buttonOf(withText(host, "PLAY")));
        reach(host, "GameplayScreen", 10);
    }
}
