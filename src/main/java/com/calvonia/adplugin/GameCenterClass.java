/*
 * Wraps one shared GameHelper for leaderboards and achievements, bound to the activity given to
 * init, which must run before any other method because each uses helper and currentactivity.
 * Sign-in starts only at the user's request. When showLeaderboard is called while signed out, it
 * stores the board and a pending flag, and the listener's success callback uses them to open the
 * board. The host activity forwards its lifecycle and results through onGameCenterStart,
 * onGameCenterStop and onActivityResult.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.example.games.basegameutils.GameHelper;

public class GameCenterClass {
	private static GameCenterClass instance = null;
	private Activity currentactivity = null;
	private GameHelper helper = null;
	/**
	 * Set when showLeaderboard starts a sign-in; both listener callbacks clear it, so a later
	 * unrelated sign-in opens nothing.
	 */
	private boolean ifresigned = false;
	/**
	 * Leaderboard id to open after the pending sign-in; only read while ifresigned is true.
	 */
	private String chleaderboard = "";

	private final String getString(int id) {
		return currentactivity.getResources().getString(id);
	}

	public static GameCenterClass getInstance() {
		if (instance == null) {
			instance = new GameCenterClass();
		}
		return instance;
	}

	public void init(Activity ca) {
		AdPlugIn.DeBugFunction();
		currentactivity = ca;
		int clientsToUse = GameHelper.CLIENT_GAMES;
		helper = new GameHelper(currentactivity, clientsToUse);

		GameHelper.GameHelperListener gamelisterner = new GameHelper.GameHelperListener() {

			@Override
			public void onSignInSucceeded() {
				System.out.println("<=============>onSignInSucceeded");
				// a leaderboard was requested before sign-in, show it now
				if (ifresigned) {
					// Cleared before launching so a repeated success callback cannot open the
					// board twice.
					ifresigned = false;
					currentactivity.startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(
									helper.getApiClient(), chleaderboard),
							9002);
				}
			}

			@Override
			public void onSignInFailed() {
				System.out.println("<============>onSignInFailed");
				ifresigned = false;

			}
		};
		helper.setup(gamelisterner);
		// With zero automatic attempts, sign-in is left to authenticateLocalPlayer.
		helper.setMaxAutoSignInAttempts(0);
	}

	public void authenticateLocalPlayer() {
		// Posted to the UI thread so the sign-in flow can be started from any calling thread.
		currentactivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				helper.beginUserInitiatedSignIn();
			}

		});
	}

	public void onGameCenterStart() {
		helper.onStart(currentactivity);
	}

	public void onGameCenterStop() {
		helper.onStop();
		helper.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		helper.onActivityResult(requestCode, responseCode, intent);
	}

	public void submitScoreToCatagory(int score, String chcat) {
		if (helper.isSignedIn()) {
			Games.Leaderboards.submitScore(helper.getApiClient(), chcat, score);
		}
	}

	public void showLeaderboard(String chcat) {
		System.out.println("<***************>showLeaderboard" + chcat);
		if (helper.isSignedIn()) {
			currentactivity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(
							helper.getApiClient(), chcat),
					9002);
		} else {
			// Remember the board and start sign-in; onSignInSucceeded opens it, and onSignInFailed
			// drops the request.
			chleaderboard = chcat;
			ifresigned = true;
			authenticateLocalPlayer();
		}
	}

	public void showGameCenter() {
	}

	public void showAchievements() {
		// 判断service 是否连接
		if (helper.isSignedIn()) {
			currentactivity.startActivityForResult(Games.Achievements
					.getAchievementsIntent(helper.getApiClient()),
					9002);
		} else {
			// not signed in
			currentactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BaseGameUtils.makeSimpleDialog(
							currentactivity,
							getString(R.string.achievements_not_available))
							.show();
				}
			});
		}
	}

}
