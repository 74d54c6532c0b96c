// Stand-in for the GDT ad SDK (an ad service): no network.
package com.qq.e.ads.interstitial3;

import android.content.Context;

import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.managers.GDTADManager;

public class ExpressInterstitialAD {
	private final String posId;
	private final ExpressInterstitialAdListener listener;
	private boolean destroyed = false;

	public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void setVideoOption(VideoOption2 option) {
	}

	/**
	 * Unlike the real SDK, fetches nothing; the answer depends only on GDTADManager's id checks.
	 */
	public void loadFullScreenAD() {
		GDTADManager.getInstance().load(posId, error -> {
			if (destroyed) {
				return;
			}
			if (error != null) {
				listener.onError(error);
				return;
			}
			listener.onAdLoaded();
			listener.onVideoCached();
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
