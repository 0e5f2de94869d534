/*
 * Downloads a campaign document in the background for a host activity. The constructor stores the
 * URL and listener and holds the activity only weakly, so it can still be collected. It also
 * creates a one-thread executor; a caller then submits a CampaignLoadTask to it, which reads these
 * package-private fields and calls downloadText.
 */
package com.calvonia.promotion;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class CampaignLoader {
    ExecutorService executor;
    WeakReference<Activity> activityRef;
    String campaignUrl;
    CampaignListener listener;

    public CampaignLoader(Activity activity, String campaignUrl, CampaignListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.campaignUrl = campaignUrl;
        this.listener = listener;
        this.executor = Executors.newFixedThreadPool(1);
    }

    /** Download a text file */
    static String downloadText(String url) {
        // Returns the whole body, whatever the HTTP status, or null if the request or the read
        // throws.
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(url));
            StringBuilder result = new StringBuilder();
            InputStream stream;
            try {
                stream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings, so each line is rejoined with \n; a body that
                    // ends without a newline gains one.
                    result.append(line + "\n");
                }
                stream.close();
                return result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // closes the connection and its stream, whether reading ended or failed
                httpclient.getConnectionManager().shutdown();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after a caught exception.
        return null;
    }
}
