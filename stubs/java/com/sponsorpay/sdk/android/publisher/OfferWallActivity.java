package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;

/**
 * Stand-in for the SponsorPay SDK's offer wall activity, declared in the manifest as apps using
 * the SDK declare it. The offer wall itself is a web service and is not part of this project.
 */
public class OfferWallActivity extends Activity
{
}
