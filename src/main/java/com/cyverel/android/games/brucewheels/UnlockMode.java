/*
 * Unlock modes; only REALM and SURVIVAL can be spawned by Unlock.
 */
package com.cyverel.android.games.brucewheels;

public enum UnlockMode {
	REALM, PUPPET, SURVIVAL, SHUFFLE
}
