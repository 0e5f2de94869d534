/*
 * Closes the promotion screen with a fade-out when the close button is tapped. If a global
 * AdPlugInCore callback is set, it is told the promotion was closed.
 */
package com.calvonia.promotion;

import android.view.View;
import android.view.View.OnClickListener;

import com.calvonia.adplugincore.AdPlugInCore;
import com.calvonia.adplugincore.ResourceLookup;

final class CloseClickListener implements OnClickListener {
    final PromotionActivity activity;

    CloseClickListener(PromotionActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
        int fadeOutId = ResourceLookup.getResourceId(activity.getApplicationContext().getPackageName(), "anim", "fade_out");
        // Must follow finish to replace the default exit animation; 0 means no enter animation.
        activity.overridePendingTransition(0, fadeOutId);
     
        if (AdPlugInCore.callbackinterface != null) {
            AdPlugInCore.callbackinterface.onPushAdCloseListener();
        }
    }
}
