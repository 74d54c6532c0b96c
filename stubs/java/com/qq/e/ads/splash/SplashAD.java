// Stand-in for the GDT ad SDK (an ad service): no network.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;

public class SplashAD {
	public static final long COUNTDOWN = 5000;
	private final Context context;
	private final String posId;
	private final SplashADListener listener;

	public SplashAD(Context context, String posId, SplashADListener listener) {
		this.context = context;
		this.posId = posId;
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		GDTADManager.getInstance().load(posId, error -> {
			if (error != null) {
				listener.onNoAD(error);
				return;
			}
			View ad = new View(context);
			ad.setBackgroundColor(Color.rgb(255, 140, 0));
			container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
			listener.onADLoaded(SystemClock.elapsedRealtime() + COUNTDOWN);
			listener.onADPresent();
			listener.onADExposure();
			// Unlike the real SDK, never calls onADTick or onADClicked; always dismisses after
			// exactly 5000 ms.
			new Handler(Looper.getMainLooper()).postDelayed(listener::onADDismissed, COUNTDOWN);
		});
	}
}
