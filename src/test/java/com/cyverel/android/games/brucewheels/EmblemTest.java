/*
 * Launches the game through GameHost and walks every realm and stage of the screen it starts on.
 * It checks that each objective's quantity label does not end in a question mark, contains the
 * objective's count, and that the emblem it names has its own AssetsGroup in assets.xml. A second
 * test uses reflection to check that each static field of PluralIds holds the same value as the
 * R.plurals field of the same name.
 */
package com.cyverel.android.games.brucewheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Objective labels, built from ObjectiveType and ItemType names through the pinned plural ids. */
@RunWith(RobolectricTestRunner.class)
public class EmblemTest {

    @Test
    public void everyStageObjectiveOfTheGameHasAPluralLabel() throws Exception {
        GameHost host = new GameHost();
        SparseArray<Realm> realms = ((BruceWheelsActivity) host.activity).getCurrentScreen().getRealms();
        // The raw text is searched for the exact `<AssetsGroup name="...">` form, so a group
        // written with other spacing or attribute order would not match.
        String assets = new String(host.activity.getAssets().open("assets.xml").readAllBytes(), "UTF-8");
        for (int r = 0; r < realms.size(); r++) {
            SparseArray<Stage> stages = realms.valueAt(r).getStages();
            for (int s = 0; s < stages.size(); s++) {
                for (Emblem objective : stages.valueAt(s).getObjectives()) {
                    String label = objective.getQuantityLabel();
                    String where = "realm " + realms.keyAt(r) + " stage " + stages.keyAt(s) + ": " + label;
                    // Checks both the label's ending and that it carries the objective's count as
                    // digits.
                    assertFalse(where, label.endsWith("?"));
                    assertTrue(where, label.contains(String.valueOf(objective.getCount())));
                    // each objective shows its own emblem, not the default one
                    assertTrue(where + " " + objective.getEmblemName(), assets.contains("<AssetsGroup name=\"" + objective.getEmblemName() + "\">"));
                }
            }
        }
        // The count picks the plural form: one flower, two flowers.
        Stage flowers = realms.get(0).getStage(1);
        // Stage 1 of realm 0 has a count of 2, so the plural form "flowers" is chosen. Stage 6's
        // third objective has a count of 1, which gives "flower".
        assertEquals("Collect 2 flowers", flowers.getSecondaryObjective().getQuantityLabel());
        assertEquals("Combo of 1 flower", realms.get(0).getStage(6).getThirdObjective().getQuantityLabel());
        // Finishing the activity also drops the cached assets, so the next test starts fresh.
        host.finish();
    }

    @Test
    public void pluralIdsAreTheResourceIds() throws Exception {
        for (Field pinned : PluralIds.class.getDeclaredFields()) {
            if (Modifier.isStatic(pinned.getModifiers())) {
                // getField throws NoSuchFieldException when R.plurals lacks a pinned name, which
                // fails the test. getInt(null) is valid only because the field is static.
                assertEquals(pinned.getName(), R.plurals.class.getField(pinned.getName()).getInt(null), pinned.getInt(null));
            }
        }
    }
}
