package com.cyverel.android.games.brucewheels.actors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.framework.FileIO;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.impl.GLGame;
import com.esotericsoftware.spine.Skeleton;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An AnimationController plays the test skeleton testassets/skel/testArm.json, loaded through
 * ResourceManager from the test-only testassets/testAssets.xml: its "swing" turns the 1-unit arm
 * (bone "arm", child bone "hand" at its tip) from 0 to 90 degrees over 1 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SkeletonAnimationTest {
    private static final float FRAME = 1f / 60f;

    private GameHost host;
    private FileIO shipped;
    private Field fileIO;
    private Entity arm;
    private AnimationController controller;
    private Entity follower;
    private final List<Float> fired = new ArrayList<>();
    private int ended;

    @Before
    public void load() throws Exception {
        host = new GameHost();
        GLGame game = host.activity;
        // The game's FileIO finds the test data first, then the shipped assets.
        shipped = game.getFileIO();
        fileIO = GLGame.class.getDeclaredField("fileIO");
        fileIO.setAccessible(true);
        fileIO.set(game, (FileIO) path -> {
            InputStream in = SkeletonAnimationTest.class.getResourceAsStream("/testassets/" + path);
            return in != null ? in : shipped.open(path);
        });
        ResourceManager assets = game.getAssetsStore();
        assets.init("testAssets.xml", game);
        assets.loadFiles("skeletonTest");

        arm = new Entity(2, 1);
        arm.addComponent(new Renderable(new Skeleton(assets.getTyped("testArm", Skeleton.class)), 100, assets.getShader("default")));
        controller = new AnimationController();
        arm.addComponent(controller);
        controller.addEvent(new AnimationEvent("swing", 0.5f) {
            @Override public void onTimeReached(AnimationState state) { fired.add(state.time); }
            @Override public void onAnimationEnd(AnimationState state) { ended++; }
        });
        follower = new Entity(0, 0);
        follower.addComponent(new Renderable(100, assets.getShader("default")));
        BoneFollower bone = new BoneFollower(JointAnchorMode.CenterToCenter);
        follower.addComponent(bone);
        bone.attachToBone(arm, "hand");
    }

    @After
    public void restore() throws Exception {
        fileIO.set(host.activity, shipped);
        host.activity.getAssetsStore().init("assets.xml", host.activity);
        host.finish();
    }

    private void run(float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            arm.update(FRAME);
            follower.update(FRAME);
        }
    }

    private void assertFollowerAt(float x, float y, float rotation) {
        assertEquals(x, follower.getPosition().x, 0.03f);
        assertEquals(y, follower.getPosition().y, 0.03f);
        assertEquals(rotation, follower.getRotation(), 2f);
    }

    @Test
    public void namedAnimationFiresItsEventEndsAfterItsDurationAndMovesTheFollowedBone() {
        controller.playAnimation("swing", false);
        follower.update(0);
        assertFollowerAt(3, 1, 0);

        run(0.45f);
        assertTrue(fired.isEmpty());
        for (int i = 0; i < 6 && fired.isEmpty(); i++) {
            run(FRAME);
        }
        assertEquals(1, fired.size());
        assertEquals(0.5f, fired.get(0), FRAME);
        double angle = Math.PI / 2 * fired.get(0);
        assertFollowerAt(2 + (float) Math.cos(angle), 1 + (float) Math.sin(angle), 90 * fired.get(0));
        assertTrue(controller.isPlaying("swing"));

        run(0.55f);
        assertEquals(1, ended);
        assertFalse(controller.isPlaying("swing"));
        assertFalse(controller.hasAnimations());
        assertFollowerAt(2, 2, 90);
        run(0.5f);
        assertEquals(1, fired.size());
        assertEquals(1, ended);
    }

    @Test
    public void loopingAnimationRearmsItsEventOnEachPassAndKeepsPlaying() {
        controller.playAnimation("swing", true);
        run(2.2f);
        assertEquals(2, fired.size());
        assertEquals(2, ended);
        assertTrue(controller.isPlaying("swing"));
        // Restarting a playing animation starts it from its first key and rearms its event.
        controller.playAnimation("swing", true);
        follower.update(0);
        assertFollowerAt(3, 1, 0);
        run(0.55f);
        assertEquals(3, fired.size());
    }
}
