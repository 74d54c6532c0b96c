/*
 * Base class for the handlers ActionScript calls. call stores the context's activity for
 * subclasses, which call super.call first and return their own result.
 */
package com.galralix.ane.gdt.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public abstract class BaseFunction implements FREFunction {
	protected Activity activity;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.activity = context.getActivity();
		return null;
	}
}
