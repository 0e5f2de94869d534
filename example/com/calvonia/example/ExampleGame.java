/*
 * Drives the plug-in end to end under Robolectric, as a game would use it. A local HTTP server
 * serves campaigns from stubs/adserver/site. GameActivity wires the plug-in core, billing and game
 * services in onCreate and passes on its start, stop and activity results. The single test walks
 * through the push ad, the promotion screen, purchases and game services in that order, printing
 * what each step yields. GameCallbacks takes the place of AdPlugIn's native methods, so calls
 * meant for the game's C++ side print instead. Every step shares the one activity and the plug-in
 * singletons, so each step relies on the state left by the steps before it.
 */
package com.calvonia.example;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.GameCenterClass;
import com.calvonia.adplugin.IAPClass;
import com.calvonia.adplugin.R;
import com.calvonia.adplugincore.AdPlugInCore;
import com.calvonia.adplugincore.CallBackInterface;
import com.calvonia.promotion.PromotionActivity;
import com.utils.IabHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The game's part, under Robolectric: a game Activity that sets the plug-in going, the game's C++
 * callbacks, and a run through each feature of the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleGame.GameCallbacks.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGame {

    /** The game's C++ side, which the plug-in calls through JNI */
    @Implements(AdPlugIn.class)
    public static class GameCallbacks {
        /**
         * Takes the place of the native price callback and prints the sku, the price and the
         * validity flag; the title is received but not printed.
         */
        @Implementation
        protected static void nativeGetProductPrice(String sku, String title, String price, boolean valid) {
            System.out.println("  game <- nativeGetProductPrice(" + sku + ", " + price + ", valid=" + valid + ")");
        }

        /**
         * Prints each purchase outcome the plug-in reports; IAPClassTest expects no call at all
         * for an unpaid purchase.
         */
        @Implementation
        protected static void nativePurchaseID(String sku, boolean succeeded) {
            System.out.println("  game <- nativePurchaseID(" + sku + ", " + succeeded + ")");
        }
    }

    /** The game's Activity, as a game sets the plug-in going */
    public static class GameActivity extends Activity {
        /**
         * Set by either push-ad callback; run polls it to learn that the asynchronous push ad has
         * ended, whether it started a screen or closed.
         */
        boolean pushAdHeard;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers this activity and the listener with the core; run reads the started
            // promotion screen from this same activity's shadow, so the push ad has to start it
            // from here.
            AdPlugInCore.getInstance().setMainActivity(this);
            AdPlugInCore.getInstance().setCallBack(new CallBackInterface() {
                // Start and close both set the flag, because run only waits for the push ad to end
                // one way or the other.
                public void onPushAdStartListener() {
                    pushAdHeard = true;
                    System.out.println("  game <- onPushAdStartListener");
                }

                public void onPushAdCloseListener() {
                    pushAdHeard = true;
                    System.out.println("  game <- onPushAdCloseListener");
                }
            });
            // Billing and game services are bound to this activity, so the store and sign-in
            // screens they open land in the started-for-result queue that run reads.
            IAPClass.getInstance().init(this);
            GameCenterClass.getInstance().init(this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Game services follow the activity's start and stop; GameCenterClassTest calls this
            // same pair by hand on a bare Activity.
            GameCenterClass.getInstance().onGameCenterStart();
        }

        @Override
        protected void onStop() {
            super.onStop();
            GameCenterClass.getInstance().onGameCenterStop();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Each result goes to both game services and billing, since nothing here tells which
            // of them started the screen.
            GameCenterClass.getInstance().onActivityResult(requestCode, resultCode, data);
            IAPClass.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(new File("stubs/adserver/site"));
        System.setProperty("adplugin.pushad.server", server.getAddress());
        System.out.println("Ad server stand-in on " + server.getAddress());
        // setup() runs create, start and resume, so the plug-in is wired and game services have
        // seen onStart before any step begins.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("Plug-in version " + AdPlugInCore.getInstance().getAdPlugInCoreVersion());

        System.out.println("1. Push ad for demo-game");
        // The push ad ends asynchronously, so the loop sleeps 20 ms and drains the main looper
        // until a callback sets the flag, giving up after 500 rounds, about 10 seconds.
        AdPlugInCore.getInstance().addPushAd("demo-game", 0);
        for (int i = 0; i < 500 && !game.pushAdHeard; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expects a started screen; when the push ad ends in the close callback, nothing is
        // started and this is null.
        Intent started = shadowOf(game).getNextStartedActivity();
        System.out.println("  started " + started.getComponent().getShortClassName() + " promoting "
                + started.getStringExtra("com.calvonia.EXTRA_PACKAGE_NAME"));

        System.out.println("2. The promotion screen");
        // Builds the promotion screen from the very intent the push ad started, so it receives the
        // banner path and package extras.
        PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class, started).setup().get();
        View window = screen.getWindow().getDecorView();
        // Draws the laid-out decor view into a bitmap of its own size over dark grey and saves it
        // under target/ as a PNG; the NATIVE graphics mode is what gives the view real pixels.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.DKGRAY);
        window.draw(canvas);
        File png = new File("target/promotion.png");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Files.write(png.toPath(), bytes.toByteArray());
        System.out.println("  saved " + png + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
        // Close is expected to finish the screen; the printout shows whether the temporary banner
        // file is still there afterwards.
        screen.findViewById(R.id.closeBtn).performClick();
        System.out.println("  close clicked: finishing=" + screen.isFinishing() + ", banner file kept="
                + new File(started.getStringExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH")).exists());

        System.out.println("3. In-app purchases");
        // Two products are registered and the third sku is left out, so its price comes back
        // invalid; the count passed is 3, the length of the array.
        IabHelper.addProduct("coins_100", "$0.99");
        IabHelper.addProduct("remove_ads", "$2.99");
        IAPClass.getInstance().getAllProductsInfo(new String[] {"coins_100", "remove_ads", "no_such_product"}, 3);
        // Lets any work posted to the main looper finish first, because IabHelper throws when a
        // second operation starts while one is still in progress.
        shadowOf(Looper.getMainLooper()).idle();
        // Type 1 is the type that IAPClassTest uses for consumables; the store screen opens for
        // result from the game activity.
        IAPClass.getInstance().purchase("coins_100", 1);
        IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        System.out.println("  store screen " + store.intent.getAction() + " for " + store.intent.getStringExtra("sku"));
        // IabHelper ignores this result code and decides from its own sets: coins_100 was never
        // set paid, so it answers user cancelled.
        shadowOf(game).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        System.out.println("  the store answered unpaid: nothing reported");

        System.out.println("4. Game services");
        GameCenterClass.getInstance().authenticateLocalPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        // RESULT_OK signs the helper in, so the score submission and the leaderboard that follow
        // run while signed in.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        GameCenterClass.getInstance().submitScoreToCatagory(4200, "lb_high_scores");
        GameCenterClass.getInstance().showLeaderboard("lb_high_scores");
        // The leaderboard intent carries the best score submitted so far for that id, here 4200.
        Intent board = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("  " + board.getAction() + " " + board.getStringExtra("leaderboard_id")
                + ", best score " + board.getLongExtra("best_score", 0));
        GameCenterClass.getInstance().showAchievements();
        System.out.println("  " + shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // Reached only when every step above has succeeded.
        server.stop();
    }
}
