/*
 * Opens the store listing for the promoted package when the banner is tapped, then closes the
 * promotion screen. The package comes from PromotionActivity.targetPackage; the market scheme is
 * tried first and the web listing is the fallback.
 */
package com.calvonia.promotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class BannerClickListener implements OnClickListener {
    final PromotionActivity activity;

    BannerClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String id = activity.targetPackage;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                 Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException anfe) {
            // Runs when no installed app handles the market scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
        activity.finish();
    }
}
