/*
 * Runs on the downloader's worker thread: downloads the image, then reports either the cached
 * file's absolute path or a failure to the listener.
 */
package com.calvonia.promotion;

import android.content.Context;

import java.io.File;

/** Internal class, for downloading photos */
final class PhotoDownloadTask implements Runnable {
    final PhotoDownloader downloader;

    PhotoDownloadTask(PhotoDownloader downloader) {
        this.downloader = downloader;
    }

    public final void run() {
        Context context = downloader.activityRef.get();
        if (downloader.downloadPhoto(downloader.imageUrl)) {
            // Rebuilds the same path downloadPhoto wrote to, since the cache file name derives
            // from the URL's hash.
            File file = PromotionUtils.getCacheFile(context, downloader.imageUrl);
            downloader.listener.onPhotoLoaded(downloader.imageUrl, file.getAbsolutePath());
        } else {
            downloader.listener.onPhotoFailed();
        }
    }
}
