/*
 * Receives promotion outcomes for one PushAdManager. If the ad is unavailable, it clears the
 * manager's interstitial and reports closure; if it is ready, it shows the ad. Both cases run on
 * the activity's UI thread.
 */
package com.calvonia.adplugincore;

import com.calvonia.promotion.PromotionListener;
import com.calvonia.promotion.PromotionManager;

final class PushAdListener implements PromotionListener {
	final PushAdManager owner;

	PushAdListener(PushAdManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onPromotionUnavailable() {
		owner.interstitial = null;
		owner.activity
				.runOnUiThread(new PushAdClosedRunnable(this));
	}

	@Override
	public final void onPromotionReady(PromotionManager promotion) {
		owner.activity.runOnUiThread(new PushAdLoadRunnable(this, promotion));
	}
}
