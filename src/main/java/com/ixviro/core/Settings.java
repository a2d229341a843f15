/*
 * Compile-time switches for full version, downloader UI test mode, resource container type, store
 * provider, splash start and promos, all held as static final constants.
 */
package com.ixviro.core;

public class Settings
{
	public static final boolean IS_FULL_VERSION = true;
	
	//Debugging purpose only
	public static final boolean DOWNLOADER_UI_TEST_MODE = false;

	public static final Constants.ResourceTypes RESOURCE_CONTAINER_TYPE = Constants.ResourceTypes.EXTERNAL_PACKAGE;	
	
	public final static Constants.DeviceProvider DEVICE_PROVIDER = Constants.DeviceProvider.GOOGLE;
	
	public final static boolean START_WITH_SPLASH = true;	
	
	public static final boolean USE_PROMOS = true;
}
