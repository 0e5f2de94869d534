package com.calvonia.adplugincore;

final class PushAdClosedRunnable implements Runnable {
	final PushAdListener listener;


	PushAdClosedRunnable(PushAdListener listener2) {
		listener = listener2;
	}

	@Override
	public final void run() {
		if (AdPlugInCore.callbackinterface != null) {
			AdPlugInCore.callbackinterface.onPushAdCloseListener();
		}
	}
}
