package com.cyverel.android.games.brucewheels.settings;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class MyPrefsBackupAgent extends BackupAgentHelper {
	@Override
	public void onCreate() {
		SharedPreferencesBackupHelper prefsHelper;

		// Creates a SharedPreferencesBackupHelper object using hanjectPlayData
		// to store the backup information
		prefsHelper = new SharedPreferencesBackupHelper(this,
				"hanjectPlayData");

		// Adds the new SharePreferencesBackupHelper object
		addHelper("gameData", prefsHelper);
		// Both keys register the same helper over the hanjectPlayData preferences file, so that
		// one file is what gets backed up under each key.
		addHelper("installId", prefsHelper);
	}
}
