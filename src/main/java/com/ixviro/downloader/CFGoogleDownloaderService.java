/*
 * Configures the Google Play expansion-file downloader service by supplying the licensing public
 * key, the salt and the alarm receiver class. The key comes from the google_app_key string
 * resource, read through the context held by CFPromos.mMiscHelper, so that helper must be set
 * before the service asks for the key.
 */
package com.ixviro.downloader;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFPromos;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class CFGoogleDownloaderService extends DownloaderService
{	
	//Placeholder key, used when the real key can not be read from resources
	private static final String fakeKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000QIDAQAB";

	private static final String BASE64_PUBLIC_KEY = null;
   
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };   
	
	@Override
	public String getPublicKey()
	{
		//Helper is not set up - fall back to the placeholder key
		if (CFPromos.mMiscHelper == null)
			return fakeKey;

		// Resolves the resource by name in Constants.PACKAGE_NAME; if no such string exists,
		// getIdentifier yields 0 and getString throws Resources.NotFoundException.
		return CFPromos.mMiscHelper.mContext.getString(CFPromos.mMiscHelper.mContext.getResources().getIdentifier("google_app_key",	"string", Constants.PACKAGE_NAME));
    }
       
    @Override
    public byte[] getSALT() { return SALT; }
    
    /**
     * Tells the downloader library which receiver class its alarms target.
     */
    @Override
    public String getAlarmReceiverClassName() { return CFGoogleAlarmReceiver.class.getName(); }
}
