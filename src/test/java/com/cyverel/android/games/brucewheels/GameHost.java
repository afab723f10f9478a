package com.cyverel.android.games.brucewheels;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.impl.GLGame;
import com.google.android.gms.common.api.GoogleApiClient;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of running the game under Robolectric, as a device would: the activity named by
 * the manifest's launcher entry goes through its lifecycle, the GL thread's renderer calls come one
 * frame per 1/60 s of game time, and touches, keys, tilt and microphone sound arrive through the
 * same Android paths as on a device. It creates nothing of the game's own.
 */
public final class GameHost {
    public static final int WIDTH = 800, HEIGHT = 480;
    private static final float FRAME = 1f / 60f;

    public final ActivityController<? extends GLGame> controller;
    public final GLGame activity;
    private volatile double blowHz;
    private long downTime;
    private String place = "";
    private static Context device;
    /** Receives each screen and scene the game changes to; prints by default. */
    public java.util.function.Consumer<String> onChange = System.out::println;

    @SuppressWarnings("unchecked")
    public GameHost() throws ClassNotFoundException {
        RuntimeEnvironment.setQualifiers("w" + WIDTH + "dp-h" + HEIGHT + "dp-land-mdpi");
        Context context = RuntimeEnvironment.getApplication();
        if (context != device) {
            // A new test is a new device: the Play Games service behind it has nothing saved yet.
            device = context;
            GoogleApiClient.state = GoogleApiClient.serverState = null;
            GoogleApiClient.scores.clear();
            GoogleApiClient.achievementSteps.clear();
            GoogleApiClient.unlockedAchievements.clear();
        }
        // The device has an accelerometer, a microphone and media playback.
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The microphone hands out its samples only as game time passes, as a device's does (a read
        // waits until the clock covers it); the tone is the one blow() sets.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t = -1;
            @Override public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (t < 0 || t > SystemClock.uptimeMillis() * 8 + 8000) t = SystemClock.uptimeMillis() * 8;
                while (t + size > SystemClock.uptimeMillis() * 8) {
                    try { Thread.sleep(1); } catch (InterruptedException e) { return 0; }
                }
                t = fill(data, offset, size, t);
                return size;
            }
        });
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends GLGame> main = (Class<? extends GLGame>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(main, launch).setup();
        activity = controller.get();
        activity.onSurfaceCreated(null, null);
        activity.onSurfaceChanged(null, GLGame.glView.getWidth(), GLGame.glView.getHeight());
        report();
    }

    /** One frame: game time moves 1/60 s, posted work runs, then the GL thread draws. */
    public void frame() {
        if (ResourceManager.getInstance().isLoading()) {
            try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos((long) (FRAME * 1e9)));
        activity.onDrawFrame(null);
        report();
    }

    public void run(float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            frame();
        }
    }

    /** Runs frames until the condition holds, for at most the given seconds; returns whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            if (condition.getAsBoolean()) {
                return true;
            }
            frame();
        }
        return condition.getAsBoolean();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // A fingertip: touch size 0.1 of the device's range (the engine reads the size as the touch's reach).
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 1, 0.1f, 0, 1, 1, 0, 0);
        GLGame.glView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at display coordinates. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A drag between two display points, in ten moves over a third of a second. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frame();
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** Display coordinates of a world point seen by a camera of the frustum's size at its start position. */
    public float[] toDisplay(float worldX, float worldY) {
        return new float[] {
            worldX / BruceWheelsActivity.getFrustumWidth() * GLGame.glView.getWidth(),
            (1 - worldY / BruceWheelsActivity.getFrustumHeight()) * GLGame.glView.getHeight() };
    }

    public void tapWorld(float worldX, float worldY) {
        float[] p = toDisplay(worldX, worldY);
        tap(p[0], p[1]);
    }

    /** From the main menu, play and then adventure, at their places: true once the realm menu shows. */
    public boolean openAdventureRealms() {
        tapWorld(4f, 0.44f);
        if (!runUntil(() -> where().contains("ModeSelect"), 10)) {
            return false;
        }
        run(1);
        tapWorld(4f, 3.9f);
        return runUntil(() -> where().contains("RealmMenu"), 10);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** An accelerometer reading in m/s^2, device axes (gravity included). */
    public void tilt(float x, float y, float z) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
            .setValues(new float[] { x, y, z }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Tilts the device so that gravity on the display points along (gx, gy), y up, at full strength. */
    public void aim(float gx, float gy) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        float g = 9.8f / (float) Math.hypot(gx, gy);
        // On a landscape display turned from a portrait device, the device's x axis points up.
        if (rotation == 1 || rotation == 3) {
            tilt(-gy * g, gx * g, 0);
        } else {
            tilt(-gx * g, -gy * g, 0);
        }
    }

    /** A tone at the microphone for the given seconds of game time. */
    public void blow(double hz, float seconds) throws InterruptedException {
        blowHz = hz;
        for (float t = 0; t < seconds; t += FRAME) {
            frame();
            Thread.sleep(2);
        }
        blowHz = 0;
    }

    /** Writes the tone blow() sets (or silence) at 8000 Hz from sample t on; returns the sample after the last. */
    private long fill(short[] data, int offset, int size, long t) {
        for (int i = 0; i < size; i++, t++) {
            data[offset + i] = (short) (blowHz == 0 ? 0 : 12000 * Math.sin(2 * Math.PI * blowHz * t / 8000.0));
        }
        return t;
    }

    /** The current screen and scene, as class names. */
    public String where() {
        Object screen = activity.getScreen();
        Object scene = screen instanceof BaseScreen ? ((BaseScreen) screen).getScene() : null;
        return (screen == null ? "-" : screen.getClass().getSimpleName())
            + (scene == null ? "" : " / " + scene.getClass().getSimpleName());
    }

    private void report() {
        String now = where();
        if (!now.equals(place)) {
            place = now;
            onChange.accept(now);
        }
    }

    /** The player leaves the game: the activity finishes, which also drops the cached assets. */
    public void finish() {
        activity.finish();
        controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
    }

    /** Runs frames until the screen's name starts with the given text, for at most two minutes of game time. */
    public boolean reach(String screen) {
        return runUntil(() -> where().startsWith(screen), 120);
    }

    /** A quick swipe between two display points, one move per frame as a finger sends them. */
    public void swipe(float x1, float y1, float x2, float y2, int moves) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= moves; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }
}
