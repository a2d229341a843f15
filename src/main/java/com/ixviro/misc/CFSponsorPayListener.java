package com.ixviro.misc;

import java.util.LinkedHashMap;
import java.util.Map;

import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

/**
 * Keeps the unlock items' status that SponsorPay reports.
 */
public class CFSponsorPayListener implements SponsorPayPublisher.UnlockItemsStatusListener
{
	private Map<String, Boolean> mUnlockItems = new LinkedHashMap<String, Boolean>();
	
	@Override
	public void onUnlockItemsStatusReceived(Map<String, Boolean> items)
	{
		mUnlockItems = items;
	}
	
	//First item still locked, or null when every item is unlocked
	public String getNextLockedItemID()
	{
		for (Map.Entry<String, Boolean> item : mUnlockItems.entrySet())
		{
			if (!item.getValue())
				return item.getKey();
		}
		return null;
	}
}
