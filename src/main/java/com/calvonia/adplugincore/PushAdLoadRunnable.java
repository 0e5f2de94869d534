package com.calvonia.adplugincore;

import com.calvonia.promotion.PromotionManager;

final class PushAdLoadRunnable implements Runnable {
	private final PromotionManager promotion;
	final PushAdListener listener;

	PushAdLoadRunnable(PushAdListener listener2, PromotionManager promotion2) {
		listener = listener2;
		promotion = promotion2;
	}

	@Override
	public final void run() {
		if (promotion.hasPromotion()) {
			promotion.show();
		}
		listener.owner.interstitial = null;
	}
}
