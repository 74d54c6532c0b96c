/*
 * Turns an error code and a message into JSON text; quote escapes the message.
 */
package com.galralix.ane.gdt;

import org.json.JSONObject;

public class StrUtils {
	public static String msgToStr(int code, String msg) {
		return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
	}
}
