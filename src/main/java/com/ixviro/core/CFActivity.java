/*
 * Runs the game's launcher setup in onCreate. It creates the dialog helper that is shared through
 * CFPromos, may show a splash, and, when promos are enabled, binds Play billing and requests
 * SponsorPay's unlock item status. It then starts the expansion downloader service. The billing
 * binder reaches CFPromos.mInAppService only through the connection's callback, so the field stays
 * null until the bind completes and goes back to null on disconnect.
 */
package com.ixviro.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.ixviro.downloader.CFGoogleDownloaderService;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;
import com.ixviro.misc.CFSponsorPayListener;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Launcher activity: sets up the dialog helper, the promos and the expansion-file downloader.
 */
public class CFActivity extends Cocos2dxActivity
{
	private ServiceConnection mInAppServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			CFPromos.mInAppService = IInAppBillingService.Stub.asInterface(service);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			CFPromos.mInAppService = null;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Created before the splash, because splashDialog is called on this helper.
		CFPromos.mMiscHelper = new CFDialog(this);
		if (Settings.START_WITH_SPLASH)
			CFPromos.mMiscHelper.splashDialog();
		
		if (Settings.USE_PROMOS)
		{
			Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// The explicit package is needed, because since Android 5.0 bindService rejects
			// implicit service intents.
			billingIntent.setPackage("com.android.vending");
			bindService(billingIntent, mInAppServiceConnection, Context.BIND_AUTO_CREATE);
			
			CFPromos.mSponsorPayListener = new CFSponsorPayListener();
			SponsorPayPublisher.requestUnlockItemsStatus(this, CFPromos.mSponsorPayListener);
		}
		
		startService(new Intent(this, CFGoogleDownloaderService.class));
	}
}
