package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity: a plain Activity. The engine (its GL view and
 * native library) is not part of this project; nativeClearCacheFolder is answered by the native
 * library's stand-in in stubs/shadows.
 */
public class Cocos2dxActivity extends Activity
{
	public static native void nativeClearCacheFolder();
}
