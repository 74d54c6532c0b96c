/*
 * Creates a GDTContext for the AIR runtime and keeps the latest one in a public static field,
 * through which the functions reach the ad state. Status events sent while the field is null are
 * dropped.
 */
package com.galralix.ane.gdt;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GDTExtension implements FREExtension {
	public static GDTContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String type) {
		context = new GDTContext();
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}

	public static void dispatchStatusEventAsync(String code, String level) {
		if (context != null) {
			context.dispatchStatusEventAsync(code, level);
		}
	}
}
