/*
 * Shows a full-screen launch screen with the logo and background color from the asset config,
 * starts the helper-created tool and ad classes in an ad container, and closes itself after a
 * timeout. onCreate loads jsonData, builds the logo layout, starts the tool classes and ad
 * startup, then arms the timer. Setters called during those steps can change the timeout before it
 * is read. Ad code outside this class steers the screen through the static setters, which act on
 * the most recently created instance. finish reports the dismissal and the ad config text to the
 * extension.
 */
package com.galralix.ane.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private Handler handler = null;
	/**
	 * Delay in milliseconds before the activity finishes itself. It is read when timeToDestroy
	 * posts its runnable, so a setTimeout call made after that, for example from the UI-thread
	 * callback in adStartup, does not change the pending delay.
	 */
	private int timeout = 4000;
	private boolean canDismissSplash = false;
	/**
	 * The static setters write through this reference, so they need onCreate to have run at least
	 * once.
	 */
	private static SplashActivity _self;
	/**
	 * Static, so it is not reset by a new instance. While true, the timeout leaves the activity
	 * open. Only setIsSplashADShowing changes it.
	 */
	private static boolean isSplashShowing = false;
	/**
	 * Ad config JSON text, taken from saved storage or the network. finish sends it, or the string
	 * "null" when absent.
	 */
	private String adsJsonStr;

	private JSONObject jsonData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 以下代码用以兼容安卓刘海屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);

			// These flags are OR-ed into the current flags, so existing visibility bits are kept.
			int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(
					getWindow().getDecorView().getSystemUiVisibility() | flag);
		}
		// Assigned before the helper calls below, so ad code reached from them can already use the
		// static setters.
		_self = this;
		AirEntryExtension.splashActivity = this;

		// When this is null, jsonUrl stays null, so adStartup takes its early return and never
		// calls jsonData.put.
		jsonData = AirEntryHelper.loadJSONFromAsset(this, "airentrydata.json");
		showLogoView();

		// The container comes from the layout set in showLogoView, which is why that call must
		// come first.
		FrameLayout adContainer = findViewById(AirEntryHelper
				.getIdR(this, "adContainer"));
		AirEntryHelper.initClassList(this, jsonData, "tool_class_name",
				adContainer);
		adStartup(adContainer);
		timeToDestroy();
	}

	private void showLogoView() {
		// onCreate relies on this layout for adContainer as well as for the logo.
		setContentView(AirEntryHelper.getLayoutR(this, "air_entry_logo"));
		String logofilename = null, backgroundcolor = null;
		if (jsonData != null) {
			try {
				if (jsonData.has("logo_path")) {
					logofilename = jsonData.getString("logo_path");
				}
				if (jsonData.has("background_color")) {
					backgroundcolor = jsonData.getString("background_color");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 获取适配屏幕
		LinearLayout logoContainer = findViewById(AirEntryHelper
				.getIdR(this, "logoContainer"));
		// The value must be a string that Color.parseColor accepts, such as "#RRGGBB".
		if (backgroundcolor != null) {
			logoContainer.setBackgroundColor(Color.parseColor(backgroundcolor));
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The logo is scaled to the screen's pixel size and added only when getBitmap returns a
		// bitmap.
		Bitmap src = AirEntryHelper.getBitmap(this, logofilename);
		if (src != null) {
			Bitmap bitmap = AirEntryHelper.zoomImg(src, width, height);
			ImageView img = new ImageView(this);
			img.setImageBitmap(bitmap);
			logoContainer.addView(img);
		}
	}

	private void adStartup(FrameLayout adContainer) {
		String jsonUrl = null;
		if (jsonData != null) {
			try {
				if (jsonData.has("json_name")) {
					jsonUrl = "http://v.adconfig.example/video/appid/"
							+ jsonData.getString("json_name");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Without json_name, the ad classes start from the asset config alone, with no saved
		// config and no network fetch.
		if (jsonUrl == null) {
			AirEntryHelper.initClassList(this, jsonData, "ad_class_name",
					adContainer);
			return;
		}
		// Disk and network access on this thread is detected and only logged.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());

		// A config saved on an earlier launch is applied now, so ads do not wait for the network.
		// The fetch below only replaces it for the next launch.
		adsJsonStr = AirEntryHelper.getDataByString(this, "adsJsonData");
        // Every "air." is removed, so "air.com.demo.game" looks up the entry "com.demo.game".
        String packageName = this.getPackageName().replace("air.","");
		if (adsJsonStr != null) {
			try {
                JSONObject jsonObj = new JSONObject(adsJsonStr);
                if (jsonObj.has(packageName)) {
                    JSONObject appData = jsonObj.getJSONObject(packageName);
				    if (appData.has("testModel")) {
					    // testModel and ads from the app's entry overwrite those keys in the asset
					    // config.
					    jsonData.put("testModel", appData.getJSONObject("testModel"));
				    }
				    if (appData.has("ads")) {
					    jsonData.put("ads", appData.getJSONArray("ads"));
				    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Ad classes start here only when a saved config exists. Otherwise the UI-thread
			// callback below starts them, so each adStartup call starts them at most once.
			AirEntryHelper.initClassList(this, jsonData, "ad_class_name",
					adContainer);
		}

		final String url = jsonUrl;
		// 后台线程拉取配置，结果回主线程处理；闪屏已结束则不再启动广告
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch runs off the UI thread. Its result is handed back with runOnUiThread,
				// because jsonData and the views are used there.
				final String newJsonStr = AirEntryHelper.loadJSONFromNet(url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Applies the fetched config only when no saved config was used and the
						// activity is not finishing.
						if (adsJsonStr == null && !isFinishing()) {
							adsJsonStr = newJsonStr;
							try {
								if (adsJsonStr != null) {
									JSONObject jsonObj = new JSONObject(adsJsonStr);
									if (jsonObj.has(packageName)) {
										JSONObject appData = jsonObj.getJSONObject(packageName);
										if (appData.has("testModel")) {
											jsonData.put("testModel", appData.getJSONObject("testModel"));
										}
										if (appData.has("ads")) {
											jsonData.put("ads", appData.getJSONArray("ads"));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							AirEntryHelper.initClassList(SplashActivity.this, jsonData, "ad_class_name",
									adContainer);
						}
						// Runs in both branches, so the newest non-null fetch is saved for the
						// next launch. A null result leaves the saved value as it was.
						adsJsonStr = newJsonStr;
						if (adsJsonStr != null) {
							AirEntryHelper.saveString(SplashActivity.this, "adsJsonData", adsJsonStr);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 1 means true and any other value false. The int parameter matches the reflective lookup by
	 * int in MySplashAD.
	 */
	public static void setIsSplashADShowing(int flag) {
		isSplashShowing = flag == 1;
	}

	/**
	 * Only true is copied to AirEntryExtension.canDismissSplash. A later 0 does not clear it
	 * there.
	 */
	public static void setCanDismissSplash(int flag) {
		_self.canDismissSplash = flag == 1;
		if (_self.canDismissSplash) {
			AirEntryExtension.canDismissSplash = true;
		}
	}

	public static void setTimeout(int time) {
		_self.timeout = time;
	}

	private void timeToDestroy() {
		// 超时后若开屏广告未在展示，自动结束 activity
		// 毫秒为单位
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If an ad is showing when the delay ends, nothing is posted again, and the
				// activity stays open until something else calls finish.
				if (!isSplashShowing) {
					SplashActivity.this.finish();
				}
			}
		}, timeout);
	}

	@Override
	public void finish() {
		// Removes the pending timeout so that it cannot call finish a second time.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		super.finish();
		overridePendingTransition(0, android.R.anim.fade_out);
		AirEntryExtension.isSplashDismissed = true;
		AirEntryExtension.dispatchStatusEventAsync("onSplashDismiss",
				adsJsonStr == null ? "null" : adsJsonStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed so that the splash cannot be left by key. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showTip(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
