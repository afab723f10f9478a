package com.cyverel.android.games.framework.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.framework.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The game's custom-player sound (the warp's clock loop) through AndroidAudio: decoded by the
 * Vorbis stand-in, written to an AudioTrack at the global rate, and stopped when the world asks.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private final int[] written = new int[1];
    private final int[] rate = new int[1];

    /** Frames kept to real time, for the sound worker's and players' own threads. */
    private static boolean until(GameHost host, java.util.function.BooleanSupplier condition, float seconds) throws InterruptedException {
        for (float t = 0; t < seconds && !condition.getAsBoolean(); t += 1 / 60f) {
            host.frame();
            Thread.sleep(16);
        }
        return condition.getAsBoolean();
    }

    private boolean writtenWhile(GameHost host, float seconds) throws InterruptedException {
        final int before;
        synchronized (written) {
            before = written[0];
        }
        return until(host, () -> {
            synchronized (written) {
                return written[0] > before;
            }
        }, seconds);
    }

    @Test
    public void warpedClockLoopIsWrittenAtTheWarpRateThenStopped() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.runUntil(() -> host.where().contains("MainMenu"), 60));
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> {
            synchronized (written) {
                written[0] += audioData.length;
                rate[0] = format.getSampleRate();
            }
        });
        AndroidAudio audio = (AndroidAudio) host.activity.getAudio();
        AndroidSound clock = ResourceManager.getInstance().getTyped("clockLoop", AndroidSound.class);
        assertNotNull("decoded for the custom player", clock.getStreamData());

        // Time warp, as the level director starts it: the rate eases to 0.65, then the loop plays.
        audio.setTargetRate(0.65f);
        assertTrue(String.valueOf(audio.getRate()), until(host, () -> audio.getRate() == 0.65f, 5));
        SoundHandle handle = new SoundHandle(clock);
        clock.play(1.0f, 1, true, 1.0f, handle);
        assertTrue(writtenWhile(host, 3));
        assertEquals((int) (clock.getStreamData().getLength() * 0.65f), rate[0]);
        assertTrue(audio.isPlaying(clock));

        // The world's exit stops every looping sound.
        audio.stopAll();
        until(host, () -> false, 0.5f);
        assertFalse(audio.isPlaying(clock));
        assertFalse(writtenWhile(host, 1));
        host.finish();
    }
}
