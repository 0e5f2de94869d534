/*
 * Tests the plug-in's game services against the GameHelper sign-in flow. Each test gets a fresh
 * activity that is told it has started, and answers the sign-in screen by hand through
 * onActivityResult. Together the tests check three things. A leaderboard asked for before sign-in
 * shows once after a successful sign-in, and a cancelled sign-in drops it. Achievements asked for
 * before sign-in bring up a dialog instead of a screen.
 */
package com.calvonia.adplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameCenterClassTest {
    private Activity game;
    /**
     * The singleton is shared by every test; setUp re-initialises it with each new activity, so
     * the screens it opens land in that test's activity.
     */
    private final GameCenterClass games = GameCenterClass.getInstance();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        games.init(game);
        // Called by hand because a bare Activity does not pass its lifecycle on as GameActivity
        // does.
        games.onGameCenterStart();
    }

    /** The sign-in screen, answered through the game's onActivityResult */
    private void answerSignIn(int resultCode) {
        // Idles first so that a sign-in started from posted work is already in the queue when it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.SIGN_IN", signIn.intent.getAction());
        games.onActivityResult(signIn.requestCode, resultCode, null);
    }

    @Test
    public void signInSubmitAndShowLeaderboard() {
        games.authenticateLocalPlayer();
        answerSignIn(Activity.RESULT_OK);
        games.submitScoreToCatagory(1200, "lb_high_scores");
        games.showLeaderboard("lb_high_scores");
        IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        // The leaderboard screen is expected under request code 9002, one above GameHelper's
        // RC_SIGN_IN of 9001.
        assertEquals(9002, board.requestCode);
        assertEquals("lb_high_scores", board.intent.getStringExtra("leaderboard_id"));
        // Only one score was submitted, so the best score kept for the leaderboard is that 1200.
        assertEquals(1200L, board.intent.getLongExtra("best_score", 0));
        games.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void leaderboardAskedBeforeSignInShowsAfterItOnce() {
        games.showLeaderboard("lb_weekly");
        answerSignIn(Activity.RESULT_OK);
        assertEquals("lb_weekly", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("leaderboard_id"));
        // Stopping signs the helper out, so authenticating again opens a new sign-in; the null
        // that follows shows the leaderboard request was not kept for a second showing.
        games.onGameCenterStop();
        games.authenticateLocalPlayer();
        answerSignIn(Activity.RESULT_OK);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledSignInShowsNothing() {
        games.showLeaderboard("lb_weekly");
        answerSignIn(Activity.RESULT_CANCELED);
        // A cancelled sign-in drops the pending leaderboard, and a later successful sign-in does
        // not bring it back.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        games.submitScoreToCatagory(5, "lb_weekly");
        games.authenticateLocalPlayer();
        answerSignIn(Activity.RESULT_OK);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsBeforeSignInShowTheDialog() {
        games.showAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.achievements_not_available), shadowOf(dialog).getMessage().toString());
        // The dialog replaces the screen: no achievements intent is started.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
