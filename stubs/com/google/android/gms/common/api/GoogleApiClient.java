// Stand-in for the Play services API client (never named in the game code; c() means "is
// connected"). There is no service behind it: connect() succeeds at once, and the Play Games
// stand-ins keep what is sent through any client (unlocked achievements, submitted scores, the
// saved cloud state) in memory here, once per process, as the service outlives every activity.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GoogleApiClient {

	private boolean connected;

	public static final Set<String> unlockedAchievements = new HashSet<String>();
	public static final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	public static final Map<String, Long> scores = new HashMap<String, Long>();
	public static byte[] state;
	/** A copy saved from another device that differs from this one's; the next load reports the conflict. */
	public static byte[] serverState;

	public void connect() {
		connected = true;
	}

	public boolean c() {
		return connected;
	}
}
