package com.ixviro.misc;

import com.android.vending.billing.IInAppBillingService;

/**
 * Static links shared by the dialogs, the downloader and the start activity, which sets them.
 */
public class CFPromos
{
	//Dialog helper on the start activity
	public static CFDialog mMiscHelper;
	
	public static CFSponsorPayListener mSponsorPayListener;
	
	//Play billing, set and cleared by the start activity's service connection
	public static IInAppBillingService mInAppService;
	
	//Implemented in the native library: sets a game variable by name
	public static native void nativeSetVariable(String name, String value);
}
