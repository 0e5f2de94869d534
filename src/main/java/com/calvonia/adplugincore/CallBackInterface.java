/*
 * Host hooks for a push ad starting or closing.
 */
package com.calvonia.adplugincore;

public interface CallBackInterface {
	void onPushAdStartListener();

	void onPushAdCloseListener();
}
