package com.calvonia.promotion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.calvonia.adplugincore.AdPlugInCore;
import com.calvonia.adplugincore.ResourceLookup;

/**
 * This is the class that controls a promotion flow:
 * <ul>
 * <li>Load campaign</li>
 * <li>Check if any promotion needs to be shown</li>
 * <li>Download and store the promotion</li>
 * <li>Show the promotion</li>
 * </ul>
 * 
 */
public final class PromotionManager {
    /**
     * Fields are written by listeners on worker threads and read by show(), with no
     * synchronisation.
     */
    Activity activity;
    PromotionListener listener;
    boolean photoLoaded;
    CampaignLoader campaignLoader;
    PhotoDownloader photoDownloader;
    Campaign campaign;
    CampaignApp promotion;
    String photoPath;

    public PromotionManager(Activity activity) {
        this.activity = activity;
        this.listener = null;
        this.photoLoaded = false;
        this.promotion = null;
        this.campaignLoader = null;
        this.photoDownloader = null;
        this.photoPath = null;
    }

    /** Set listener */
    public final void setListener(PromotionListener listener) {
        this.listener = listener;
    }

    /** Load the campaign from the given URL, then choose one of its
     * promotions to display (if any) */
    public final void loadCampaign(String campaignUrl) {
        campaignLoader = new CampaignLoader(activity, campaignUrl, new ManagerCampaignListener(this));
        campaignLoader.executor.submit(new CampaignLoadTask(campaignLoader));
    }

    /**
     * Can be true before the photo is ready, so show() may still do nothing.
     */
    public final boolean hasPromotion() {
        return promotion != null;
    }

    /** Show whatever promotion loaded, if any */
    public final void show() {
        if (photoLoaded && promotion != null) {
            Log.d("Promotion", "Showing promotion - " + photoPath);

            /* Update display count */
            SharedPreferences pre = activity.getSharedPreferences(activity.getPackageName() + ".promotion", Activity.MODE_PRIVATE);
            // The count is raised before launching, so a shown promotion counts even if the user
            // leaves at once. The chosen promotion is never reset, so repeated show() calls keep
            // counting it.
            promotion.setDisplayCount(promotion.getDisplayCount() + 1);
            SharedPreferences.Editor editor = pre.edit();
            editor.putInt(campaign.campaignName + "-" + promotion.getId() + "-displayCount", promotion.getDisplayCount());
            editor.commit();

            /* Start promotion dialog */
            Intent intent = new Intent(activity.getApplicationContext(), PromotionActivity.class);
            intent.putExtra("com.calvonia.EXTRA_TMP_IMAGE_PATH", photoPath);
            intent.putExtra("com.calvonia.EXTRA_PACKAGE_NAME", promotion.getPackageName());
            activity.startActivity(intent);
            int fadeInId = ResourceLookup.getResourceId(activity.getApplicationContext().getPackageName(), "anim", "fade_in");
            // Must follow startActivity to affect this transition.
            activity.overridePendingTransition(fadeInId, 0);
            if (AdPlugInCore.callbackinterface != null) {
                AdPlugInCore.callbackinterface.onPushAdStartListener();
            }
        }
    }
}
