/*
 * Opens the store listing for the promoted package when the validate button is tapped. It tries
 * the market scheme first and the web listing if no app handles it, then closes the promotion
 * screen, which deletes its temporary image.
 */
package com.calvonia.promotion;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class ValidateClickListener implements OnClickListener {
    final PromotionActivity activity;

    ValidateClickListener(PromotionActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View v) {
        String id = activity.targetPackage;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                 Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
        activity.finish();
    }
}
