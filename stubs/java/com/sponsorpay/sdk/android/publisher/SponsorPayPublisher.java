package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SponsorPay publisher SDK (an offer wall service, not part of this project).
 * The unlock offer wall is OfferWallActivity; the unlock items' status comes from the items this
 * stand-in holds, none until a test's own call sets them.
 */
public class SponsorPayPublisher
{
	public static final String EXTRA_UNLOCK_ITEM_ID = "UNLOCK_ITEM_ID";
	public static final String EXTRA_UNLOCK_ITEM_NAME = "UNLOCK_ITEM_NAME";

	/**
	 * Receives the unlock items' status: item id to true when unlocked, in the offer wall's order.
	 */
	public interface UnlockItemsStatusListener
	{
		void onUnlockItemsStatusReceived(Map<String, Boolean> items);
	}

	private static final Map<String, Boolean> sUnlockItems = new LinkedHashMap<String, Boolean>();

	//For tests only: the items the offer wall holds
	public static void setUnlockItems(Map<String, Boolean> items)
	{
		sUnlockItems.clear();
		sUnlockItems.putAll(items);
	}

	public static Intent getIntentForUnlockOfferWallActivity(Context context, String unlockItemId, String unlockItemName)
	{
		Intent intent = new Intent(context, OfferWallActivity.class);
		intent.putExtra(EXTRA_UNLOCK_ITEM_ID, unlockItemId);
		intent.putExtra(EXTRA_UNLOCK_ITEM_NAME, unlockItemName);
		return intent;
	}

	public static void requestUnlockItemsStatus(Context context, UnlockItemsStatusListener listener)
	{
		listener.onUnlockItemsStatusReceived(new LinkedHashMap<String, Boolean>(sUnlockItems));
	}
}
