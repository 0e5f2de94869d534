/*
 * Runs on the UI thread to tell the registered host callback, if one exists, that the push ad
 * closed.
 */
package com.calvonia.adplugincore;

final class PushAdClosedRunnable implements Runnable {
	final PushAdListener listener;


	PushAdClosedRunnable(PushAdListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (AdPlugInCore.callbackinterface != null) {
			AdPlugInCore.callbackinterface.onPushAdCloseListener();
		}
	}
}
