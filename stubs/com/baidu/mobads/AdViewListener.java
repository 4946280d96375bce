/*
 * Stand-in for the Baidu ad service's banner callbacks, those that ADS overrides.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdSwitch();

	void onVideoClickAd();

	void onVideoClickClose();

	void onVideoClickReplay();

	void onVideoError();

	void onVideoFinish();

	void onVideoStart();
}
