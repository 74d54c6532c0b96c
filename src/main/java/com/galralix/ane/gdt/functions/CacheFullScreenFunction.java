/*
 * Starts loading one unified full-screen interstitial ad when the native extension calls it. The
 * ad and its ready flag are kept in GDTExtension.context. call loads only when a full-screen id
 * exists and no ad is held, so calls made while one is loaded or showing are ignored. The listener
 * sets isFadReady on receive or cache. On close or a failed load it releases the ad through
 * destroyFad, so the next call starts over. Events are reported as status events.
 */
package com.galralix.ane.gdt.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.galralix.ane.gdt.GDTExtension;
import com.galralix.ane.gdt.StrUtils;

public class CacheFullScreenFunction extends BaseFunction {
	private UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
		@Override
		public void onADReceive() {
			GDTExtension.context.isFadReady = true;
			GDTExtension.dispatchStatusEventAsync("onFullVideoReceive", "");
		}

		@Override
		public void onADExposure() {
			GDTExtension.dispatchStatusEventAsync("onFullVideoExposure", "");
		}

		@Override
		public void onADClosed() {
			// Releasing the ad here lets the next call create and load a new one.
			GDTExtension.context.destroyFad();
			GDTExtension.dispatchStatusEventAsync("onFullVideoClosed", "");
		}

		@Override
		public void onADClicked() {
			GDTExtension.dispatchStatusEventAsync("onFullVideoClicked", "");
		}

		@Override
		public void onADLeftApplication() {
			GDTExtension.dispatchStatusEventAsync("onFullVideoLeftApp", "");
		}

		@Override
		public void onADOpened() {
			GDTExtension.dispatchStatusEventAsync("onFullVideoShow", "");
		}

		@Override
		public void onNoAD(AdError adError) {
			// A failed load also releases the ad, so a retry is possible. The error code and
			// message go out in the event.
			GDTExtension.context.destroyFad();
			GDTExtension.dispatchStatusEventAsync(
					"onFullVideoLoadFail",
					StrUtils.msgToStr(adError.getErrorCode(),
							adError.getErrorMsg()));
		}

		@Override
		public void onVideoCached() {
			GDTExtension.context.isFadReady = true;
			GDTExtension.dispatchStatusEventAsync("onFullVideoCached", "");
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

		String fadId = GDTExtension.context.getFadId();
		UnifiedInterstitialAD fad = GDTExtension.context.fad;
		if (fadId != null && fad == null) {
			fad = new UnifiedInterstitialAD(this.activity, fadId, this.adListener);
			// The video starts with sound rather than muted.
			VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(false).build();
			fad.setVideoOption(videoOption);
			fad.loadFullScreenAD();
			GDTExtension.context.fad = fad;
			// Cleared after storing, so readiness reflects only this ad until a receive or cache
			// callback sets it.
			GDTExtension.context.isFadReady = false;
		}
		return null;
	}
}
