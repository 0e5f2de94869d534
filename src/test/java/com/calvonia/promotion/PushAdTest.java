/*
 * Tests the push ad path end to end against a local HTTP server: the campaign fetch, the choice of
 * app, the banner download and the promotion screen. The start and close callbacks are counted in
 * two fields. setUp starts the server, points the plug-in at it through a system property and
 * registers a fresh counting listener for a new activity; tearDown stops the server. Further tests
 * drive the campaign loader, the photo downloader and the parser directly, one of them through a
 * raw socket that breaks off in the middle of an image.
 */
package com.calvonia.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.calvonia.adplugincore.AdPlugInCore;
import com.calvonia.adplugincore.CallBackInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushAdTest {
    private AdServer server;
    private Activity game;
    /**
     * Incremented by the listener; pushAd waits on their sum and asserts that it grows by exactly
     * one per push ad.
     */
    private int starts, closes;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/adserver/site"));
        System.setProperty("adplugin.pushad.server", server.getAddress());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlugInCore.getInstance().setMainActivity(game);
        // Reset before each test registers its own listener, so the counts come only from this
        // test.
        AdPlugInCore.callbackinterface = null;
        AdPlugInCore.getInstance().setCallBack(new CallBackInterface() {
            public void onPushAdStartListener() { starts++; }
            public void onPushAdCloseListener() { closes++; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the push ad until the game hears of it; the started PromotionActivity, or null */
    private Intent pushAd(String gameid, int adtype) throws InterruptedException {
        // Snapshot of the total, so the wait ends on this push ad's callback; it polls every 20 ms
        // for at most 500 rounds, about 10 seconds.
        int heard = starts + closes;
        AdPlugInCore.getInstance().addPushAd(gameid, adtype);
        for (int i = 0; i < 500 && starts + closes == heard; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(heard + 1, starts + closes);
        // Null when the push ad ended in the close callback.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void pushAdOpensThePromotionAndCountsIt() throws Exception {
        Intent started = pushAd("demo-game", 0);
        assertEquals(PromotionActivity.class.getName(), started.getComponent().getClassName());
        // The display count is kept in a preferences file named after the package plus .promotion;
        // after one display the count under this key is 1.
        assertEquals("com.example.puzzlequest", started.getStringExtra("com.calvonia.EXTRA_PACKAGE_NAME"));
        assertTrue(new File(started.getStringExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH")).isFile());
        assertEquals(1, starts);
        assertEquals(1, game.getSharedPreferences(game.getPackageName() + ".promotion", Activity.MODE_PRIVATE)
                .getInt("default-101-displayCount", 0));
    }

    @Test
    public void choiceSkipsAppsAtTheirLimitOrInstalled() throws Exception {
        // A full campaign URL is passed in place of a game id; the server swaps the {server}
        // placeholder in the document for its own host:port.
        String url = "http://" + server.getAddress() + "/interstitiel_android?app=demo-game";
        assertEquals("com.example.puzzlequest", pushAd(url, 2).getStringExtra("com.calvonia.EXTRA_PACKAGE_NAME"));
        // the first app has reached its limit of one display
        assertEquals("com.example.skyracer", pushAd(url, 2).getStringExtra("com.calvonia.EXTRA_PACKAGE_NAME"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.skyracer";
        // The first app is at its limit and the second is now installed, so no app is left:
        // nothing starts and starts stays at 2. A fixed 500 ms wait replaces pushAd, whose
        // assertion needs a callback.
        shadowOf(game.getPackageManager()).installPackage(installed);
        AdPlugInCore.getInstance().addPushAd(url, 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, starts);
    }

    @Test
    public void unavailableCampaignEndsInTheCloseCallback() throws Exception {
        // The server answers 404 for an unknown id; the push ad is expected to end in the close
        // callback with nothing started.
        assertNull(pushAd("no-such-game", 0));
        String deadServer = server.getAddress();
        server.stop();
        // With the server stopped the connection fails, which gives the second close and still no
        // start.
        assertNull(pushAd("http://" + deadServer + "/interstitiel_android?app=demo-game", 2));
        assertEquals(2, closes);
        assertEquals(0, starts);
    }

    @Test
    public void downloadsFailWhenTheGameIsGoneOrTheImageBreaksOff() throws Exception {
        final boolean[] failed = {false};
        CampaignLoader loader = new CampaignLoader(game, "http://" + server.getAddress() + "/interstitiel_android?app=demo-game",
                new CampaignListener() {
                    public void onCampaignLoaded(Campaign campaign) { }
                    public void onCampaignFailed() { failed[0] = true; }
                });
        // With the loader's activity reference cleared, the task finds the game gone; run() is
        // called directly on this thread and has to report through onCampaignFailed.
        loader.activityRef.clear();
        new CampaignLoadTask(loader).run();
        assertTrue(failed[0]);

        // Backlog of 1 on a free loopback port. The thread reads the request up to the blank line,
        // then sends a chunked 200 whose first chunk declares 0x400, that is 1024, bytes but
        // carries only 10 before the socket closes.
        try (ServerSocket broken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = broken.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!request.readLine().isEmpty()) { }
                    // the connection ends in the middle of the image
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n0123456789".getBytes());
                } catch (IOException e) { }
            }).start();
            String url = "http://127.0.0.1:" + broken.getLocalPort() + "/banner.png";
            // downloadPhoto has to return false when the body breaks off.
            assertFalse(new PhotoDownloader(game, url, null).downloadPhoto(url));
        }
    }

    @Test
    public void parserRejectsMalformedDocuments() {
        // An unclosed id element and a non-numeric repeat both parse to null.
        assertNull(new CampaignParser("<campaign><app><id>1</app></campaign>").parse());
        assertNull(new CampaignParser("<campaign><app><repeat>often</repeat></app></campaign>").parse());
        // A complete app gives its id, package, image URL and, from repeat, its display limit,
        // here 3.
        Campaign c = new CampaignParser("<campaign><app><id>7</id><package>p.q</package><image>u</image><repeat>3</repeat></app></campaign>").parse();
        CampaignApp app = c.apps.get(0);
        assertEquals("7 p.q u 3", app.getId() + " " + app.getPackageName() + " " + app.getImageUrl() + " " + app.getDisplayLimit());
    }

    private PromotionActivity openScreen(File image) throws Exception {
        // Files.copy fails when the target exists, so each openScreen relies on the previous
        // screen having deleted the image.
        Files.copy(new File("stubs/adserver/site/banner.png").toPath(), image.toPath());
        Intent intent = new Intent(game, PromotionActivity.class)
                .putExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH", image.getPath())
                .putExtra("com.calvonia.EXTRA_PACKAGE_NAME", "com.example.puzzlequest");
        return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
    }

    @Test
    public void screenClosesOrOpensTheStoreListing() throws Exception {
        File image = new File(game.getCacheDir(), "banner");
        PromotionActivity screen = openScreen(image);
        screen.findViewById(com.calvonia.adplugin.R.id.banner_image).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.puzzlequest", store.getDataString());
        assertTrue(screen.isFinishing());
        assertFalse(image.exists());
        assertEquals(0, closes);

        screen = openScreen(image);
        // Close finishes the screen, deletes the image, calls the close listener once and starts
        // nothing.
        screen.findViewById(com.calvonia.adplugin.R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(image.exists());
        assertEquals(1, closes);
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = openScreen(image);
        // Robolectric's own onBackPressed finishes without calling the override, so only the
        // finishing and the callback are seen here
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Two closes: one from the close button, one from back.
        assertEquals(2, closes);
    }
}
