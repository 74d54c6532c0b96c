/*
 * Gives the AIR runtime an extension context with an empty function map, and keeps the latest one
 * in a static field so static code can send it status events. Each createContext call replaces the
 * stored context, and dispose clears it.
 */
package com.galralix.ane.entry;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AirEntryExtension implements FREExtension {
	public static Activity splashActivity;
	public static boolean canDismissSplash = false;
	public static boolean isSplashDismissed = false;
	private static FREContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String type) {
		context = new FREContext() {
			@Override
			public Map<String, FREFunction> getFunctions() {
				return new HashMap<String, FREFunction>();
			}

			@Override
			public void dispose() {
			}
		};
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}

	public static void dispatchStatusEventAsync(String code, String level) {
		// Events sent before createContext or after dispose are dropped without error, as
		// GDTExtensionTest expects.
		if (context != null) {
			context.dispatchStatusEventAsync(code, level);
		}
	}
}
