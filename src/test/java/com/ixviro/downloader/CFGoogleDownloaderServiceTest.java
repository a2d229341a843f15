/*
 * Tests the expansion downloader service in two ways. It checks which public key the service gives
 * before and after the app has started. It also checks what one start does: set a retry alarm
 * aimed at CFGoogleAlarmReceiver, stop itself as unlicensed, and come back when that alarm fires.
 */
package com.ixviro.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixviro.CFTestSupport;
import com.ixviro.core.CFActivity;
import com.ixviro.misc.CFPromos;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CFGoogleDownloaderServiceTest
{
	@Test
	public void publicKeyIsPlaceholderUntilStartThenResourceString()
	{
		// With the dialog helper cleared, the test expects the key built into the service rather
		// than the resource string.
		CFPromos.mMiscHelper = null;
		assertTrue(new CFGoogleDownloaderService().getPublicKey().startsWith("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A"));

		CFTestSupport.launch();
		assertEquals(CFTestSupport.app().getString(CFTestSupport.id("google_app_key", "string")), new CFGoogleDownloaderService().getPublicKey());
	}

	@Test
	public void startedServiceSetsAlarmEndsUnlicensedAndAlarmRestartsIt()
	{
		CFActivity activity = CFTestSupport.launch();
		List<Intent> started = shadowOf(activity).getAllStartedServices();
		// The downloader start is the last started service, since onCreate starts it last.
		Intent start = started.get(started.size() - 1);

		// Start id 1 is what stopSelf(startId) receives when the licence check refuses.
		CFGoogleDownloaderService service = Robolectric.buildService(CFGoogleDownloaderService.class, start).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(ShadowLog.getLogsForTag("DownloaderService").get(0).msg.contains("unlicensed"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(CFGoogleAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Cleared so that any service started next can only come from the alarm's receiver.
		shadowOf(activity).clearStartedServices();
		alarms.fireAlarm(alarm);
		// Idling delivers the fired broadcast to CFGoogleAlarmReceiver, whose onReceive makes the
		// startService call checked below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CFGoogleDownloaderService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
