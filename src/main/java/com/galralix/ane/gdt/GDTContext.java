/*
 * Holds the state of three ad slots: interstitial, full-screen and express full-screen. Each slot
 * has an ad object, a ready flag and a position id. The context also maps the ActionScript
 * function names to their handlers. The fields are public and are set from outside; InitFunction
 * writes the ids through GDTExtension.context.
 */
package com.galralix.ane.gdt;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galralix.ane.gdt.functions.CacheExpressFullScreenFunction;
import com.galralix.ane.gdt.functions.CacheFullScreenFunction;
import com.galralix.ane.gdt.functions.CacheInterstitialFunction;
import com.galralix.ane.gdt.functions.InitFunction;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;

import java.util.HashMap;
import java.util.Map;

public class GDTContext extends FREContext {
	public UnifiedInterstitialAD iad;
	public boolean isIadReady = false;
	public UnifiedInterstitialAD fad;
	public boolean isFadReady = false;
	public ExpressInterstitialAD expFad;
	public boolean isExpFadReady = false;

	public String iadId;
	public String fadId;
	public String expFadId;

	public String getIadId() {
		return iadId;
	}

	public String getFadId() {
		return fadId;
	}

	public String getExpFadId() {
		return expFadId;
	}

	/**
	 * This can be called with no ad loaded, and either way the slot ends empty and not ready.
	 */
	public void destroyIad() {
		if (iad != null) {
			iad.destroy();
		}
		iad = null;
		isIadReady = false;
	}

	public void destroyFad() {
		if (fad != null) {
			fad.destroy();
		}
		fad = null;
		isFadReady = false;
	}

	public void destroyExpFad() {
		if (expFad != null) {
			expFad.destroy();
		}
		expFad = null;
		isExpFadReady = false;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each call builds a new map with new handler objects. The keys are the names ActionScript
		// calls.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("init", new InitFunction());
		functions.put("cacheInterstitial", new CacheInterstitialFunction());
		functions.put("cacheFullScreen", new CacheFullScreenFunction());
		functions.put("cacheExpressFullScreen", new CacheExpressFullScreenFunction());
		return functions;
	}

	/**
	 * dispose does not destroy the ads; the destroy methods must be called to release them.
	 */
	@Override
	public void dispose() {
	}
}
