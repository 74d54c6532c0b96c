// Stand-in for the AIR runtime's Java API.
// Whoever plays the runtime sets activity and statusListener.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
	public Activity activity;
	public BiConsumer<String, String> statusListener;

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Calls the listener at once, unlike AIR, which delivers the event later.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		if (statusListener != null) {
			statusListener.accept(code, level);
		}
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}
