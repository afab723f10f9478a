/*
 * Plays shipped stages that hold particular items and drives them through GameHost's device input.
 * play builds a host, waits for the main menu, opens the realm and stage through the mode manager,
 * taps past a tutorial if one shows, and waits for RUNNING; it leaves host and world in fields
 * that every helper reads. playUntil plays frame by frame, tilting Bruce toward the slot of the
 * wanted item or, failing that, the lowest empty platform, until a condition holds, time runs out
 * or the game leaves RUNNING. Helpers find items on wheel slots, among the root's ItemObject
 * components, in the ink pool, or in Bruce's ItemList. finish ends the host after each test.
 */
package com.cyverel.android.games.brucewheels.director.itembehaviour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.GameHost;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.Wheel;
import com.cyverel.android.games.brucewheels.actors.AnimationController;
import com.cyverel.android.games.brucewheels.actors.BoneFollower;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.actors.ItemController;
import com.cyverel.android.games.brucewheels.actors.ItemList;
import com.cyverel.android.games.brucewheels.actors.ItemObject;
import com.cyverel.android.games.brucewheels.actors.LoopHitController;
import com.cyverel.android.games.brucewheels.actors.Projectile;
import com.cyverel.android.games.brucewheels.listeners.GameState;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.brucewheels.screens.BaseScreen;
import com.cyverel.android.games.brucewheels.screens.GameplayScreen;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Items met in shipped stages, opened as the level select opens them, with the player's tilt,
 * taps, swipes and breath reaching them through the device paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemBehavioursTest {

    /**
     * Set by play; it stays null if a test fails before play, and finish then skips it.
     */
    private GameHost host;
    /**
     * The GameWorld of the stage that play opened.
     */
    private GameWorld world;

    @After
    public void finish() {
        if (host != null) {
            host.finish();
        }
    }

    @Test
    public void flowerCollectedOnABounceBringsBackAMissingPlatform() throws Exception {
        // Realm 0, stage 1.
        play(0, 1); // "Flowers": a flower shows once a platform has warped out
        Wheel wheel = world.wheel;
        // With no target, play only aims at empty platforms, for up to 90 seconds, until a flower
        // is drawn on a slot.
        assertTrue("a flower shows", playUntil(() -> shown(ItemType.Flower) != null, null, 90));
        // Counted before the flower is collected; it must already be below the full number of
        // slots, since a platform has warped out.
        int before = wheel.countAvailable();
        assertTrue(before < wheel.items.length);
        // Now steering onto the flower's slot, until Bruce's item list holds one flower.
        assertTrue("the flower is collected", playUntil(() -> collected(ItemType.Flower) == 1, ItemType.Flower, 30));
        // Within 5 seconds more platforms are in play than before.
        assertTrue("a platform comes back", playUntil(() -> wheel.countAvailable() > before, null, 5));
    }

    @Test
    public void carnivorousPlantHoldingBruceIsTappedOpen() throws Exception {
        play(3, 1); // "Onions": carnivorous plants
        // Steers onto plants until one holds Bruce, that is, until its ItemController's scene is
        // the ball.
        assertTrue(playUntil(() -> heldBy(ItemType.Carnivorous) != null, ItemType.Carnivorous, 90));
        Entity plant = heldBy(ItemType.Carnivorous);
        ItemController hold = (ItemController) plant.getComponent(ItemController.typeId);
        // Up to 20 taps on the plant, stopping as soon as it lets Bruce go.
        for (int taps = 0; taps < 20 && hold.getScene() == world.ball; taps++) {
            host.tapWorld(plant.getPosition().x, plant.getPosition().y);
        }
        assertNull("Bruce is let go", hold.getScene());
        // An enabled Projectile means Bruce is in flight again.
        assertTrue("and sent back to the wheel", ((Projectile) world.ball.getComponent(Projectile.typeId)).isEnabled());
        assertEquals(1, collected(ItemType.Carnivorous));
        // Two seconds later the stage must still be running, so being held did not end it.
        host.run(2);
        assertEquals(GameState.RUNNING, world.getGameState());
    }

    @Test
    public void glueHoldingBruceIsSwipedOff() throws Exception {
        play(2, 4); // "Glue"
        assertTrue(playUntil(() -> heldBy(ItemType.Glue) != null, ItemType.Glue, 90));
        Entity glue = heldBy(ItemType.Glue);
        LoopHitController hold = (LoopHitController) glue.getComponent(LoopHitController.typeId);
        // Up to 10 swipes while the glue still has the ball as its hit target.
        for (int swipes = 0; swipes < 10 && hold.getHitTarget() == world.ball; swipes++) {
            // along the glue's facing, the way it accepts a pull
            Vector2 facing = new Vector2(0, 1).rotate(glue.getRotation());
            float[] from = host.toDisplay(glue.getPosition().x - facing.x * 0.3f, glue.getPosition().y - facing.y * 0.3f);
            float[] to = host.toDisplay(glue.getPosition().x + facing.x * 0.6f, glue.getPosition().y + facing.y * 0.6f);
            host.swipe(from[0], from[1], to[0], to[1], 3);
        }
        assertNull("Bruce is pulled off", hold.getHitTarget());
        assertTrue(((Projectile) world.ball.getComponent(Projectile.typeId)).isEnabled());
        assertEquals(1, collected(ItemType.Glue));
        host.run(2);
        assertEquals(GameState.RUNNING, world.getGameState());
    }

    @Test
    public void switchSwipedUpTurnsTheLightsBackOn() throws Exception {
        play(1, 4); // "Lights out": the enemy turns the lights off
        // isFrozen turns true once the lights are off; up to 30 seconds of play with no item
        // targeted.
        assertTrue("the lights go off", playUntil(() -> world.getDirector().isFrozen(), null, 30));
        // The first Switch item found among the root's items.
        Entity lever = itemOf(ItemType.Switch);
        // Waits up to 5 seconds, until the lever is playing loopOff, before swiping.
        assertTrue(playUntil(() -> ((AnimationController) lever.getComponent(AnimationController.typeId)).isPlaying("loopOff"), null, 5));
        // An upward swipe from 0.5 below the lever to 1 above it.
        float[] from = host.toDisplay(lever.getPosition().x, lever.getPosition().y - 0.5f);
        float[] to = host.toDisplay(lever.getPosition().x, lever.getPosition().y + 1f);
        host.swipe(from[0], from[1], to[0], to[1], 5);
        assertFalse("the lights are on", world.getDirector().isFrozen());
        // Exactly one unfreeze after the single swipe.
        assertEquals(1, world.getDirector().getUnfreezeCount());
    }

    @Test
    public void inkIsWipedCleanAndCountsTowardsTheObjective() throws Exception {
        play(2, 1); // "Octopus": cleaning ink twice is the main objective
        // The score label's counter holds the objective count.
        Counter objective = (Counter) world.scoreLabel.getComponent(Counter.typeId);
        // Two rounds; each one waits for ink, wipes it and checks the clean count.
        for (int cleaned = 1; cleaned <= 2; cleaned++) {
            assertTrue("the octopus squirts ink", playUntil(() -> ink() != null, ItemType.Octopus, 90));
            Entity blot = ink();
            // Horizontal swipes 0.6 world units wide across the blot, at most 30, stopping once
            // its bounds are disabled.
            for (int swipes = 0; swipes < 30 && blot.getBounds().isEnabled(); swipes++) {
                float[] from = host.toDisplay(blot.getPosition().x - 0.3f, blot.getPosition().y);
                float[] to = host.toDisplay(blot.getPosition().x + 0.3f, blot.getPosition().y);
                host.swipe(from[0], from[1], to[0], to[1], 6);
            }
            // The clean count equals the rounds done so far.
            assertEquals(cleaned, world.getDirector().getCleanCount());
            // the objective count is brought up to date on the next bounce
            final int count = cleaned;
            // A final copy of the loop counter is needed for the lambda. Once the second cleaning
            // meets the objective the state turns to REWARD_COLLECT, and playUntil stops when the
            // game is not RUNNING, so that state is accepted as well.
            assertTrue(playUntil(() -> objective.getValue() == count || world.getGameState() == GameState.REWARD_COLLECT, null, 5));
        }
        // After two cleanings the objective is met.
        assertEquals("the objective is met", GameState.REWARD_COLLECT, world.getGameState());
    }

    @Test
    public void flameIsBlownOutThroughTheMicrophoneAndCounted() throws Exception {
        play(1, 7); // "Flames"
        // Waits up to 90 seconds for a flame on a wheel slot.
        assertTrue("a flame burns", playUntil(() -> shown(ItemType.Flame) != null, null, 90));
        Entity flame = shown(ItemType.Flame);
        // A condition that never holds just plays 3 seconds with no blowing; the false it returns
        // is ignored.
        playUntil(() -> false, null, 3);
        assertEquals("silence puts out nothing", 0, world.getDirector().getFlameHitCount());
        assertTrue(flame.getRenderable().isDrawable());
        // Blows into the microphone for three seconds.
        host.blow(200, 3f);
        // Within 2 seconds of game time one flame has been counted as hit.
        assertTrue(host.runUntil(() -> world.getDirector().getFlameHitCount() == 1, 2));
        host.run(2);
        // After two more seconds the flame is no longer drawn.
        assertFalse("the flame is out", flame.getRenderable().isDrawable());
    }

    @Test
    public void guitarShowsOnTheWheelAndIsCollectedOnABounce() throws Exception {
        play(1, 1); // "Guitar and bear"
        assertTrue("a guitar shows", playUntil(() -> shown(ItemType.Guitar) != null, null, 90));
        // Steers onto the guitar's slot for up to 60 seconds.
        assertTrue("the guitar is collected", playUntil(() -> collected(ItemType.Guitar) == 1, ItemType.Guitar, 60));
        host.run(2);
        // Collecting the guitar leaves the stage running.
        assertEquals(GameState.RUNNING, world.getGameState());
    }

    @Test
    public void sharkEatsBruceAndTheGameIsOver() throws Exception {
        play(2, 3); // "Shark"
        // Steers onto the shark until Bruce's item list counts it.
        assertTrue(playUntil(() -> collected(ItemType.Shark) == 1, ItemType.Shark, 90));
        // runUntil rather than playUntil, because playUntil stops as soon as the state leaves
        // RUNNING.
        assertTrue(host.runUntil(() -> world.getGameState() == GameState.GAME_OVER, 10));
    }

    /** Opens the stage as the level select does, through the game flow, past its tutorial. */
    private void play(int realm, int stage) throws Exception {
        // A new host for each stage, so the tests share no game.
        host = new GameHost();
        assertTrue(await(() -> host.where().contains("MainMenu")));
        BruceWheelsActivity activity = (BruceWheelsActivity) host.activity;
        GameplayScreen screen = new GameplayScreen(activity);
        // Goes from the current screen to a fresh GameplayScreen; the reference to that screen is
        // kept so its world can be read later.
        activity.getModeManager().openStageAt((BaseScreen) activity.getScreen(), screen, realm, stage);
        // Either the stage itself or its tutorial comes first.
        assertTrue(await(() -> host.where().startsWith("GameplayScreen") || host.where().contains("Tutorial")));
        if (host.where().contains("Tutorial")) {
            host.run(2);
            // the tutorial's play button
            host.tapWorld(BruceWheelsActivity.getFrustumWidth() / 2f + 2.53f, BruceWheelsActivity.getFrustumHeight() / 2f - 1.74f);
        }
        assertTrue(await(() -> host.where().startsWith("GameplayScreen")));
        // getStateOrdinals returns the stage's GameWorld.
        world = screen.getStateOrdinals();
        assertTrue(await(() -> world.getGameState() == GameState.RUNNING));
    }

    /** Loading runs on threads of its own, so this waits in real time as well as in game time. */
    private boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds of 0.1 seconds of game time plus a 20 ms sleep: 60 seconds of game
        // time and at least 12 seconds of wall time.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            host.run(0.1f);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Plays until done, tilting the device so Bruce falls on the item of the given type when one
     * shows, and otherwise on an empty platform (a miss, but never a gap).
     */
    private boolean playUntil(BooleanSupplier done, ItemType target, float seconds) {
        // Steps of 1/60 second; the loop also stops when the game is won, lost or paused, and done
        // is checked once more before returning.
        for (float t = 0; t < seconds && world.getGameState() == GameState.RUNNING; t += 1 / 60f) {
            if (done.getAsBoolean()) {
                return true;
            }
            Entity item = target == null ? null : shown(target);
            // An item's slot is the parent its BoneFollower follows; with no item showing, the
            // lowest empty platform is used instead.
            Entity slot = item != null ? ((BoneFollower) item.getComponent(BoneFollower.typeId)).getParent() : emptyPlatform();
            // With no slot found there is no tilt, and the frame still runs.
            if (slot != null) {
                tiltToward(slot);
            }
            host.frame();
        }
        return done.getAsBoolean();
    }

    private void tiltToward(Entity slot) {
        Wheel wheel = world.wheel;
        // aimed a little ahead, where the platform will be when Bruce gets there
        double angle = Math.atan2(slot.getPosition().y - wheel.getPosition().y, slot.getPosition().x - wheel.getPosition().x)
            + Math.toRadians(wheel.angularVelocity * 0.3);
        for (int i = 0; i < 5; i++) {
            host.aim((float) Math.cos(angle), (float) Math.sin(angle));
        }
    }

    /** The lowest platform in play that holds nothing but its light. */
    private Entity emptyPlatform() {
        List<Entity> idle = new ArrayList<Entity>();
        // Gathers the platforms over the full 0 to 360 range into idle.
        world.wheel.collectMatching(0, 360, idle, null, true);
        Entity best = null;
        for (Entity slot : idle) {
            // A slot without a second child holds only its light; of these the lowest y wins, and
            // on a tie the first one found is kept.
            if (Wheel.getSecondChild(slot) == null && (best == null || slot.getPosition().y < best.getPosition().y)) {
                best = slot;
            }
        }
        return best;
    }

    private Entity itemOf(ItemType type) {
        // The first item of the type under the root, whether it is drawn or not.
        for (Component c : world.getRoot().getComponents(ItemObject.typeId)) {
            if (((ItemObject) c).getType() == type) {
                return c.getEntity();
            }
        }
        return null;
    }

    /** An item of the type sitting on a wheel slot, or null. */
    private Entity shown(ItemType type) {
        // Only the wheel's slots are searched, and only items that are drawn count.
        for (Entity slot : world.wheel.getItems()) {
            Entity item = Wheel.getSecondChild(slot);
            if (item != null && item.getRenderable().isDrawable()
                    && ((ItemObject) item.getComponent(ItemObject.typeId)).getType() == type) {
                return item;
            }
        }
        return null;
    }

    private Entity heldBy(ItemType type) {
        // An item holds Bruce when a plant's scene or a glue's hit target is the ball; the first
        // such item is returned.
        for (Component c : world.getRoot().getComponents(ItemObject.typeId)) {
            Entity item = c.getEntity();
            if (((ItemObject) c).getType() == type) {
                ItemController plant = (ItemController) item.getComponent(ItemController.typeId);
                LoopHitController glue = (LoopHitController) item.getComponent(LoopHitController.typeId);
                if ((plant != null && plant.getScene() == world.ball) || (glue != null && glue.getHitTarget() == world.ball)) {
                    return item;
                }
            }
        }
        return null;
    }

    private Entity ink() {
        // The first drawn blot whose bounds are still enabled; a wiped blot has its bounds
        // disabled.
        for (Entity blot : world.inkPool.getAllObjects()) {
            if (blot.getRenderable().isDrawable() && blot.getBounds().isEnabled()) {
                return blot;
            }
        }
        return null;
    }

    private int collected(ItemType type) {
        // Counts the items of the type in Bruce's ItemList.
        return ((ItemList) world.ball.getComponent(ItemList.typeId)).countItemsOfType(type);
    }
}
