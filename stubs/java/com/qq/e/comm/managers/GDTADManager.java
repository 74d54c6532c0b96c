// Stand-in for the GDT ad SDK (an ad service): no network.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

public class GDTADManager {
	private static final GDTADManager instance = new GDTADManager();
	private String appId;

	public static GDTADManager getInstance() {
		return instance;
	}

	public boolean initWith(Context context, String appId) {
		this.appId = appId;
		return appId != null;
	}

	// answers a load later: an AdError for no ad, null for an ad
	public void load(String posId, Consumer<AdError> answer) {
		AdError error = appId == null ? new AdError(6000, "SDK not initialized with an appId")
				: posId == null || posId.isEmpty() ? new AdError(6001, "empty position id") : null;
		new Handler(Looper.getMainLooper()).post(() -> answer.accept(error));
	}
}
