/*
 * Reacts to campaign loading for a PromotionManager, on the loader's worker thread. On success it
 * stores the campaign and picks the first app still under its display limit whose package is not
 * installed. It then either starts downloading that app's image or, with nothing to show, reports
 * ready at once. Failure reports unavailable, and both paths clear the manager's loader.
 */
package com.calvonia.promotion;

import android.util.Log;

final class ManagerCampaignListener implements CampaignListener {
    final PromotionManager manager;

    ManagerCampaignListener(PromotionManager manager) {
        this.manager = manager;
    }

    public final void onCampaignFailed() {
        Log.d("Promotion", "onCampaignFailedToLoad");
        if (manager.listener != null)
            manager.listener.onPromotionUnavailable();
        manager.campaignLoader = null;
    }

    public final void onCampaignLoaded(Campaign campaign) {
        Log.d("Promotion", "onCampaignLoaded");
        manager.campaign = campaign;

        /* Choose a promotion */
        for (int i = 0; i < campaign.apps.size(); i++) {
            CampaignApp app = campaign.apps.get(i);
            // An app with limit 3 already shown 3 times, or whose package is installed, is
            // skipped.
            if (app.getDisplayCount() < app.getDisplayLimit() && !PromotionUtils.isPackageInstalled(manager.activity, app.getPackageName())) {
                manager.promotion = app;
                break;
            }
        }

        /* If a promotion is chosen, download its picture */
        if (manager.promotion != null) {
            manager.photoDownloader = new PhotoDownloader(manager.activity, manager.promotion.getImageUrl(),
                new ManagerPhotoListener(manager));
            manager.photoDownloader.executor.submit(new PhotoDownloadTask(manager.photoDownloader));
        } else if (manager.listener != null) {
            manager.listener.onPromotionReady(manager);
        }

        /* Done loading a campaign */
        manager.campaignLoader = null;
    }
}
