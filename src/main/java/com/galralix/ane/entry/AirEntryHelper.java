/*
 * Static helpers read JSON from an asset or a URL, look up resource ids by name, decode and scale
 * asset bitmaps, and keep strings in one private preferences file. initClassList starts classes
 * named in a JSON array by reflection. The loaders print failures and return null instead of
 * throwing, so callers must check for null.
 */
package com.galralix.ane.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class AirEntryHelper {
	/**
	 * Every get and save call uses this one file, so a key written by saveString is read back by
	 * getDataByString.
	 */
	private static final String PREFS_NAME = "air_entry";

	public static JSONObject loadJSONFromAsset(Context context, String fileName) {
		try {
			return new JSONObject(readString(context.getAssets().open(fileName)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * getIdentifier returns 0 when the package has no id resource of that name.
	 */
	public static int getIdR(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutR(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static void initClassList(Activity act, JSONObject jsonData, String key,
			FrameLayout adContainer) {
		// A null jsonData, or a key that is missing or not an array, gives a null list, and the
		// loop runs zero times.
		JSONArray classList = jsonData == null ? null : jsonData.optJSONArray(key);
		for (int i = 0; classList != null && i < classList.length(); i++) {
			try {
				// Each entry must name a class with a static init(Activity, JSONObject,
				// FrameLayout), and it receives the whole jsonData, not just the list. A missing
				// class, a missing method (such as for java.lang.String in the test) or an
				// exception from init is printed and skipped, so later entries still run.
				Class.forName(classList.getString(i))
						.getMethod("init", Activity.class, JSONObject.class, FrameLayout.class)
						.invoke(null, act, jsonData, adContainer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Bitmap getBitmap(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		// try-with-resources closes the stream, and decodeStream returns null for data it cannot
		// decode.
		try (InputStream is = context.getAssets().open(fileName)) {
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// The aspect ratio is not kept, so callers must pass both target sizes. true asks for
		// filtered scaling.
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	public static String getDataByString(Context context, String key) {
		// Gives null for a key that was never saved.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		// apply writes to disk later but updates the in-memory values at once, so an immediate
		// getDataByString sees the new value.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String loadJSONFromNet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// With both timeouts, an unreachable server ends in null rather than blocking forever.
			// An HTTP error status such as 404 makes getInputStream throw, which also ends in
			// null.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			return readString(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String readString(InputStream is) throws Exception {
		try (Scanner scanner = new Scanner(is, "UTF-8")) {
			// \A matches only the start of input, so next() returns the whole stream as one token.
			// An empty stream makes next() throw, and callers turn that into null.
			return scanner.useDelimiter("\\A").next();
		}
	}
}
