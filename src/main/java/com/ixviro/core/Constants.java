package com.ixviro.core;

/**
 * Compile-time values shared by the core, the downloader and the dialogs.
 */
public class Constants
{
	public enum ResourceTypes
	{
		//Resource path to internal APK folder as usual...
		INTERNAL_APK,
		
		//Resource path to external APK package file
		EXTERNAL_PACKAGE,
		
		//Resource path to external folder with APK resources structure
		EXTERNAL_FOLDER
	}
	
	public enum DeviceProvider
	{
		AMAZON,
		GOOGLE
	}
	
	
	/**
	 * Every getIdentifier lookup passes this package name. Resources resolve only when it matches
	 * the package the resources are built under; otherwise the lookup returns 0.
	 */
	public static final String PACKAGE_NAME = "com.alawar.mysteryisland2";
	
	public static final String CRP_FILE_NAME = "resources.crp";
	
	public static final int PLAYERS_NAMES_LENGTH = 11;	
		
	public static final int SCREEN_SHOTS_COUNT = 10;
	
	//Google/Amazon downloader constants
	public static final float DOWNLOAD_TIME_TEXT_SIZE_MULTIPLIER = 2.0f;
	public static final float DOWNLOAD_PERCENT_TEXT_SIZE_MULTIPLIER = 3.0f;
	public static final float DOWNLOAD_SPEED_TEXT_SIZE_MULTIPLIER = 2.0f;
	public static final float DOWNLOAD_STATUS_TEXT_SIZE_MULTIPLIER = 3.5f;
	public static final float DOWNLOAD_FRACTION_TEXT_SIZE_MULTIPLIER = 2.0f;
	public static final float DOWNLOAD_CANCEL_TEXT_SIZE_MULTIPLIER = 3.0f;
	
	public static final int SPLASH_SCREENS_COUNT = 2;
	public static final int EACH_SPLASH_TIME = 4000;
	
	public static final boolean DOWNLOADER_ANIMATION_EFFECTS = false;
	
	//True - if we show any animation once
	//False - if we show any animation permanently
	public static final boolean DOWNLOADER_ANIMATION_ONCE = false;
	
	//Set it false, if you dont have any sounds for downloader scene
	public static final boolean DOWNLOADER_SOUND_EFFECTS = false;
	
	/**
	 * Number of downloader sounds named with DOWNLOADER_SOUND_EFFECT_MASK. It is zero while
	 * DOWNLOADER_SOUND_EFFECTS is false.
	 */
	public static final int DOWNLOADER_SOUNDS_COUNT = 0;
	
	//Name prefix of the downloader sound resources
	public static final String DOWNLOADER_SOUND_EFFECT_MASK = "snd_download_";
}
