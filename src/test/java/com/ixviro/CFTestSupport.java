/*
 * Test helpers that launch CFActivity from the package's launch intent under Robolectric, register
 * a billing binder for the Play bind intent, resolve resource ids by name, and collect the native
 * calls logged under NativeLibrary.LOG_TAG. registerBilling has to run before launch, because the
 * activity binds in onCreate and the shadow application answers only intents registered
 * beforehand.
 */
package com.ixviro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.ixviro.core.CFActivity;
import com.ixviro.core.Constants;
import com.ixviro.nativelib.NativeLibrary;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the launcher does, with Play billing's stand-in behind the bind intent.
 */
public class CFTestSupport
{
	public static Application app() { return RuntimeEnvironment.getApplication(); }

	public static InAppBillingStandIn registerBilling()
	{
		InAppBillingStandIn billing = new InAppBillingStandIn();
		// Must match CFActivity's intent in both action and package, or the bind receives no
		// binder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "InAppBillingService"), billing);
		return billing;
	}

	public static CFActivity launch()
	{
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(Constants.PACKAGE_NAME);
		CFActivity activity = (CFActivity) Robolectric.buildActivity(CFActivity.class, launcher).setup().get();
		// Runs queued main-thread work, such as the service connection callback, so
		// CFPromos.mInAppService is already set when launch returns.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static int id(String name, String type)
	{
		// Gives 0 when no resource has that name.
		return app().getResources().getIdentifier(name, type, Constants.PACKAGE_NAME);
	}

	//Calls that reached the native library's stand-in
	public static List<String> nativeCalls()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NativeLibrary.LOG_TAG))
			calls.add(item.msg);
		return calls;
	}
}
