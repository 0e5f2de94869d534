package com.calvonia.promotion;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** SDK utility functions */
public final class PromotionUtils {
    /** Get the cache file for the given URL. */
    public static File getCacheFile(Context context, String url) {
        File dir = context.getCacheDir();
        if (!dir.exists())
            dir.mkdirs();
        // The file is named after the URL hash, so distinct URLs may collide, and the same URL
        // always reuses and overwrites one file.
        return new File(dir, String.valueOf(url.hashCode()));
    }

    /** Copy all bytes from an input stream to an output stream; a read or write error is thrown. */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        // Neither stream is closed here; the caller owns both.
        while ((count = is.read(buffer, 0, 1024)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /** Check if a package is installed */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            // Any exception, including one from a null package name, counts as not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }
}
