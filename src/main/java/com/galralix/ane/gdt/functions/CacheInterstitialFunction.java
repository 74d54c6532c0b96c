/*
 * Starts loading one unified interstitial ad when the native extension calls it, keeping the ad
 * and isIadReady in GDTExtension.context. call loads only when an interstitial id exists and no ad
 * is held, so repeated calls while one exists do nothing. The listener sets the ready flag on
 * receive or cache. On close or a failed load it releases the ad through destroyIad, letting the
 * next call load again. Other callbacks only forward status events.
 */
package com.galralix.ane.gdt.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.galralix.ane.gdt.GDTExtension;

public class CacheInterstitialFunction extends BaseFunction {
	private UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
		@Override
		public void onADReceive() {
			GDTExtension.context.isIadReady = true;
			GDTExtension.dispatchStatusEventAsync("onInterstitialReceive", "");
		}

		@Override
		public void onVideoCached() {
			GDTExtension.context.isIadReady = true;
			GDTExtension.dispatchStatusEventAsync("onInterstitialCached", "");
		}

		@Override
		public void onNoAD(AdError adError) {
			// Releases the ad so that a later call can retry. Unlike the full-screen variants,
			// this event carries no error detail.
			GDTExtension.context.destroyIad();
			GDTExtension.dispatchStatusEventAsync("onInterstitialFailedReceive",
					"");
		}

		@Override
		public void onADOpened() {
			GDTExtension.dispatchStatusEventAsync("onInterstitialShow", "");
		}

		@Override
		public void onADExposure() {
			GDTExtension
					.dispatchStatusEventAsync("onInterstitialExposure", "");
		}

		@Override
		public void onADLeftApplication() {
			GDTExtension.dispatchStatusEventAsync("onInterstitialLeftApp", "");
		}

		@Override
		public void onADClosed() {
			GDTExtension.context.destroyIad();
			GDTExtension.dispatchStatusEventAsync("onInterstitialDismiss", "");
		}

		@Override
		public void onADClicked() {
			GDTExtension
					.dispatchStatusEventAsync("onInterstitialClicked", "");
		}

		@Override
		public void onRenderSuccess() {
		}

		@Override
		public void onRenderFail() {
		}
	};

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		super.call(context, args);

		String iadId = GDTExtension.context.getIadId();
		UnifiedInterstitialAD iad = GDTExtension.context.iad;
		if (iadId != null && iad == null) {
			iad = new UnifiedInterstitialAD(this.activity, iadId, this.adListener);
			// Uses loadAD rather than loadFullScreenAD, so this ad loads as a regular
			// interstitial.
			iad.loadAD();
			GDTExtension.context.iad = iad;
			// Cleared after storing, so the flag stays false until this ad is received or cached.
			GDTExtension.context.isIadReady = false;
		}
		return null;
	}
}
