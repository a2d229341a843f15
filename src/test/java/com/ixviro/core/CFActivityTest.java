/*
 * Launches CFActivity once and checks that onCreate wired every part: the dialog helper holds the
 * activity, a splash with an image is showing, the Play billing bind went out and its binder
 * landed in CFPromos, the SponsorPay listener exists, and the downloader service was started.
 */
package com.ixviro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.InAppBillingStandIn;
import com.ixviro.CFTestSupport;
import com.ixviro.downloader.CFGoogleDownloaderService;
import com.ixviro.misc.CFPromos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CFActivityTest
{
	@Test
	public void launcherActivitySetsThePartsGoing()
	{
		// Registered before launch so that the bind in onCreate finds this binder.
		InAppBillingStandIn billing = CFTestSupport.registerBilling();
		CFActivity activity = CFTestSupport.launch();

		assertSame(activity, CFPromos.mMiscHelper.mContext);

		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		ImageView splashImage = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(splashImage.getDrawable());

		// Robolectric queues the bind intent along with started services, so it comes first and
		// the downloader start second, in onCreate's order.
		Intent bind = shadowOf(activity).getNextStartedService();
		assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
		assertEquals("com.android.vending", bind.getPackage());
		assertSame(billing, CFPromos.mInAppService);
		assertNotNull(CFPromos.mSponsorPayListener);
		assertEquals(CFGoogleDownloaderService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
