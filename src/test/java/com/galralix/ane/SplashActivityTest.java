/*
 * Tests the splash screen at startup: the logo, settings fetched or cached, the splash ad, the
 * timeout when no ad shows, not waiting on the server, and which classes and ad entries may start.
 * Before each test it resets the shared statics, points HTTP at a local proxy port, and records
 * the status events of both extensions in one list. A local config server, a raw socket or a port
 * nobody listens on plays the settings server.
 */
package com.galralix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.fre.FREContext;
import com.galralix.ane.entry.AirEntryExtension;
import com.galralix.ane.entry.AirEntryHelper;
import com.galralix.ane.entry.SplashActivity;
import com.galralix.ane.gdt.GDTExtension;
import com.galralix.ane.gdt.MySplashAD;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adconfig.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final List<String> events = new ArrayList<>();
	/**
	 * This plain host activity shares the app's preferences file with the splash.
	 */
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	public void startAsAirDoes() throws Exception {
		FREContext entry = new AirEntryExtension().createContext("");
		FREContext gdt = new GDTExtension().createContext("");
		// One listener serves both contexts, so the list keeps the splash and GDT events in their
		// real order.
		entry.statusListener = gdt.statusListener = (code, level) -> events.add(code + "=" + level);
		// Statics survive between tests in one JVM, so the dismiss flag and the splash-showing
		// value are reset here.
		AirEntryExtension.isSplashDismissed = false;
		SplashActivity.setIsSplashADShowing(0);
		resetSplashAd();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1"); // nothing listens there: no server
	}

	/**
	 * Clears MySplashAD's private static instance by reflection, so each case starts without an
	 * earlier splash ad.
	 */
	private static void resetSplashAd() throws Exception {
		Field instance = MySplashAD.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits up to 300 × 10 ms = 3 s of real time for the background fetch to post to the main
	 * looper, then runs what it posted.
	 */
	private static void awaitSettingsFetch() throws InterruptedException {
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shippedSettingsShowLogoAndFetchedSplashAdThenClose() throws Exception {
		// Port 0 picks a free port, and the server serves the files in stubs/appid.
		HttpServer server = AdConfigServer.start(0, Paths.get("stubs/appid"));
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			awaitSettingsFetch();
			LinearLayout logo = splash.findViewById(AirEntryHelper.getIdR(splash, "logoContainer"));
			ImageView img = (ImageView) logo.getChildAt(0);
			// The logo bitmap must be scaled to the full screen width.
			assertEquals(splash.getResources().getDisplayMetrics().widthPixels,
					((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
			assertEquals(Color.parseColor("#1E3A5F"), ((ColorDrawable) logo.getBackground()).getColor());
			// Back is consumed (returns true) while the splash shows.
			assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

			// The stub ad dismisses 5000 ms after it shows, so the splash must still be open at
			// 4800 ms and closed by 5200 ms.
			idleFor(4800);
			assertFalse(splash.isFinishing());
			idleFor(400);
			String fetched = new String(Files.readAllBytes(Paths.get("stubs/appid/airentry.json")), "UTF-8");
			// The ad's three events come first, then two dismiss events; the first dismiss carries
			// the fetched settings text as its level.
			assertEquals(Arrays.asList("onSplashReceive=", "onSplashShow=", "onSplashExposure=",
					"onSplashDismiss=" + fetched, "onSplashDismiss="), events);
			assertTrue(splash.isFinishing() && AirEntryExtension.isSplashDismissed);
			// The fetched text is also saved under adsJsonData.
			assertEquals(fetched, AirEntryHelper.getDataByString(splash, "adsJsonData"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cachedSettingsComeFirstAndWithNoAdTheSplashClosesAtItsTimeout() throws Exception {
		// org.json's lenient parser accepts the single quotes and bare names.
		String cached = "{'com.galralix.airentry':{testModel:{'default':0},"
				+ "ads:[{platform:gdt,state:1,appId:a,splash:s}]}}";
		AirEntryHelper.saveString(app, "adsJsonData", cached);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitSettingsFetch();
		// No server answers on port 1, so only the cached settings count; the test expects the
		// close between 3800 and 4200 ms.
		idleFor(3800);
		assertFalse(splash.isFinishing());
		idleFor(400);
		assertTrue(splash.isFinishing());
		// The level is null, or the text null, and prints the same either way.
		assertEquals(Arrays.asList("onSplashDismiss=null"), events);
		// A failed fetch keeps the cached value.
		assertEquals(cached, AirEntryHelper.getDataByString(app, "adsJsonData"));
	}

	@Test
	public void theSplashDoesNotWaitForTheServerNorStartsAdsOnceClosed() throws Exception {
		String answer = "{'com.galralix.airentry':{ads:[{platform:gdt,state:1,appId:a,splash:s}]}}";
		// A bare ServerSocket accepts the request but answers only when the test writes, so the
		// fetch waits until then.
		try (ServerSocket server = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + server.getLocalPort());
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			idleFor(4000);
			// The splash closes within 4000 ms even though the server has not answered.
			assertTrue(splash.isFinishing());
			try (Socket fetch = server.accept()) {
				// A hand-written HTTP/1.0 reply. Content-Length uses the String length, which
				// equals the byte count only because the answer is ASCII.
				fetch.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + answer.length()
						+ "\r\n\r\n" + answer).getBytes("UTF-8"));
				awaitSettingsFetch();
			}
			// The late answer starts no ad and adds no event, but it is still saved.
			assertEquals(Arrays.asList("onSplashDismiss=null"), events);
			assertEquals(answer, AirEntryHelper.getDataByString(splash, "adsJsonData"));
		}
	}

	@Test
	public void classListSkipsWhatCannotStart() throws Exception {
		FrameLayout container = new FrameLayout(app);
		// Three entries: a class that does not exist, a class without the static init method, and
		// MySplashAD.
		JSONObject settings = new JSONObject("{tool_class_name:['no.such.Class',"
				+ "'java.lang.String','com.galralix.ane.gdt.MySplashAD'],"
				+ "ads:[{platform:gdt,state:1,appId:a,splash:s}]}");
		// A null settings object and a missing key each start nothing.
		AirEntryHelper.initClassList(app, null, "tool_class_name", container);
		AirEntryHelper.initClassList(app, settings, "ad_class_name", container);
		AirEntryHelper.initClassList(app, settings, "tool_class_name", container);
		// Exactly one child is expected, so only the MySplashAD entry gets to add a view.
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void splashAdNeedsTheFirstGdtEntryOnAndNoEarlierSplash() throws Exception {
		// Each case must start no splash ad: a non-gdt first entry, a first gdt entry with state
		// 0, and a valid entry with testModel {c:0} for channel c.
		String[] adLists = { "[{platform:other,state:1,splash:x},{platform:gdt,state:1,appId:a,splash:s}]",
				"[{platform:gdt,state:0,appId:a,splash:s},{platform:gdt,state:1,appId:b,splash:t}]",
				"[{platform:gdt,state:1,appId:a,splash:s}],testModel:{c:0}" };
		for (String ads : adLists) {
			resetSplashAd();
			FrameLayout container = new FrameLayout(app);
			MySplashAD.init(app, new JSONObject("{channel:c,ads:" + ads + "}"), container);
			// The ads text serves as the assertion message, naming the failing case.
			assertEquals(ads, 0, container.getChildCount());
		}
	}
}
