/*
 * Restarts CFGoogleDownloaderService whenever the downloader's alarm broadcast arrives; each
 * restart runs the service's start command again, which sets a fresh alarm.
 */
package com.ixviro.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The downloader's retry alarm: starts CFGoogleDownloaderService again.
 */
public class CFGoogleAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(context, CFGoogleDownloaderService.class));
	}
}
