/*
 * Entry point for push ads: setMainActivity must run before addPushAd, which passes the game id
 * and ad type to PushAdManager. setCallBack keeps only the first listener.
 */
package com.calvonia.adplugincore;

import android.app.Activity;
import android.os.Handler;

public class AdPlugInCore {
	private static AdPlugInCore instance = null;

	public static AdPlugInCore getInstance() {
		if (instance == null) {
			instance = new AdPlugInCore();
		}
		return instance;
	}

	public void DeBugFunction() {
		System.out.println("=====Java==========" + Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	public void addPushAd(String gameid, int adtype) {
		PushAdManager.getInstance().showPushAd(gameid, adtype);
	}

	/**
	 * Created when the class loads, so it binds to the looper of that thread.
	 */
	public static Handler handle = new Handler();

	public void setMainActivity(Activity mainAt) {
		PushAdManager.getInstance().setActivity(mainAt);
	}

	public static CallBackInterface callbackinterface = null;

	public void setCallBack(CallBackInterface callbackinterfaceobj) {
		if (callbackinterface == null) {
			callbackinterface = callbackinterfaceobj;
		}
	}

	public String getAdPlugInCoreVersion() {
		return "1.0";
	}
}
