package com.cyverel.android.games.framework.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.TouchEvent;
import com.cyverel.android.games.framework.gl.Camera2D;
import com.cyverel.android.games.framework.math.Vector2;
import com.esotericsoftware.spine.Skeleton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** The engine under Robolectric: the test plays the GL thread by calling the renderer itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GLGameTest {

    public static class CountingScreen extends BaseScreen {
        int updates, presents, resumes, pauses, disposes;
        float lastDelta;
        @Override public void update(float deltaTime) { updates++; lastDelta = deltaTime; }
        @Override public void present() { presents++; }
        @Override public void pause() { pauses++; }
        @Override public void resume() { resumes++; }
        @Override public void dispose() { disposes++; }
        @Override public void finish() { }
    }

    public static class TestGame extends GLGame {
        final CountingScreen start = new CountingScreen();
        @Override public BaseScreen getStartScreen() { return start; }
    }

    private ActivityController<TestGame> controller;
    private TestGame game;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(TestGame.class).setup();
        game = controller.get();
        game.onSurfaceCreated(null, null);
        game.onSurfaceChanged(null, GLGame.glView.getWidth(), GLGame.glView.getHeight());
    }

    @After
    public void stop() {
        game.finish();
        controller.pause().stop().destroy();
    }

    private void frame(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        game.onDrawFrame(null);
    }

    @Test
    public void rendererRunsTheStartScreenAndSwapsScreens() {
        assertEquals(1, game.start.resumes);
        frame(16);
        frame(16);
        assertEquals(2, game.start.updates);
        assertEquals(2, game.start.presents);
        assertEquals(0.016f, game.start.lastDelta, 1e-4f);

        CountingScreen next = new CountingScreen();
        game.setScreen(next);
        assertEquals(1, game.start.disposes);
        assertEquals(1, next.resumes);
        assertSame(next, game.getScreen());

        controller.pause();
        assertEquals(1, next.pauses);
        frame(16);
        assertEquals("no frames while paused", 0, next.updates);
        controller.resume();
        frame(16);
        assertEquals(2, next.resumes);
        assertEquals(1, next.updates);
    }

    @Test
    public void touchOnTheViewReachesInputInWorldCoordinates() {
        int w = GLGame.glView.getWidth(), h = GLGame.glView.getHeight();
        assertTrue(w > h);
        Camera2D camera = new Camera2D(8f, 4.8f);
        game.getInput().getTouchEvents();
        long now = SystemClock.uptimeMillis();
        GLGame.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w * 0.75f, h * 0.25f, 0));
        List<TouchEvent> events = new ArrayList<>(game.getInput().getTouchEvents());
        assertEquals(1, events.size());
        assertEquals(TouchEvent.TOUCH_DOWN, events.get(0).type);
        Vector2 world = new Vector2(events.get(0).x, events.get(0).y);
        camera.toWorld(world);
        assertEquals(6f, world.x, 0.05f);
        assertEquals(3.6f, world.y, 0.05f);
    }

    @Test
    public void assetGroupsLoadThroughTheResourceManager() {
        ResourceManager assets = game.getAssetsStore();
        assets.loadFiles("global", "splashScreen");
        assertNotNull(assets.getShader("default"));
        assertNotNull(assets.getFont("gameFont"));
        Skeleton splash = (Skeleton) assets.getTyped("splashScreen", Skeleton.class);
        assertNotNull(splash.getData().findAnimation("spawn"));
        assertNotNull(assets.getTyped("splashKnockA", AndroidSound.class));
    }

    @Test
    public void soundMeterFindsTheFrequencyOfATone() throws Exception {
        final double hz = 1000;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000.0));
                }
                return size;
            }
        });
        SoundMeter meter = new SoundMeter();
        meter.setSensitivity(0f);
        meter.start();
        for (int i = 0; i < 200 && meter.getFrequency() == 0; i++) {
            SystemClock.sleep(40);
            Thread.sleep(5);
        }
        meter.stop();
        assertEquals(hz, meter.getFrequency(), 20);
        assertTrue(meter.getAmplitude() > 1000 || meter.getSmoothedAmplitude() > 1000);
    }

    @Test
    public void customPlayerSoundIsDecodedAndWrittenToAnAudioTrack() throws Exception {
        final int[] written = new int[1];
        final AudioFormat[] format = new AudioFormat[1];
        ShadowAudioTrack.addAudioDataListener((track, audioData, fmt) -> {
            synchronized (written) { written[0] += audioData.length; format[0] = fmt; }
        });
        AndroidAudio audio = (AndroidAudio) game.getAudio();
        AndroidSound sound = (AndroidSound) audio.newSound("tone", "sounds/tone.ogg", true);
        audio.playSound(sound, 1f);
        for (int i = 0; i < 200 && written[0] == 0; i++) {
            frame(16);
            Thread.sleep(5);
        }
        synchronized (written) {
            assertTrue(written[0] > 0);
            assertTrue(format[0].getSampleRate() > 0);
        }
    }
}
