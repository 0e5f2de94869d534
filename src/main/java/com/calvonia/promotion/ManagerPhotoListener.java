/*
 * Records the downloaded image path on the PromotionManager and reports ready, or reports
 * unavailable on failure; both paths drop the finished downloader. Called on the downloader's
 * worker thread.
 */
package com.calvonia.promotion;

import android.util.Log;

final class ManagerPhotoListener implements PhotoListener {
    final PromotionManager manager;

    ManagerPhotoListener(PromotionManager manager) {
        this.manager = manager;
    }

    public final void onPhotoLoaded(String url, String path) {
        Log.d("Promotion", "onPhotoLoaded - " + path);
        // show checks this flag before starting the promotion screen.
        manager.photoLoaded = true;
        manager.photoPath = path;
        if (manager.listener != null)
            manager.listener.onPromotionReady(manager);
        manager.photoDownloader = null;
    }

    public final void onPhotoFailed() {
        Log.d("Promotion", "onPhotoLoaded");
        if (manager.listener != null)
            manager.listener.onPromotionUnavailable();
        manager.photoDownloader = null;
    }
}
