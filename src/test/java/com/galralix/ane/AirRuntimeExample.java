/*
 * Runs a scripted session the way AIR would. It creates both extensions' contexts for one host
 * activity and prints their status events, then launches the app's launcher activity and waits for
 * it to finish. Finally it calls the four GDT functions with the app id from the bundled settings
 * asset. It asserts nothing and only prints the flow.
 */
package com.galralix.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galralix.ane.entry.AirEntryExtension;
import com.galralix.ane.entry.AirEntryHelper;
import com.galralix.ane.gdt.GDTExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

// Plays the AIR runtime and an ActionScript app: run with mvn test -Dtest=AirRuntimeExample (see README).
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample {
	@Test
	public void run() throws Exception {
		Activity airApp = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext gdt = null;
		// The loop leaves gdt holding the last context created, which is why GDTExtension comes
		// last in this array.
		for (FREExtension extension : new FREExtension[] { new AirEntryExtension(), new GDTExtension() }) {
			extension.initialize();
			gdt = extension.createContext("");
			// The runtime normally sets these two fields; here they are set by hand so that
			// getActivity and status events work.
			gdt.activity = airApp;
			gdt.statusListener = (code, level) -> System.out.println(
					extension.getClass().getSimpleName() + " event: " + code + " (" + level + ")");
		}

		// The package manager returns the intent of whatever activity the manifest marks as
		// launcher.
		Intent launch = airApp.getPackageManager().getLaunchIntentForPackage(airApp.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The loop runs at most 100 times, about 10 s of real time. Each pass also advances the
		// paused main looper by 100 ms so that timed splash callbacks fire.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(100); // the ad settings come in real time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		// Reads the appId of the first ads entry; a missing asset gives null and then a
		// NullPointerException.
		String appId = AirEntryHelper.loadJSONFromAsset(airApp, "airentrydata.json").getJSONArray("ads")
				.getJSONObject(0).getString("appId");
		Map<String, FREFunction> functions = gdt.getFunctions();
		// The same four-element array goes to every function: the app id first, then the three
		// position ids in InitFunction's order.
		FREObject[] args = { FREObject.newObject(appId), FREObject.newObject("interstitial-pos"),
				FREObject.newObject("fullscreen-pos"), FREObject.newObject("express-fullscreen-pos") };
		for (String name : new String[] { "init", "cacheInterstitial", "cacheFullScreen", "cacheExpressFullScreen" }) {
			System.out.println("ActionScript calls " + name);
			functions.get(name).call(gdt, args);
		}
		// Runs the answers the stub SDK posted to the main looper, so their events print before
		// the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
