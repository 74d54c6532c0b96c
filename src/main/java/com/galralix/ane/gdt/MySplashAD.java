/*
 * Shows a single splash ad from the GDT SDK inside the splash activity's container, choosing the
 * app id and placement from the merged ad config. init creates the one instance. initAD reads
 * testModel and the ads list, initSdk registers the app id, and showAD lengthens the splash
 * timeout, blocks dismissal and fetches the ad. Listener callbacks forward ad events through
 * GDTExtension and drive SplashActivity's static setters by reflection on its class name.
 */
package com.galralix.ane.gdt;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class MySplashAD {
	/**
	 * Created once. Later init calls are ignored, even with another activity or config.
	 */
	private static MySplashAD instance;

	private Activity splashActivity;

	private String appId;
	private String splash;

	public static void init(Activity act, JSONObject jsonData,
			FrameLayout adContainer) {
		if (instance == null) {
			instance = new MySplashAD();
			instance.initAD(act, jsonData, adContainer);
		}
	}

	private void initAD(Activity act, JSONObject jsonData,
			FrameLayout adContainer) {
		this.splashActivity = act;
		try {
			// Defaults to true, so the gdt entry is usable when there is no testModel object. With
			// one, the value under the config's channel must be above zero: {"store":0} with
			// channel "store" disables it.
			boolean testModel = true;
			if (jsonData.has("testModel")) {
				// A testModel without a channel key throws here and skips the loop, so appId stays
				// null and no ad is shown.
				String channel = jsonData.getString("channel");
				testModel = jsonData.getJSONObject("testModel").getInt(channel) > 0;
			}
			JSONArray ads = jsonData.getJSONArray("ads");
			// 之前的平台已提供开屏广告时，不再使用本平台的开屏
			boolean splashReady = false;
			// Entries are scanned in order up to the first gdt one. An earlier ready entry with a
			// splash key marks the splash as taken, and then the gdt entry supplies only its
			// appId. For example, [other ready with splash, gdt ready] gives an appId but a null
			// splash, so showAD returns.
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				boolean adReady = ad.getInt("state") > 0;
				if (ad.getString("platform").equals("gdt")) {
					if (testModel && adReady) {
						if (ad.has("appId")) {
							appId = ad.getString("appId");
						}
						if (!splashReady && ad.has("splash")) {
							splash = ad.getString("splash");
						}
					}
					// Stops at the first gdt entry whether or not it was usable.
					break;
				} else {
					if (adReady && ad.has("splash") && !splashReady) {
						splashReady = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.initSdk(adContainer);
	}

	private void initSdk(FrameLayout adContainer) {
		// With no appId, the SDK is never initialised and no splash event is sent.
		if (this.appId == null)
			return;

		GDTADManager.getInstance().initWith(
				splashActivity.getApplicationContext(), this.appId);
		this.showAD(adContainer);
	}

	private void showAD(FrameLayout adContainer) {
		if (this.splash == null)
			return;

		// This only lengthens the wait if it runs before SplashActivity posts its timer.
		setTimeout(7000);
		setCanDismissSplash(false);
		// 插入广告容器
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// A new child container fills adContainer and holds only the ad view.
		FrameLayout container = new FrameLayout(
				splashActivity.getApplicationContext());
		adContainer.addView(container, params);
		// 拉取并展示开屏广告图
		new SplashAD(splashActivity.getApplicationContext(),
				splash, adListener)
				.fetchAndShowIn(container);
	}

	private SplashADListener adListener = new SplashADListener() {
		@Override
		public void onADLoaded(long expireTimestamp) {
			// Marks the ad as showing, so the splash timeout does not close the activity while the
			// ad is up.
			setIsSplashADShowing(true);
			GDTExtension.dispatchStatusEventAsync("onSplashReceive", "");
		}

		@Override
		public void onADPresent() {
			GDTExtension.dispatchStatusEventAsync("onSplashShow", "");
		}

		@Override
		public void onADClicked() {
			GDTExtension.dispatchStatusEventAsync("onSplashClicked", "");
		}

		@Override
		public void onADDismissed() {
			// Finishing the splash activity also fires its own onSplashDismiss through
			// AirEntryExtension, in addition to the GDT event.
			goToMainActivity();
		}

		@Override
		public void onADTick(long millisUntilFinished) {
		}

		@Override
		public void onNoAD(AdError adError) {
			// Clears the showing flag so that the timeout can close the splash, and allows
			// dismissal.
			setIsSplashADShowing(false);
			setCanDismissSplash(true);
			GDTExtension.dispatchStatusEventAsync("onSplashFailedReceive",
					StrUtils.msgToStr(adError.getErrorCode(),
							adError.getErrorMsg()));
		}

		@Override
		public void onADExposure() {
			GDTExtension.dispatchStatusEventAsync("onSplashExposure", "");
		}
	};

	private void goToMainActivity() {
		splashActivity.finish();
		GDTExtension.dispatchStatusEventAsync("onSplashDismiss", "");
	}

	private void setTimeout(int time) {
		callStaticMethod("com.galralix.ane.entry.SplashActivity", "setTimeout", time);
	}

	private void setIsSplashADShowing(boolean showing) {
		callStaticMethod("com.galralix.ane.entry.SplashActivity",
				"setIsSplashADShowing", showing ? 1 : 0);
	}

	private void setCanDismissSplash(boolean canDismiss) {
		callStaticMethod("com.galralix.ane.entry.SplashActivity", "setCanDismissSplash", canDismiss ? 1 : 0);
	}

	/**
	 * Looks up a public static method by name that takes one int. invoke ignores its first
	 * argument for static methods. Any failure, such as a missing class, is printed and dropped.
	 */
	private void callStaticMethod(String clsName, String mtd, int value) {
		try {
			Class cls = Class.forName(clsName);
			Method md = cls.getMethod(mtd, int.class);
			md.invoke(cls, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showTip(String str) {
		Toast.makeText(this.splashActivity.getApplicationContext(), str,
				Toast.LENGTH_SHORT).show();
	}
}
