/*
 * Starts loading one express full-screen interstitial ad when the native extension calls it. The
 * ad object and its ready flag live in GDTExtension.context. call creates and loads an ad only
 * when an id is configured and no ad is held, so repeated calls while one exists do nothing. The
 * listener sets isExpFadReady on load or cache. On close or error it releases the held ad through
 * destroyExpFad, so the next call loads a new one. Callbacks are forwarded as status events.
 */
package com.galralix.ane.gdt.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.qq.e.ads.interstitial3.ExpressInterstitialAD;
import com.qq.e.ads.interstitial3.ExpressInterstitialAdListener;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;
import com.galralix.ane.gdt.GDTExtension;
import com.galralix.ane.gdt.StrUtils;

public class CacheExpressFullScreenFunction extends BaseFunction {
	private ExpressInterstitialAdListener adListener = new ExpressInterstitialAdListener() {
		@Override
		public void onClose() {
			// Releasing the ad on close is what lets the next call create a new one.
			GDTExtension.context.destroyExpFad();
			GDTExtension.dispatchStatusEventAsync("onExpressFullVideoClosed",
					"");
		}

		@Override
		public void onAdLoaded() {
			GDTExtension.context.isExpFadReady = true;
			GDTExtension.dispatchStatusEventAsync("onExpressFullVideoReceive",
					"");
		}

		@Override
		public void onRenderFail() {
		}

		@Override
		public void onRenderSuccess() {
		}

		@Override
		public void onVideoComplete() {
			GDTExtension.dispatchStatusEventAsync(
					"onExpressFullVideoComplete", "");
		}

		@Override
		public void onShow() {
			GDTExtension
					.dispatchStatusEventAsync("onExpressFullVideoShow", "");
		}

		@Override
		public void onExpose() {
			GDTExtension.dispatchStatusEventAsync(
					"onExpressFullVideoExposure", "");
		}

		@Override
		public void onError(AdError adError) {
			// Releases the ad so that a later call can retry. Code and message are joined by
			// StrUtils.msgToStr for the event.
			GDTExtension.context.destroyExpFad();
			GDTExtension.dispatchStatusEventAsync(
					"onExpressFullVideoLoadFail",
					StrUtils.msgToStr(adError.getErrorCode(),
							adError.getErrorMsg()));
		}

		@Override
		public void onClick() {
			GDTExtension.dispatchStatusEventAsync(
					"onExpressFullVideoClicked", "");
		}

		@Override
		public void onVideoCached() {
			GDTExtension.context.isExpFadReady = true;
			GDTExtension.dispatchStatusEventAsync("onExpressFullVideoCached",
					"");
		}
	};

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		super.call(context, args);

		String expFadId = GDTExtension.context.getExpFadId();
		ExpressInterstitialAD expFad = GDTExtension.context.expFad;
		if (expFadId != null && expFad == null) {
			expFad = new ExpressInterstitialAD(this.activity, expFadId,
					this.adListener);
			// The video starts with sound rather than muted.
			VideoOption2 videoOption = new VideoOption2.Builder()
					.setAutoPlayMuted(false).build();
			expFad.setVideoOption(videoOption);
			expFad.loadFullScreenAD();
			GDTExtension.context.expFad = expFad;
			// Reset after storing the ad, so an earlier ad's ready state is not read as this one's
			// until onAdLoaded or onVideoCached sets it.
			GDTExtension.context.isExpFadReady = false;
		}
		return null;
	}
}
