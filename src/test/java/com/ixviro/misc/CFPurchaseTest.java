/*
 * Tests the purchase dialog and the unlock offer wall, with InAppBillingStandIn behind the billing
 * bind and SponsorPayPublisher's held items feeding the status listener. Items are set before each
 * launch, because the listener receives its copy of them during onCreate. Purchase clicks go
 * through the binder in CFPromos. Earn clicks and showUnlockOfferWall start OfferWallActivity for
 * result with an item id. Back paths are checked through the logged nativeGoToMainMenu calls.
 */
package com.ixviro.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.InAppBillingStandIn;
import com.ixviro.CFTestSupport;
import com.ixviro.core.CFActivity;
import com.sponsorpay.sdk.android.publisher.OfferWallActivity;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Purchase dialog and unlock offer wall, with Play billing and SponsorPay reached as the start
 * activity joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class CFPurchaseTest
{
	private InAppBillingStandIn mBilling;
	private CFActivity mActivity;

	@Before
	public void setUp()
	{
		// Empty unless a test sets items and relaunches, so by default no item is locked.
		SponsorPayPublisher.setUnlockItems(Collections.<String, Boolean>emptyMap());
		launch();
	}

	private void launch()
	{
		// A new binder for each launch; setBuyIntent on it affects only the activity launched with
		// it.
		mBilling = CFTestSupport.registerBilling();
		mActivity = CFTestSupport.launch();
	}

	private Dialog purchaseDialog(String itemID)
	{
		// The item id goes in through mStrParam, which purchaseDialog reads; tests pass null or an
		// id.
		CFPromos.mMiscHelper.mStrParam = itemID;
		CFPromos.mMiscHelper.purchaseDialog();
		return ShadowDialog.getLatestDialog();
	}

	private static View view(Dialog dialog, String id)
	{
		return dialog.findViewById(CFTestSupport.id(id, "id"));
	}

	@Test
	public void purchaseUnpaidShowsNotConnected()
	{
		// No buy intent is set, so the binder answers RESPONSE_CODE 3. The dialog is expected to
		// toast the not-connected text and start no purchase.
		Dialog dialog = purchaseDialog(null);
		view(dialog, "image_button_purchase").performClick();

		assertEquals(mActivity.getString(CFTestSupport.id("text_not_connected", "string")), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mActivity).getLastIntentSenderRequest());
	}

	@Test
	public void purchaseStartsBuyIntentThenSecondTapGoesToMainMenu()
	{
		// FLAG_IMMUTABLE is required for a PendingIntent on Android 12 and later. With this set,
		// the binder answers RESPONSE_CODE 0 and hands the intent back as BUY_INTENT.
		mBilling.setBuyIntent(PendingIntent.getActivity(mActivity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		Dialog dialog = purchaseDialog(null);
		View purchase = view(dialog, "image_button_purchase");

		purchase.performClick();
		ShadowActivity.IntentSenderRequest request = shadowOf(mActivity).getLastIntentSenderRequest();
		assertEquals(80862618, request.requestCode);
		assertTrue(dialog.isShowing());

		// A second tap on the same button is expected to return to the main menu and close the
		// dialog.
		purchase.performClick();
		assertEquals(Collections.singletonList("nativeGoToMainMenu()"), CFTestSupport.nativeCalls());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void earnOpensOfferWallForItem()
	{
		Dialog dialog = purchaseDialog("item_2");
		// An explicit item id opens the wall even though no unlock items were reported.
		view(dialog, "image_button_earn").performClick();

		assertEquals(Collections.singletonList("nativeGoToMainMenu()"), CFTestSupport.nativeCalls());
		ShadowActivity.IntentForResult wall = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(255, wall.requestCode);
		assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
		assertEquals("item_2", wall.intent.getStringExtra(SponsorPayPublisher.EXTRA_UNLOCK_ITEM_ID));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void earnWithNoLockedItemDisablesButton()
	{
		// All items are unlocked, so getNextLockedItemID returns null after the relaunch and there
		// is no item for the wall.
		SponsorPayPublisher.setUnlockItems(Collections.singletonMap("item_1", true));
		launch();
		Dialog dialog = purchaseDialog(null);
		View earn = view(dialog, "image_button_earn");
		earn.performClick();

		assertFalse(earn.isEnabled());
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
	}

	@Test
	public void backButtonAndBackKeyGoToMainMenu()
	{
		Dialog dialog = purchaseDialog(null);
		view(dialog, "button_back").performClick();
		assertFalse(dialog.isShowing());

		dialog = purchaseDialog(null);
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		// The back button and the back key each call nativeGoToMainMenu once, two calls in all.
		assertEquals(Arrays.asList("nativeGoToMainMenu()", "nativeGoToMainMenu()"), CFTestSupport.nativeCalls());
	}

	@Test
	public void purchaseTouchPlaysSoundsAndSwapsBackground()
	{
		View purchase = view(purchaseDialog(null), "image_button_purchase");
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(CFPromos.mMiscHelper, "mSoundPool"));

		touch(purchase, MotionEvent.ACTION_DOWN);
		assertTrue(sounds.wasResourcePlayed(CFTestSupport.id("snd_chain_down", "raw")));
		assertFalse(sounds.wasResourcePlayed(CFTestSupport.id("snd_chain_up", "raw")));
		// Down plays the chain-down sound and swaps in the pressed drawable; up plays chain-up and
		// restores the up drawable.
		assertEquals(CFTestSupport.id("button_purchase_down", "drawable"), shadowOf(purchase.getBackground()).getCreatedFromResId());

		touch(purchase, MotionEvent.ACTION_UP);
		assertTrue(sounds.wasResourcePlayed(CFTestSupport.id("snd_chain_up", "raw")));
		assertEquals(CFTestSupport.id("button_purchase_up", "drawable"), shadowOf(purchase.getBackground()).getCreatedFromResId());
	}

	private static void touch(View view, int action)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void offerWallTakesNextLockedItem()
	{
		// Insertion order is kept by the LinkedHashMap and by its copy in
		// requestUnlockItemsStatus. So getNextLockedItemID skips item_1 (true) and returns item_2,
		// the first false entry.
		Map<String, Boolean> items = new LinkedHashMap<String, Boolean>();
		items.put("item_1", true);
		items.put("item_2", false);
		items.put("item_3", false);
		SponsorPayPublisher.setUnlockItems(items);
		launch();

		// The empty id is expected to fall back to the listener's next locked item.
		assertTrue(CFPromos.mMiscHelper.showUnlockOfferWall(""));
		assertEquals("item_2", shadowOf(mActivity).getNextStartedActivityForResult().intent.getStringExtra(SponsorPayPublisher.EXTRA_UNLOCK_ITEM_ID));
	}
}
