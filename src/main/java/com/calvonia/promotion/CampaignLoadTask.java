/*
 * Runs on the loader's worker thread and downloads the campaign text, then parses it. If the
 * owning activity still exists, it merges stored display counts into each app and saves each app's
 * id, package and limit before reporting success. A failed download, a failed parse or a collected
 * activity all end in onCampaignFailed.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.content.SharedPreferences;

/** Internal class, load a campaign */
final class CampaignLoadTask implements Runnable {
    final CampaignLoader loader;

    CampaignLoadTask(CampaignLoader loader) {
        this.loader = loader;
    }

    public final void run() {
        String text = CampaignLoader.downloadText(loader.campaignUrl);
        if (text != null) {
            CampaignParser parser = new CampaignParser(text);
            Campaign c = parser.parse();
            Activity activity = loader.activityRef.get();
            if (c != null && activity != null) {
                /* Update display count */
                SharedPreferences preferences = activity.getSharedPreferences(activity.getPackageName() + ".promotion", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                for (int i = 0; i < c.apps.size(); i++) {
                    CampaignApp app = c.apps.get(i);
                    // Keys take the form name-id-suffix: campaign "default" and app "a1" give
                    // "default-a1-displayCount", and an unseen app starts at 0.
                    app.setDisplayCount(preferences.getInt(c.campaignName + "-" + app.getId() + "-displayCount", 0));
                    editor.putString(c.campaignName + "-" + app.getId() + "-id", app.getId());
                    editor.putString(c.campaignName + "-" + app.getId() + "-package", app.getPackageName());
                    editor.putInt(c.campaignName + "-" + app.getId() + "-displayLimit", app.getDisplayLimit());
                }
                // commit writes synchronously, and this runs off the UI thread.
                editor.commit();

                loader.listener.onCampaignLoaded(c);
            } else {
                loader.listener.onCampaignFailed();
            }
        } else {
            loader.listener.onCampaignFailed();
        }
    }
}
