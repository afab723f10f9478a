package com.cyverel.android.games.brucewheels;

import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.impl.AndroidAudio;
import com.cyverel.android.games.framework.impl.AndroidMusic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The music the game directs through GameMusicManager, heard as the player moves from the boot to
 * the menus and into play, and paused and resumed with the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private Player p;
    private GameHost host;

    /** The fade-out runs on its own thread in real time, which ends after the player has stopped. */
    private boolean fadesOut() throws InterruptedException {
        AndroidMusic music = ((AndroidAudio) host.activity.getAudio()).getMusic();
        for (int i = 0; i < 300 && (!p.music().endsWith("(stopped)") || music.isStopping()); i++) {
            host.frame();
            Thread.sleep(16);
        }
        return p.music().equals("gameMusic (stopped)");
    }

    /** Taps the centre of the wheel at the index of the scene's wheel board. */
    private void tapWheel(String board, int index) {
        Object scene = ((BaseScreen) host.activity.getScreen()).getScene();
        List<?> wheels = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(scene, board), "getWheels");
        Entity wheel = (Entity) wheels.get(index);
        host.tapWorld(wheel.getPosition().x, wheel.getPosition().y);
    }

    @Test
    public void themeFirstThenMenuMusicThenGameMusicFadedOutWhenTheActivityPauses() throws Exception {
        p = new Player();
        host = p.host;
        assertTrue(p.music(), p.hears("mainTheme"));

        // Back from the mode menu: the main menu entered again plays the menu music.
        host.run(2);
        host.tapWorld(4f, 0.44f);
        assertTrue(host.runUntil(() -> host.where().contains("ModeSelect"), 10));
        host.run(1);
        host.back();
        assertTrue(host.where(), host.runUntil(() -> host.where().contains("MainMenu"), 10));
        assertTrue(p.music(), p.hears("menuMusic"));

        // Adventure, realm 0, stage 0, play.
        host.run(2);
        assertTrue(host.where(), host.openAdventureRealms());
        host.run(1);
        host.tapWorld(4f, 2.88f);
        assertTrue(host.runUntil(() -> host.where().contains("LevelSelect"), 10));
        host.run(2);
        tapWheel("levelGrid", 0);
        host.run(2);
        tapWheel("popupMenu", 1);
        assertTrue(host.where(), host.runUntil(() -> host.where().contains("GameWorld"), 30));
        assertTrue(p.music(), p.hears("gameMusic"));

        // The activity's pause fades the music out.
        host.controller.pause();
        assertTrue(p.music(), fadesOut());
        host.controller.resume();
        host.finish();
    }

    @Test
    public void marchingBandAtTheStageEndAndBongosAtMultiplierTenUntilAMiss() throws Exception {
        p = new Player();
        host = p.host;
        // Adventure, realm 0, stage 0 won: the pipe takes Bruce away to the marching band.
        p.open(GameMode.ADVENTURE, 0, 0);
        assertTrue(p.music(), p.hears("gameMusic"));
        assertTrue(host.where(), p.playUntil(() -> host.where().startsWith("LevelIntroScreen"), 60));
        assertTrue(p.music(), p.hears("AntMarchingBand"));

        // A survival run in realm 0: a chain of 36 nuts raises the multiplier to 10, and the bongos play.
        GameWorld w = p.open(GameMode.SURVIVAL, 0, 0);
        assertTrue(p.music(), p.hears("gameMusic"));
        Counter multiplier = (Counter) w.hubLabel.getComponent(Counter.typeId);
        for (int i = 0; i < 150 * 60 && !p.music().equals("bongos"); i++) {
            // aimed a little ahead of the nut, as the wheel turns on while Bruce bounces
            Entity nut = p.nutPlatform();
            if (nut != null) {
                double a = Math.atan2(nut.position.y - w.wheel.position.y, nut.position.x - w.wheel.position.x)
                        - Math.toRadians(w.wheel.angularVelocity * 0.2f);
                host.aim((float) Math.cos(a), (float) Math.sin(a));
            }
            host.frame();
            if (multiplier.getValue() == 10) {
                Thread.sleep(16);
            }
        }
        assertTrue(p.music(), p.music().equals("bongos") && multiplier.getValue() == 10);
        // A bounce on an empty platform ends the chain and brings the game music back.
        for (int i = 0; i < 30 * 60 && multiplier.getValue() == 10; i++) {
            p.missFrame();
        }
        assertTrue(p.music(), p.hears("gameMusic"));
        host.finish();
    }
}
