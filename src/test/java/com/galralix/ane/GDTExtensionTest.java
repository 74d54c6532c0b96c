/*
 * Drives the GDT functions through a context created as the runtime would create it. One test
 * expects each cache function to load one ad with its id from init, and to report receive and
 * cached events once the main looper runs. The other expects a failed load, or a missing id or app
 * id, to leave the slot empty, and expects events sent after dispose to go nowhere.
 */
package com.galralix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galralix.ane.entry.AirEntryExtension;
import com.galralix.ane.gdt.GDTContext;
import com.galralix.ane.gdt.GDTExtension;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GDTExtensionTest {
	private final List<String> events = new ArrayList<>();
	private FREContext context;
	private Map<String, FREFunction> functions;

	/**
	 * Each test makes a fresh GDTExtension, which also replaces the static GDTExtension.context
	 * the functions write to.
	 */
	@Before
	public void createContextAsAirDoes() {
		GDTExtension extension = new GDTExtension();
		extension.initialize();
		context = extension.createContext("");
		context.activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each event is recorded as code=level; an empty level leaves a trailing equals sign.
		context.statusListener = (code, level) -> events.add(code + "=" + level);
		functions = context.getFunctions();
	}

	private void call(String name, String... args) {
		// Every string is wrapped as an FREObject. Fewer strings than a function reads means the
		// later arguments are absent.
		functions.get(name).call(context, Arrays.stream(args).map(FREObject::newObject).toArray(FREObject[]::new));
	}

	@Test
	public void cacheFunctionsLoadOnceWithTheInitIdsAndSetReady() {
		call("init", "app", "iad", "fad", "expFad");
		call("cacheInterstitial");
		call("cacheFullScreen");
		call("cacheExpressFullScreen");
		GDTContext gdt = GDTExtension.context;
		UnifiedInterstitialAD iad = gdt.iad;
		// A second cacheInterstitial must keep the same ad object rather than load a new one.
		call("cacheInterstitial");
		assertSame(iad, gdt.iad);
		// The ready flags stay false until the looper runs, because the stub SDK answers loads
		// only through posted messages.
		assertFalse(gdt.isIadReady || gdt.isFadReady || gdt.isExpFadReady);
		shadowOf(Looper.getMainLooper()).idle();
		// The events come in call order, with receive before cached for each slot.
		assertEquals(Arrays.asList("onInterstitialReceive=", "onInterstitialCached=", "onFullVideoReceive=",
				"onFullVideoCached=", "onExpressFullVideoReceive=", "onExpressFullVideoCached="), events);
		assertTrue(gdt.isIadReady && gdt.isFadReady && gdt.isExpFadReady);
	}

	@Test
	public void failedLoadClearsTheAdAndWhatHasNoIdOrContextIsDropped() {
		// The app id and the interstitial id are empty, so both become null. Only the full-screen
		// id is set, and the express slot gets no id.
		call("init", "", "", "fad");
		call("cacheInterstitial");
		call("cacheFullScreen");
		call("cacheExpressFullScreen");
		GDTContext gdt = GDTExtension.context;
		// Right after the calls, the slots with no id are still null.
		assertNull(gdt.iad);
		assertNull(gdt.expFad);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the full-screen load reports. Without an app id the stub answers error 6000, which
		// arrives as code/msg JSON, and afterwards fad is null.
		assertEquals(Arrays.asList("onFullVideoLoadFail={\"code\":6000,\"msg\":\"SDK not initialized with an appId\"}"),
				events);
		assertNull(gdt.fad);
		// Since fad was cleared, calling again creates a new full-screen ad.
		call("cacheFullScreen");
		assertNotNull(gdt.fad);

		// Any instance's dispose clears the static field, not only the instance that created the
		// context.
		new GDTExtension().dispose(); // events without a context are dropped
		GDTExtension.dispatchStatusEventAsync("onFullVideoClosed", "");
		new AirEntryExtension().dispose();
		AirEntryExtension.dispatchStatusEventAsync("onSplashDismiss", "");
		// The one failure event is still the only one.
		assertEquals(1, events.size());
	}
}
