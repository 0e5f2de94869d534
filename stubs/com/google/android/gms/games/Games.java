/*
 * Stand-in for the Play Games API. Leaderboards keep the best score submitted to each of them and
 * give the leaderboard screen's Intent; Achievements give the achievements screen's Intent. The
 * screens themselves belong to the Play Games app, which is not here.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final class Leaderboards {
		private static final Map<String, Long> bestScores = new HashMap<String, Long>();

		/**
		 * The client goes unused here, while the real API needs it connected.
		 */
		public static void submitScore(GameHelper apiClient, String leaderboardId, long score) {
			bestScores.merge(leaderboardId, score, Math::max);
		}

		public static Intent getLeaderboardIntent(GameHelper apiClient, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARD");
			intent.putExtra("leaderboard_id", leaderboardId);
			if (bestScores.containsKey(leaderboardId)) {
				intent.putExtra("best_score", bestScores.get(leaderboardId).longValue());
			}
			return intent;
		}
	}

	public static final class Achievements {
		public static Intent getAchievementsIntent(GameHelper apiClient) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
