package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for the Play expansion-file downloader library's DownloaderService. When started it
 * sets its retry alarm to the receiver that getAlarmReceiverClassName() names and asks the licence
 * server, with getPublicKey() and getSALT(), for the files to download. The licence server's
 * stand-in always refuses, so the download ends unlicensed and nothing is downloaded.
 */
public abstract class DownloaderService extends Service
{
	private static final String LOG_TAG = "DownloaderService";

	private static final int STATUS_UNLICENSED = 196;

	private static final long RETRY_DELAY_MILLIS = 60 * 1000;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) { return null; }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		scheduleAlarm(RETRY_DELAY_MILLIS);

		if (LicenceServer.check(getPackageName(), getPublicKey(), getSALT()) == STATUS_UNLICENSED)
		{
			Log.w(LOG_TAG, "download ended: unlicensed, nothing downloaded for " + getPackageName());
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	private void scheduleAlarm(long delayMillis)
	{
		Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
		PendingIntent pendingAlarm = PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingAlarm);
	}

	//Stand-in for Google Play's licence server: it refuses every request
	private static class LicenceServer
	{
		static int check(String packageName, String publicKey, byte[] salt) { return STATUS_UNLICENSED; }
	}
}
