/*
 * Shows a ready promotion on the UI thread if it still has content, then drops the manager's
 * reference to it.
 */
package com.calvonia.adplugincore;

import com.calvonia.promotion.PromotionManager;

final class PushAdLoadRunnable implements Runnable {
	private final PromotionManager promotion;
	final PushAdListener listener;

	PushAdLoadRunnable(PushAdListener listener, PromotionManager promotion) {
		this.listener = listener;
		this.promotion = promotion;
	}

	@Override
	public final void run() {
		if (promotion.hasPromotion()) {
			promotion.show();
		}
		listener.owner.interstitial = null;
	}
}
