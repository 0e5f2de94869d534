package com.calvonia.promotion;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A photo downloader that stores the image in the cache directory.
 */
public final class PhotoDownloader {
    ExecutorService executor;
    WeakReference<Activity> activityRef;
    String imageUrl;
    PhotoListener listener;

    public PhotoDownloader(Activity activity, String imageUrl, PhotoListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.imageUrl = imageUrl;
        this.listener = listener;
        this.executor = Executors.newFixedThreadPool(1);
    }

    /** Download a photo from the given URL */
    final boolean downloadPhoto(String url) {
        try {
            File file = PromotionUtils.getCacheFile(activityRef.get(), url);
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            // 30 seconds each for connect and read, so a stalled server fails instead of blocking
            // the single worker forever.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            // A read or write error is thrown by copyStream, so a truncated download returns false.
            try {
                PromotionUtils.copyStream(is, os);
            } finally {
                os.close();
                is.close();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
