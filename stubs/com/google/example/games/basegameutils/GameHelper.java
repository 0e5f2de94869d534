/*
 * Stand-in for the Play Games sign-in helper (GameHelper of the Play Games samples' BaseGameUtils).
 * A user-initiated sign-in starts the sign-in screen for result; the game's onActivityResult hands
 * its answer back: RESULT_OK signs in, anything else fails. onStop and disconnect sign out.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

public class GameHelper {
	public static final int CLIENT_GAMES = 0x01;
	public static final int RC_SIGN_IN = 9001;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity activity;
	private final int clients;
	private GameHelperListener listener;
	private int maxAutoSignInAttempts = 3;
	private int autoSignInAttempts = 0;
	private boolean signedIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
		this.clients = clientsToUse;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}

	/** Signs in by itself while automatic attempts are left */
	public void onStart(Activity act) {
		activity = act;
		if (!signedIn && autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			beginUserInitiatedSignIn();
		}
	}

	public void onStop() {
		disconnect();
	}

	public void disconnect() {
		signedIn = false;
	}

	public void beginUserInitiatedSignIn() {
		if (signedIn) {
			listener.onSignInSucceeded();
			return;
		}
		activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN").putExtra("clients", clients), RC_SIGN_IN);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		signedIn = responseCode == Activity.RESULT_OK;
		if (signedIn) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	/** The connection that the Games calls go through: here the helper itself */
	public GameHelper getApiClient() {
		// This stub returns the helper itself, while the real GameHelper gives its
		// GoogleApiClient.
		return this;
	}
}
