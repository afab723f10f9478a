package com.cyverel.android.games.brucewheels.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.backup.SharedPreferencesBackupHelper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /** Every helper the manifest's backup agent registers backs up the preferences the save data is kept in. */
    @Test
    public void theBackupAgentsHelpersCoverTheSavedPreferences() {
        MyPrefsBackupAgent agent = BackupAgentController.of(new MyPrefsBackupAgent()).create().get();
        Object dispatcher = ReflectionHelpers.getField(agent, "mDispatcher");
        Map<String, Object> helpers = ReflectionHelpers.getField(dispatcher, "mHelpers");
        assertFalse(helpers.isEmpty());
        for (Object helper : helpers.values()) {
            assertTrue(helper instanceof SharedPreferencesBackupHelper);
            String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
            assertArrayEquals(new String[] { SaveDataStore.PREFERENCE_FILE_NAME }, files);
        }
    }
}
