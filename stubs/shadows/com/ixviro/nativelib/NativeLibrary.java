package com.ixviro.nativelib;

import android.util.Log;

import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the game's native library (the cocos2d-x engine side), as Robolectric shadows
 * registered in robolectric.properties. Each native call is logged under LOG_TAG with its
 * arguments, so a run shows what reached the engine.
 */
public class NativeLibrary
{
	public static final String LOG_TAG = "NativeLibrary";

	@Implements(CFDialog.class)
	public static class ShadowCFDialog
	{
		@Implementation
		protected static void nativeGoToMainMenu() { Log.i(LOG_TAG, "nativeGoToMainMenu()"); }

		@Implementation
		protected static void nativeSaveGameState() { Log.i(LOG_TAG, "nativeSaveGameState()"); }
	}

	@Implements(CFPromos.class)
	public static class ShadowCFPromos
	{
		@Implementation
		protected static void nativeSetVariable(String name, String value)
		{
			Log.i(LOG_TAG, "nativeSetVariable(" + name + ", " + value + ")");
		}
	}

	//Extends ShadowActivity, as Robolectric drives the activity through its shadow
	@Implements(Cocos2dxActivity.class)
	public static class ShadowCocos2dxActivity extends ShadowActivity
	{
		@Implementation
		protected static void nativeClearCacheFolder() { Log.i(LOG_TAG, "nativeClearCacheFolder()"); }
	}
}
