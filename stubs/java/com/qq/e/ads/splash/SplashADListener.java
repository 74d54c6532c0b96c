// Stand-in for the GDT ad SDK (an ad service): no network.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADLoaded(long expireTimestamp);

	void onADPresent();

	void onADClicked();

	void onADDismissed();

	void onADTick(long millisUntilFinished);

	void onNoAD(AdError adError);

	void onADExposure();
}
