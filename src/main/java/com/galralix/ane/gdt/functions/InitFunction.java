/*
 * Takes the app id and three position ids from ActionScript, stores the ids on the shared GDT
 * context, and initialises the ad SDK with the app id.
 */
package com.galralix.ane.gdt.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galralix.ane.gdt.GDTExtension;
import com.qq.e.comm.managers.GDTADManager;

public class InitFunction extends BaseFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		super.call(context, args);

		// The argument order is 0 app id, 1 interstitial, 2 full-screen, 3 express full-screen.
		// GDTExtension.context must already exist.
		GDTExtension.context.iadId = getString(args, 1);
		GDTExtension.context.fadId = getString(args, 2);
		GDTExtension.context.expFadId = getString(args, 3);
		GDTADManager.getInstance().initWith(
				this.activity.getApplicationContext(), getString(args, 0));
		return null;
	}

	private static String getString(FREObject[] args, int index) {
		try {
			String value = args[index].getAsString();
			// An empty, null or absent argument becomes null, because an index past the array
			// throws and is caught. For example, init("", "", "fad") leaves the app id, iadId and
			// expFadId null.
			return value == null || value.isEmpty() ? null : value;
		} catch (Exception e) {
			return null;
		}
	}
}
