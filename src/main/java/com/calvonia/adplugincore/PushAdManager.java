/*
 * Shared manager that creates a new PromotionManager for each showPushAd call, attaches its
 * listener, and loads a campaign whose location depends on the ad type; setActivity must run
 * first.
 */
package com.calvonia.adplugincore;

import android.app.Activity;

import com.calvonia.promotion.PromotionManager;

public final class PushAdManager {
	private static PushAdManager instance = null;
	Activity activity = null;
	PromotionManager interstitial = null;

	public static PushAdManager getInstance() {
		if (instance == null) {
			instance = new PushAdManager();
		}
		return instance;
	}

	public final void setActivity(Activity mainAt) {
		activity = mainAt;
	}

	public final void showPushAd(String gameid, int adtype) {
		interstitial = new PromotionManager(activity);
		interstitial.setListener(new PushAdListener(this));
		// Types 1 and unknown values put gameid into a URL template as the app parameter, while
		// type 2 uses gameid unchanged; the fallback host can be overridden by a system property.
		if (1 == adtype) {
			gameid = String.format("http://ads.example/iphone/pushnotification/interstitiel_android.php?app=%s", gameid);
		} else if (2 == adtype) {
			// gameid is used as the URL as is
		} else {
			// 未知
			gameid = String.format("http://%s/interstitiel_android?app=%s", System.getProperty("adplugin.pushad.server", "203.0.113.10:12345"), gameid);
		}
		interstitial.loadCampaign(gameid);
	}
}
