/*
 * Receives the realm menu's outcome: a selected realm id, or back.
 */
package com.cyverel.android.games.brucewheels.listeners;

public interface RealmMenuListener {	
	public void onRealmSelected(int realmId);

	public void onBack();
}
