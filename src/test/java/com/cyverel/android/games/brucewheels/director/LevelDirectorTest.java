/*
 * Checks the director's rules by playing real stages through Player and reading the HUD counters;
 * hubLabel holds the multiplier and titleLabel the chain count. Mood is read by reflection, and
 * wheel speed through the wheel's targetSpeed. The last test needs no game at all: it checks
 * Emblem objectives on their own.
 */
package com.cyverel.android.games.brucewheels.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.ObjectiveType;
import com.cyverel.android.games.brucewheels.Player;
import com.cyverel.android.games.brucewheels.actors.Counter;
import com.cyverel.android.games.brucewheels.levels.GameMode;
import com.cyverel.android.games.brucewheels.listeners.GameWorld;
import com.cyverel.android.games.framework.entity.Entity;

import java.lang.reflect.Field;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a director plays by: points, combo and multiplier, objectives, moods and wheel speed. */
@RunWith(RobolectricTestRunner.class)
public class LevelDirectorTest {


    /**
     * The number a HUD label shows is kept in its Counter component.
     */
    private static long value(Entity label) {
        return ((Counter) label.getComponent(Counter.typeId)).getValue();
    }

    /**
     * currentMood is private, so it is read by reflection, and its moodId is returned.
     */
    private static int mood(LevelDirector director) throws Exception {
        Field f = LevelDirector.class.getDeclaredField("currentMood");
        f.setAccessible(true);
        return ((Mood) f.get(director)).moodId;
    }

    @Test
    public void aNutScoresItsPointsTimesTheMultiplier() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        // Starts at 1, the multiplier before any chain.
        long highest = 1;
        // Plays at most 40 seconds of frames (2400), or stops sooner once the director has counted
        // 7 events.
        for (int i = 0; i < 40 * 60 && w.getDirector().getEventCount() < 7; i++) {
            // Both values are taken before the frame runs, so a score change is compared with the
            // multiplier in force when the nut was hit; for example, a multiplier of 2 must add
            // twice the nut's points.
            long multiplier = value(w.hubLabel), score = w.getDirector().getMainScore();
            p.playFrame();
            if (w.getDirector().getMainScore() != score) {
                assertEquals(ItemType.Nut.getPoints() * multiplier, w.getDirector().getMainScore() - score);
                highest = Math.max(highest, multiplier);
            }
        }
        // At least one nut scored with a multiplier of 2 or more, so the chain did raise it.
        assertTrue("multiplier " + highest, highest >= 2);
        p.host.finish();
    }

    @Test
    public void aMissResetsComboAndMultiplier() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.ADVENTURE, 0, 0);
        // Plays until the multiplier reaches 2; by then the chain must stand at 4 or more.
        assertTrue(p.playUntil(() -> value(w.hubLabel) == 2, 40));
        assertTrue(value(w.titleLabel) >= 4);
        long score = w.getDirector().getMainScore();
        // The loop below steers onto empty platforms until exactly one more event is counted, at
        // most 20 seconds.
        int bounces = w.getDirector().getEventCount();
        for (int i = 0; i < 20 * 60 && w.getDirector().getEventCount() == bounces; i++) {
            p.missFrame();
        }
        // The miss adds no points, sets the chain back to 0 and the multiplier back to 1.
        assertEquals(score, w.getDirector().getMainScore());
        assertEquals(0, value(w.titleLabel));
        assertEquals(1, value(w.hubLabel));
        p.host.finish();
    }

    @Test
    public void chainHitsRaiseWheelSpeedAndMoodAndMissesLowerThem() throws Exception {
        Player p = new Player();
        GameWorld w = p.open(GameMode.SURVIVAL, 0, 0);
        LevelDirector d = w.getDirector();
        // The speed and mood at the start, taken before any chain.
        float start = w.wheel.targetSpeed;
        assertEquals(0, mood(d));
        // speedUpIfChainHit 5, increaseIfChainHit 10 to mood 1 (wheel 30..60)
        assertTrue(p.playUntil(() -> value(w.titleLabel) == 5, 60));
        // Five chain hits must have raised the target speed.
        float faster = w.wheel.targetSpeed;
        assertTrue(start + " -> " + faster, faster > start);
        assertTrue(p.playUntil(() -> value(w.titleLabel) == 10, 60));
        assertEquals(1, mood(d));
        assertTrue(w.wheel.targetSpeed >= 30);
        // two misses send mood 1 back to 0 (decreaseIfChainMiss 2), and each slows the wheel
        // within the mood's range (speedDownIfChainMiss 1)
        float before = w.wheel.targetSpeed;
        // Each loop below waits for exactly one more chain miss, at most 30 seconds apiece, so the
        // mood can be checked after the first miss and again after the second.
        int misses = d.getChainMisses();
        for (int i = 0; i < 30 * 60 && d.getChainMisses() < misses + 1; i++) {
            p.missFrame();
        }
        assertEquals(1, mood(d));
        for (int i = 0; i < 30 * 60 && d.getChainMisses() < misses + 2; i++) {
            p.missFrame();
        }
        assertEquals(0, mood(d));
        // Compared with the speed before the two misses, not with the speed at the start.
        assertTrue(before + " -> " + w.wheel.targetSpeed, w.wheel.targetSpeed < before);
        p.host.finish();
    }

    @Test
    public void countingObjectivesAreMetAtTheirTargetAndNoObjectivesFailThere() {
        // The four objectives that are met by not doing something.
        EnumSet<ObjectiveType> no = EnumSet.of(ObjectiveType.NOCOLLECT, ObjectiveType.NOSWITCHON,
            ObjectiveType.NOTURNOFFFLAME, ObjectiveType.NOCLEANINK);
        // Each type gets a fresh emblem with a target of 3. At 2, updateAchieved is true only for
        // the NO types; at 3, it is true only for the counting types, and isAchieved then agrees.
        // So NOCOLLECT still holds at 2 but fails at 3.
        for (ObjectiveType type : ObjectiveType.values()) {
            Emblem e = new Emblem(RuntimeEnvironment.getApplication());
            e.setObjective(type);
            e.setCount(3);
            assertEquals(type.name(), no.contains(type), e.updateAchieved(2));
            assertEquals(type.name(), !no.contains(type), e.updateAchieved(3));
            assertEquals(type.name(), !no.contains(type), e.isAchieved());
        }
    }
}
