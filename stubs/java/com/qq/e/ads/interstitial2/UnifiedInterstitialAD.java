// Stand-in for the GDT ad SDK (an ad service): no network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;

public class UnifiedInterstitialAD {
	private final String posId;
	private final UnifiedInterstitialADListener listener;
	private boolean destroyed = false;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void setVideoOption(VideoOption option) {
	}

	/**
	 * Unlike the real SDK, loads nothing over the network; answers only from GDTADManager's id
	 * checks.
	 */
	public void loadAD() {
		GDTADManager.getInstance().load(posId, error -> {
			if (destroyed) {
				return;
			}
			if (error != null) {
				listener.onNoAD(error);
				return;
			}
			listener.onADReceive();
			listener.onVideoCached();
		});
	}

	public void loadFullScreenAD() {
		loadAD();
	}

	public void destroy() {
		destroyed = true;
	}
}
