/*
 * Drives the dialogs of the helper that each fresh launch stores in CFPromos. Every test opens a
 * dialog through that helper and takes it as ShadowDialog's latest. It then clicks, touches or
 * sends keys, and checks whether the dialog is still showing, which activity was started and which
 * native calls were logged, in order.
 */
package com.ixviro.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.ixviro.CFTestSupport;
import com.ixviro.core.CFActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Exit and rate dialogs, open-URL and screen size, through the dialog helper that the start activity made.
 */
@RunWith(RobolectricTestRunner.class)
public class CFDialogTest
{
	/**
	 * Only compared with the data of the started view intent; nothing loads it.
	 */
	private static final String RATE_URL = "https://play.example.org/rate";

	private CFActivity mActivity;

	/**
	 * Runs before each test, so every test gets a new activity and a new helper in CFPromos.
	 */
	@Before
	public void launch()
	{
		mActivity = CFTestSupport.launch();
	}

	private Dialog exitDialog()
	{
		CFPromos.mMiscHelper.exitDialog();
		return ShadowDialog.getLatestDialog();
	}

	private Dialog rateDialog(String url)
	{
		// The URL goes in through mStrParam, so it has to be set before rateAppDialog is called.
		CFPromos.mMiscHelper.mStrParam = url;
		CFPromos.mMiscHelper.rateAppDialog();
		return ShadowDialog.getLatestDialog();
	}

	private static MotionEvent touchDown()
	{
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
	}

	@Test
	public void exitYesSavesClearsCacheAndCloses()
	{
		Dialog dialog = exitDialog();
		Button yes = dialog.findViewById(CFTestSupport.id("button_confirm_yes", "id"));

		// JDK 17 has no System.runFinalizersOnExit, so System.exit is never reached in the test JVM
		assertThrows(NoSuchMethodError.class, yes::performClick);
		// Saving comes before clearing the cache, and the list is compared in order.
		assertEquals(Arrays.asList("nativeSaveGameState()", "nativeClearCacheFolder()"), CFTestSupport.nativeCalls());
		// The dialog is already dismissed even though the click ended in the error.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitClosesOnCancelAndOnTouchOutsideButNotAfterLayoutTap()
	{
		Dialog dialog = exitDialog();
		dialog.findViewById(CFTestSupport.id("button_confirm_cancel", "id")).performClick();
		assertFalse(dialog.isShowing());

		dialog = exitDialog();
		// After a tap on the dialog's own layout, the next touch is expected to leave it open;
		// only the touch after that closes it.
		dialog.findViewById(CFTestSupport.id("layout_dialog_exit", "id")).performClick();
		dialog.onTouchEvent(touchDown());
		assertTrue(dialog.isShowing());

		dialog.onTouchEvent(touchDown());
		assertFalse(dialog.isShowing());
		// The cancel and touch paths close the dialog without any native call.
		assertTrue(CFTestSupport.nativeCalls().isEmpty());
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-xhdpi")
	public void screenSizeUsesWholeInchSidesAndScalesExitCaption()
	{
		// 1280 x 720 px at 320 dpi: sides of 4 and 2 inches
		assertEquals(Math.sqrt(20), CFDialog.getScreenSize(), 0.001);

		// Whole inches truncate 720 / 320 = 2.25 to 2, so the diagonal is sqrt(16 + 4), about
		// 4.47. The caption is 3 times that, about 13.4 sp, or about 26.8 px at this density's
		// scale of 2.
		TextView caption = exitDialog().findViewById(CFTestSupport.id("text_confirmation", "id"));
		float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3 * CFDialog.getScreenSize(), mActivity.getResources().getDisplayMetrics());
		assertEquals(expected, caption.getTextSize(), 0.01);
	}

	@Test
	public void rateNowMarksRatedAndOpensRateUrl()
	{
		// Registering an https ACTION_VIEW handler lets the rate intent resolve; without it the
		// dialog takes the error path tested below.
		ComponentName store = new ComponentName("org.example.store", "org.example.store.RateActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(store, filter);

		Dialog dialog = rateDialog(RATE_URL);
		dialog.findViewById(CFTestSupport.id("button_rate_now", "id")).performClick();

		assertFalse(dialog.isShowing());
		// Rating is recorded in the game through a native variable set to true.
		assertEquals(Collections.singletonList("nativeSetVariable(application.constants.isGameRated, true)"), CFTestSupport.nativeCalls());
		Intent rate = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse(RATE_URL), rate.getData());
	}

	@Test
	public void rateNowWithoutHandlerDisablesItselfAndShowsError()
	{
		Dialog dialog = rateDialog(RATE_URL);
		Button rateNow = dialog.findViewById(CFTestSupport.id("button_rate_now", "id"));
		rateNow.performClick();

		assertTrue(dialog.isShowing());
		// With no handler, the dialog stays open, the button is disabled and the game is not
		// marked rated.
		assertFalse(rateNow.isEnabled());
		TextView caption = dialog.findViewById(CFTestSupport.id("text_rate_confirmation", "id"));
		assertTrue(caption.getText().toString().startsWith("ERROR"));
		assertTrue(CFTestSupport.nativeCalls().isEmpty());
	}

	@Test
	public void rateSwallowsBackAndClosesOnLater()
	{
		Dialog dialog = rateDialog(RATE_URL);
		// True means the back key was consumed, so back does not close the rate dialog.
		assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(dialog.isShowing());

		dialog.findViewById(CFTestSupport.id("button_rate_later", "id")).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(CFTestSupport.nativeCalls().isEmpty());
	}

	@Test
	public void openUrlStartsViewInNewTask()
	{
		CFPromos.mMiscHelper.openURL(RATE_URL);

		Intent view = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(RATE_URL), view.getData());
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
