/*
 * Builds and shows the game's full-screen Android dialogs: splash, exit confirmation, rate prompt
 * and in-app purchase or earn offer. It also opens URLs and launches the SponsorPay unlock offer
 * wall. The public dialog methods post their work to the Activity's UI thread, except
 * splashDialog, which shows on the calling thread. Each inner Dialog constructor inflates a layout
 * found by resource name and stores its widgets in the shared outer fields (mDialog, the buttons,
 * mCaption, mSoundPool), so those fields hold whichever dialog last assigned them. Game actions go
 * back to native code through the two native methods.
 */
package com.ixviro.misc;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixviro.core.Constants;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CFDialog
{
	private static final String LOG_TAG = "CF_Dialog";
	
	/**
	 * The constructor and the dialog methods cast this to Activity for the window manager,
	 * runOnUiThread and startActivityForResult.
	 */
	public Context mContext;

	//Dialog properties
	public String mStrParam;
	
	/**
	 * Set to itself by each inner dialog constructor; listeners dismiss through it, so building a
	 * newer dialog changes which dialog an older listener closes.
	 */
	private Dialog mDialog;
	private ImageView mLogo;
	private Button mButton1;
	private ImageView mImageButton1;
	private Button mButton2;
	private ImageView mImageButton2;
	private TextView mCaption;
	/**
	 * Owned by PurchaseDialog: created in its constructor and released in its dismiss.
	 */
	private SoundPool mSoundPool;
	
	/**
	 * Static, so it is shared by all instances and overwritten by each construction; getScreenSize
	 * reads it and needs at least one CFDialog to have been built first.
	 */
	private static DisplayMetrics displayMetrics;
	
	//Layout parameters for CF dialog
	private RelativeLayout.LayoutParams mRelativeAlignLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private RelativeLayout.LayoutParams mRelativeAlignRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
	
	/**
	 * Measures the default display into displayMetrics and adds the parent-left and parent-right
	 * rules to the two layout parameter objects.
	 */
	public CFDialog(Context context)
	{
		mContext = context;		
		
		//Calculate screen diagonal size for adaptation		
		displayMetrics = new DisplayMetrics();
		
		//Attention!!! context ALWAYS MUST BE an Activity class! 
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		//Align to parent left / right
		mRelativeAlignLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRelativeAlignRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	/**
	 * rateAppDialog later passes strParam as the URL to open, and purchaseDialog passes it as the
	 * item id for the offer wall.
	 */
	public CFDialog(Context context, String strParam)
	{
		this(context);
		mStrParam = strParam;
	}
	
	/**
	 * Converts pixel sizes to whole inches with integer division, then takes the diagonal. For
	 * example, 1080x1920 px at 480 dpi gives 2 (1080/480 truncated) and 4 inches, so the result is
	 * sqrt(4+16), about 4.47.
	 */
	public static float getScreenSize()
	{
		int lDisplayWidth = displayMetrics.widthPixels / displayMetrics.densityDpi;
		int lDisplayHeight = displayMetrics.heightPixels / displayMetrics.densityDpi;
		
		return (float) Math.sqrt((lDisplayWidth * lDisplayWidth) + (lDisplayHeight * lDisplayHeight));
	}
	
	private void screenAdaptation()
	{
		//Scale caption font to the screen diagonal
		float lDiagonal = getScreenSize();
		
		try
		{
			// setTextSize(float) uses sp, so a 4.47 diagonal gives a caption of about 13.4 sp; the
			// catch covers a null mCaption when the last dialog built never set one.
			mCaption.setTextSize(3f * lDiagonal);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public void splashDialog()
	{
		Dialog splash = new Dialog(mContext);
		// The layout is looked up by name in Constants.PACKAGE_NAME; this dialog is created and
		// shown on the caller's thread rather than posted through runOnUiThread.
		splash.setContentView(mContext.getResources().getIdentifier("layout_splash", "layout", Constants.PACKAGE_NAME));
		splash.show();
	}
	
	//Show custom Exit dialog
	public void exitDialog()
	{
        ((Activity) mContext).runOnUiThread(new Runnable()
		{
			@Override
	        public void run()
	        {
				Dialog dialog = new ExitDialog(mContext);
				// Runs after the ExitDialog constructor has set mCaption, so the scaling applies
				// to this dialog's own caption.
				screenAdaptation();
		        dialog.show();
	        }
		});
	}
	
	//Show dialog that leads to the rate page
	public void rateAppDialog()
	{
        ((Activity)mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run() 
            {
            	Dialog dialog = new RateAppDialog(mContext, mStrParam);
				// As with the exit dialog, the constructor sets mCaption first, so this scales the
				// rate prompt's text.
				screenAdaptation();
		        dialog.show();
            }
        });		
	}	
	
	public void openURL(String url)
	{
		Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets startActivity launch the viewer even from a context that is not an
		// Activity.
		urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
    	mContext.startActivity(urlIntent);
	}
	
	//Purchase in game
	public void purchaseDialog()
	{
        ((Activity)mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run() 
            {
            	// No screenAdaptation call here, because PurchaseDialog never sets mCaption.
            	Dialog dialog = new PurchaseDialog(mContext, mStrParam);
		        dialog.show();
            }
        });	
	}

	//Show unlock offer wall
	public boolean showUnlockOfferWall(String itemID)
	{
		//No item id given - take the next locked one
		if ((itemID == null) || (itemID.length() < 1))
		{
			// Falls back to the SponsorPay listener's next locked item; that can still be empty,
			// which sends control to the toast branch below.
			itemID = CFPromos.mSponsorPayListener.getNextLockedItemID();
			if ((itemID == null) || (itemID.length() < 1))
			{
				Log.e(LOG_TAG, "showUnlockOfferWall() itemID isEmpty");
			}
		}
		
		// Returns true only when the offer wall Activity resolves and is started with request code
		// 255. A non-empty id whose intent does not resolve returns false without showing the
		// toast.
		if ((itemID != null) && (itemID.length() > 0))
    	{
			Intent sponsorPayIntent = SponsorPayPublisher.getIntentForUnlockOfferWallActivity(mContext.getApplicationContext(), 
				itemID, 
				mContext.getString(mContext.getResources().getIdentifier("sponsor_itemName", "string", Constants.PACKAGE_NAME)));
			
			if (sponsorPayIntent.resolveActivity(mContext.getPackageManager()) != null)
			{
				((Activity)mContext).startActivityForResult(sponsorPayIntent, 255);
				return true;
			}
    	}
		else
		{
			((Activity)mContext).runOnUiThread(new Runnable() 
			{
	            @Override
	            public void run() 
	            {
					// Posted to the UI thread so the toast is shown there, whatever thread called
					// this method.
					Toast toast = Toast.makeText(mContext.getApplicationContext(), 
							mContext.getApplicationContext().getString(mContext.getResources().getIdentifier("sponsor_no_locked_items_found", "string", Constants.PACKAGE_NAME)), 
							Toast.LENGTH_LONG);
					toast.show();
	            }
	        });
		}
		
		return false;
	}
	
	/**
	 * Purchase in-game dialog Window
	 */	
	private class PurchaseDialog extends Dialog
	{
		/**
		 * Item id the earn button hands to showUnlockOfferWall; null or empty makes that method
		 * pick the next locked item.
		 */
		private String lItemID;
		
		public PurchaseDialog(Context context, String itemID)
		{
			super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			lItemID = itemID;
			
			mDialog = this;
			// One stream at a time; the two loads get sample ids 1 (chain down) and 2 (chain up)
			// in this order, which the touch listeners play.
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
			mSoundPool.load(mContext, mContext.getResources().getIdentifier("snd_chain_down", "raw", Constants.PACKAGE_NAME), 1);
			mSoundPool.load(mContext, mContext.getResources().getIdentifier("snd_chain_up", "raw", Constants.PACKAGE_NAME), 1);
			setContentView(mContext.getResources().getIdentifier("dialog_purchase", "layout", Constants.PACKAGE_NAME));
	
			mImageButton1 = (ImageView) findViewById(mContext.getResources().getIdentifier("image_button_purchase", "id", Constants.PACKAGE_NAME));
			mImageButton1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
			        ((Activity)mContext).runOnUiThread(new Runnable()
			        {
			            @Override
			            public void run()
			            {	
							Bundle buyIntentBundle = new Bundle();
											
							try
							{
								// Billing API version 3 request for a managed "inapp" product
								// whose SKU comes from the google_inapp_item_id string, with an
								// empty developer payload. If CFPromos.mInAppService is not bound,
								// the resulting exception is caught below and only printed.
								buyIntentBundle = CFPromos.mInAppService.getBuyIntent(3,
									mContext.getPackageName(), 
									mContext.getString(mContext.getResources().getIdentifier("google_inapp_item_id", "string", Constants.PACKAGE_NAME)), 
									"inapp", "");
								
								int response = buyIntentBundle.getInt("RESPONSE_CODE");
								    
								//Any non-zero response code is an error
								if (response != 0)
								{
				            		Log.e("LOG_TAG", "ERROR:\nbuyIntentBundle.RESPONSE_CODE == " + String.valueOf(response));
				            		// Uses the makeText overload that takes a string resource id,
				            		// shown when the billing service returns a non-zero code.
				            		Toast.makeText(mContext, mContext.getResources().getIdentifier("text_not_connected", "string", Constants.PACKAGE_NAME), Toast.LENGTH_LONG).show();
				            	}
								else
								{
									// The PendingIntent from BUY_INTENT opens the Play purchase
									// screen; its result returns to the Activity's
									// onActivityResult with the request code given below.
									PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
									
									//Show Google Play purchase interface
									((Activity)mContext).startIntentSenderForResult(pendingIntent.getIntentSender(), 80862618,
															new Intent(), 0, 0, 0);
								}
								
							}catch (RemoteException e)
				            {
				                e.printStackTrace();
				            }catch(IntentSender.SendIntentException e)
				            {
				            	e.printStackTrace();
				            }catch (Exception e)
				            {
				            	e.printStackTrace();
				            }
			            }
			        });
					
					// Replaces this listener after the first click, so a second tap returns to the
					// main menu and closes the dialog instead of requesting another buy intent.
					mImageButton1.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							nativeGoToMainMenu();
							mDialog.dismiss();
						}
					});
				}
			});
			mImageButton1.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// A press plays sample 1 and shows the pressed image; a release plays sample 2
					// and restores it. Returning false leaves the event unconsumed, so the click
					// listener still fires.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mSoundPool.play(1, 1, 1, 1, 0, 1f);
						mImageButton1.setBackgroundResource(mContext.getResources().getIdentifier("button_purchase_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mSoundPool.play(2, 1, 1, 1, 0, 1f);
						mImageButton1.setBackgroundResource(mContext.getResources().getIdentifier("button_purchase_up", "drawable", Constants.PACKAGE_NAME));
					}	            	
	                return false;			
				}
			}));
	
	        mImageButton2 = (ImageView) findViewById(mContext.getResources().getIdentifier("image_button_earn", "id", Constants.PACKAGE_NAME));
	        mImageButton2.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) 
	            {            	
	            	// Goes back to the main menu before trying the offer wall. If the wall cannot
	            	// start, the dialog stays open with this button disabled, so the attempt
	            	// cannot be repeated.
	            	nativeGoToMainMenu();
	            	if (showUnlockOfferWall(lItemID) == true)
	            	{
	            		mDialog.dismiss();
	            	}
	            	else
	            	{
	            		mImageButton2.setEnabled(false);
	            	}
            	}
	        });
	        mImageButton2.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// Same press and release feedback as the purchase button, using the earn
					// images.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mSoundPool.play(1, 1, 1, 1, 0, 1f);
						mImageButton2.setBackgroundResource(mContext.getResources().getIdentifier("button_earn_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mSoundPool.play(2, 1, 1, 1, 0, 1f);
						mImageButton2.setBackgroundResource(mContext.getResources().getIdentifier("button_earn_up", "drawable", Constants.PACKAGE_NAME));
					}	            	
	                return false;			
				}
			}));
	
			mButton1 = (Button)findViewById(mContext.getResources().getIdentifier("button_back", "id", Constants.PACKAGE_NAME));
			mButton1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					nativeGoToMainMenu();		
					mDialog.dismiss();					
				}
			});
			mButton1.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					// Swaps the image only; the back button plays no sound.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mButton1.setBackgroundResource(mContext.getResources().getIdentifier("sign_arrow_left_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mButton1.setBackgroundResource(mContext.getResources().getIdentifier("sign_arrow_left_up", "drawable", Constants.PACKAGE_NAME));
					}	            	
	                return false;			
				}
			}));
		}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		    // Consumes every key. The back key also returns to the main menu and closes the
		    // dialog; other keys do nothing.
		    if (keyCode == KeyEvent.KEYCODE_BACK)
		    {
		    	nativeGoToMainMenu();		
		    	dismiss();
		    }

		    return true;
		}
		
		@Override
	    public void dismiss()
		{
			// Frees the loaded samples on each dismiss path, including the back button, the back
			// key and the purchase retry.
			if (mSoundPool != null)
			{
				mSoundPool.release();
			}
			
	        super.dismiss();
	    }	
	}
	
	/**
	 * Rate App dialog Window
	 */		
	private class RateAppDialog extends Dialog
	{
		private String lRateURL;
		
		public RateAppDialog(Context context, String rateURL)
		{
			super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
			mDialog = this;			
			setContentView(mContext.getResources().getIdentifier("dialog_rate", "layout", Constants.PACKAGE_NAME));
			
			lRateURL = rateURL;
			// Kept so screenAdaptation can scale it and the error branch below can replace its
			// text.
			mCaption = (TextView)findViewById(mContext.getResources().getIdentifier("text_rate_confirmation", "id", Constants.PACKAGE_NAME));
	
			mButton1 = (Button)findViewById(mContext.getResources().getIdentifier("button_rate_now", "id", Constants.PACKAGE_NAME));
			mButton1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					//Log Rate into flurry
					FlurryAgent.logEvent(mContext.getString(mContext.getResources().getIdentifier("flurry_event_rate_now", "string", Constants.PACKAGE_NAME)));
					
					Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(lRateURL));
					
					//Avoid ActivityNotFoundException when nothing handles the URL
					if (rateAppIntent.resolveActivity(mContext.getPackageManager()) != null)
					{
						mDialog.dismiss();
						// The game is marked as rated in native state only when a handler exists
						// and the store page is about to open.
						CFPromos.nativeSetVariable("application.constants.isGameRated", "true");
		    			mContext.startActivity(rateAppIntent);
					}
					else
					{
						// Disabling the button stops repeated attempts, and the caption explains
						// why the page could not open.
						mButton1.setEnabled(false);
						mCaption.setText("ERROR: May be you try to use this app on Kindle, but its only for GooglePlay market!");
					}
				}
			});
			mButton1.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mButton1.setBackgroundResource(mContext.getResources().getIdentifier("button_rate_now_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mButton1.setBackgroundResource(mContext.getResources().getIdentifier("button_rate_now_up", "drawable", Constants.PACKAGE_NAME));
					}	            	
	                return false;			
				}
			}));
		
			mButton2 = (Button)findViewById(mContext.getResources().getIdentifier("button_rate_later", "id", Constants.PACKAGE_NAME));
			// Fixed at 22 sp; screenAdaptation scales only the caption.
			mButton2.setTextSize(22);
			mButton2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mDialog.dismiss();
					
					//Log Rate Later into flurry
					FlurryAgent.logEvent(mContext.getString(mContext.getResources().getIdentifier("flurry_event_rate_later", "string", Constants.PACKAGE_NAME)));
				}
			});
			mButton2.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mButton2.setBackgroundResource(mContext.getResources().getIdentifier("button_rate_later_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mButton2.setBackgroundResource(mContext.getResources().getIdentifier("button_rate_later_up", "drawable", Constants.PACKAGE_NAME));
					}	            	
	                return false;			
				}
			}));
		}
	
		/**
		 * Keys other than back return false, and the Dialog's default key handling is not called
		 * for them.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		    //Swallow the back key only
		    return keyCode == KeyEvent.KEYCODE_BACK;
		}		
	}
	
	/**
	 * Exit dialog Window
	 */	
	private class ExitDialog extends Dialog
	{
		private View lDialogLayout;
		/**
		 * Set when the dialog layout is clicked, so the next ACTION_DOWN that reaches onTouchEvent
		 * clears it instead of closing the dialog.
		 */
		private boolean lLayoutClicked;
		
		public ExitDialog(Context context)
		{
			super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			
			mDialog = this;
			setContentView(mContext.getResources().getIdentifier("dialog_exit", "layout", Constants.PACKAGE_NAME));
			lDialogLayout = findViewById(mContext.getResources().getIdentifier("layout_dialog_exit", "id", Constants.PACKAGE_NAME));
			lLayoutClicked = false;
			lDialogLayout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
                public void onClick(View v)
				{
					lLayoutClicked = true;     	
                }
			});
			mCaption = (TextView)findViewById(mContext.getResources().getIdentifier("text_confirmation", "id", Constants.PACKAGE_NAME));
	
			mButton1 = (Button)findViewById(mContext.getResources().getIdentifier("button_confirm_yes", "id", Constants.PACKAGE_NAME));
			mButton1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Saves native game state and clears the cache before exit(0), which ends the
					// process, so these steps must run first.
					nativeSaveGameState();
	            	Cocos2dxActivity.nativeClearCacheFolder();
	            	
					mDialog.dismiss();
	            	System.runFinalizersOnExit(true);
	            	System.exit(0);
				}
			});
			mButton1.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mButton1.setBackgroundResource(mContext.getResources().getIdentifier("button_yes_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mButton1.setBackgroundResource(mContext.getResources().getIdentifier("button_yes_up", "drawable", Constants.PACKAGE_NAME));
					}	            	
	                return false;			
				}
			}));
		
			mButton2 = (Button)findViewById(mContext.getResources().getIdentifier("button_confirm_cancel", "id", Constants.PACKAGE_NAME));
			mButton2.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mDialog.dismiss();
				}
			});
			mButton2.setOnTouchListener((new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						mButton2.setBackgroundResource(mContext.getResources().getIdentifier("button_no_down", "drawable", Constants.PACKAGE_NAME));
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						mButton2.setBackgroundResource(mContext.getResources().getIdentifier("button_no_up", "drawable", Constants.PACKAGE_NAME));				
					}	            	
	                return false;			
				}
			}));
		}
	
		//Touch outside the dialog layout closes the dialog
		@Override
		public boolean onTouchEvent(MotionEvent eventTouch)
		{
			// On ACTION_DOWN, a set layout flag is cleared and the dialog stays open; otherwise
			// the dialog is dismissed and the event is reported as handled. Other actions return
			// false.
			if (eventTouch.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (lLayoutClicked == true)
				{
					lLayoutClicked = false;
				}
				else
				{
					dismiss();
					return true;
				}
			}
			
			return false;
        }		
	}	
	
    /**
     * Implemented in native code; PurchaseDialog calls it on back, on the second purchase tap and
     * before trying the offer wall.
     */
    public static native void nativeGoToMainMenu();	            	   
	/**
	 * Implemented in native code; only the exit dialog's Yes button calls it, just before the
	 * process exits.
	 */
	private static native void nativeSaveGameState();
}
