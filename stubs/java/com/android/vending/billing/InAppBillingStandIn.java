package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * Stand-in for Google Play's billing service, the binder that binding
 * "com.android.vending.billing.InAppBillingService.BIND" hands over. It answers unpaid
 * (RESPONSE_CODE 3, billing unavailable) unless a test's own call hands it a buy intent.
 */
public class InAppBillingStandIn extends IInAppBillingService.Stub
{
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private PendingIntent mBuyIntent;

	//For tests only: the purchase screen that getBuyIntent hands on
	public void setBuyIntent(PendingIntent buyIntent) { mBuyIntent = buyIntent; }

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle result = new Bundle();
		if (mBuyIntent == null)
		{
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return result;
		}
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putParcelable("BUY_INTENT", mBuyIntent);
		return result;
	}
}
