// Stand-in for the Play Games entry point (Games, obfuscated name "c"): g is the achievements API,
// h the leaderboards API. What is sent is kept in memory in the API client stand-in, once per
// process; the screens are plain Intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class c {

	public static final Achievements g = new Achievements();
	public static final Leaderboards h = new Leaderboards();

	private c() {
	}

	public static final class Achievements {

		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

		/** The achievements screen. */
		public Intent a(GoogleApiClient client) {
			return new Intent(ACTION_SHOW);
		}

		/** Unlock. */
		public void a(GoogleApiClient client, String id) {
			GoogleApiClient.unlockedAchievements.add(id);
		}

		/** Increment by steps. */
		public void a(GoogleApiClient client, String id, int steps) {
			Integer current = GoogleApiClient.achievementSteps.get(id);
			GoogleApiClient.achievementSteps.put(id, (current == null ? 0 : current) + steps);
		}
	}

	public static final class Leaderboards {

		public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";

		/** The leaderboards screen. */
		public Intent a(GoogleApiClient client) {
			return new Intent(ACTION_SHOW);
		}

		/** Submit a score; a leaderboard keeps the best one. */
		public void a(GoogleApiClient client, String leaderboardId, long score) {
			Long best = GoogleApiClient.scores.get(leaderboardId);
			if (best == null || best < score) {
				GoogleApiClient.scores.put(leaderboardId, score);
			}
		}
	}
}
