/*
 * Connects the game to Flurry and Tapjoy ad and reward services and a rate-the-app prompt, on top
 * of the banner activity it extends. initTapConnect reads the free or paid ids through
 * getMetaData, connects Tapjoy once, starts the Flurry session and then runs the rating counter.
 * onStart and onStop open and close the Flurry session around each visible period. Ad requests
 * from exitGame and kpSetScore try the Flurry catalog first and fall back to a Tapjoy featured ad.
 * showTapCatalog sets shouldGetTapPoints so that the next onResume fetches the point total, passes
 * it to Unity and shows a dialog that clears the flag, while exitGame sets shouldExit so that a
 * later onResume ends the process.
 */
package com.brivinex.unity.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.threedos.chakrasystem.R;
import com.unity3d.player.UnityPlayer;

public class CustomUnityActivity extends GenericActivity
{
	/**
	 * Highest Tapjoy point total seen by this instance, starting at 0; a new total must exceed it
	 * to count as unlocked.
	 */
	private int tapPoints;
	/**
	 * Set by showTapCatalog and cleared by showTapjoyGotPoints, so points are fetched and a result
	 * dialog shown only after the offer wall was opened from the prompt.
	 */
	private boolean shouldGetTapPoints;
	/**
	 * Static, so it outlives this instance; once exitGame sets it, every later onResume finishes
	 * and calls System.exit.
	 */
	private static boolean shouldExit;
	/**
	 * Stored by initTapConnect; showTapFeaturedAd only requests Tapjoy featured ads while this is
	 * true.
	 */
	private boolean isFree;
	private String flurryAdId;
	/**
	 * Flurry session key, null until initTapConnect reads it; while it is null or "0" no session
	 * is started or ended, which covers onStart running before initTapConnect.
	 */
	private String flurryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reports the paid install action to Tapjoy; the Tapjoy instance is dereferenced directly, so
	 * initTapConnect must have connected first.
	 */
	public void paidVersionStarted()
	{
		String paidActionId = getMetaData("PAID_INSTALL_ACTION_ID");
		Log.i("edz", "paidVersionStarted ");
		TapjoyConnect.getTapjoyConnectInstance().enablePaidAppWithActionID(paidActionId);
	}

	@Override
	public void onStart()
	{
		Log.i("edz", "onStart");
		super.onStart();
		startFlurrySession();
	}
	
	/**
	 * Called from onStart and once from initTapConnect; an id of "0" in the metadata turns Flurry
	 * off, because the method then returns before touching FlurryAgent.
	 */
	private void startFlurrySession()
	{
        if ("0".equals(flurryId) || "0".equals(flurryAdId) || flurryId == null)
        {
        	return;
        }
		
		Log.i("edz", "startFlurrySession ");
    	FlurryAgent.setCatalogIntentName(flurryAdId);
		FlurryAgent.enableAppCircle();
		
		FlurryAgent.onStartSession(this, flurryId);
	}
	
	@Override
	public void onStop()
	{
		Log.i("edz", "onStop");
		super.onStop();
		// Skips ending the session when flurryId is null or "0", the cases in which
		// startFlurrySession never opened one.
		if ("0".equals(flurryId) || flurryId == null)
        {
        	return;
        }
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onDestroy()
	{
		Log.i("edz", "onDestroy");
		super.onDestroy();
	}
	
	/**
	 * Finishes directly only when neither the Flurry catalog nor a Tapjoy featured ad is shown;
	 * otherwise shouldExit makes onResume end the process once the user returns from the ad.
	 */
	public void exitGame()
	{
		Log.i("edz", "exitGame");
		shouldExit = true;
		
		if(!showFlurryOffers("exitAd"))
		{
			if(!showTapFeaturedAd())
			{
				finish();
			}
		}
	}
	
	/**
	 * Marks a numbered Tapjoy action complete, with the action id looked up from the metadata by
	 * its number.
	 */
	public void finishedTapjoyAction(int actionNumber)
	{
		// For example, actionNumber 2 reads the key "PAID_ACTION_ID2".
		String actionId = getMetaData("PAID_ACTION_ID" + actionNumber);
		Log.i("edz", "finishedTapjoyAction ");
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionId);	
		Log.i("edz", "finishedTapjoyAction done ");
	}

	public void kpReward(String reward)
	{
		Log.i("edz", "kpReward " + reward);
	}
	
	/**
	 * Logs the level to Flurry; when showAd is true, opens the Flurry catalog under the hook
	 * "kpSetScore" or, if it has no ads, tries a Tapjoy featured ad.
	 */
	public void kpSetScore(int level, int score, boolean showAd)
	{
		Log.i("edz", "kpSetScore " + score);
		FlurryAgent.logEvent("kpSetScore Level: " + level);
		if (showAd)
		{
			if(!showFlurryOffers("kpSetScore"))
			{
				showTapFeaturedAd();
			}
		}
	}
	
	/**
	 * Ids are read and Tapjoy is connected only while no Tapjoy instance exists; when one already
	 * exists, only isFree is stored and the rating counter runs, leaving this instance's Flurry
	 * ids unchanged.
	 */
	public void initTapConnect(boolean isFree)
	{
		this.isFree = isFree;
		
		// The switch is always the TAP_JOY_ID key, even for the free build that connects with the
		// _LITE keys; the Flurry ids are read either way.
		boolean enableTapjoy = !"0".equals(getMetaData("TAP_JOY_ID"));
		
		if(TapjoyConnect.getTapjoyConnectInstance() == null)
		{
			if (isFree)
			{
				flurryAdId = getMetaData("FLURRY_APP_ID_LITE");
				flurryId = getMetaData("FLURRY_ID_LITE");
				if (enableTapjoy)
				{
					TapjoyConnect.requestTapjoyConnect(this, getMetaData("TAP_JOY_ID_LITE"), getMetaData("TAP_JOY_SECRET_KEY_LITE"));
				}
			}
			else
			{
				flurryAdId = getMetaData("FLURRY_APP_ID");
				flurryId = getMetaData("FLURRY_ID");
				if (enableTapjoy)
				{
					TapjoyConnect.requestTapjoyConnect(this, getMetaData("TAP_JOY_ID"), getMetaData("TAP_JOY_SECRET_KEY"));
				}
			}
			
			// Needed here because onStart ran before the ids were known and returned early.
			startFlurrySession();
			
			if (enableTapjoy)
			{
				TapjoyConnect.getTapjoyConnectInstance().initVideoAd(new TapjoyVideoNotifier(){
				@Override
				public void videoReady() {Log.i("edz", "videoReady");}
				@Override
				public void videoError(int status) {Log.i("edz", "videoError " + status);}
				@Override
				public void videoComplete() {Log.i("edz", "videoComplete");}
				});
			}
			
		}
		shouldAskRate(isFree);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("edz", "onResume");
		
		if(shouldGetTapPoints)
		{
			Log.i("edz", "calling getTapPoints...");
			getTapPoints();
		}
		
		// After exitGame has shown an ad, coming back to the activity ends the app.
		if(shouldExit)
		{
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * The callback forwards the total to Unity and then compares it with tapPoints: with tapPoints
	 * 0, a total of 50 shows the unlocked dialog and stores 50, and a later 50 shows the
	 * not-unlocked one. A failed request shows the not-unlocked dialog without telling Unity.
	 */
	public void getTapPoints()
	{
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier()
        {
	        public void getUpdatePointsFailed(String error)
	        {
	        	showTapjoyGotPoints(R.string.nounlockedTitle, R.string.nounlockedText);
	        }
	
	        public void getUpdatePoints(String currencyName, int pointTotal)
	        {
	         	Log.i("edz", "getUpdatePoints: " + pointTotal);
				notifyUnityAdPoints(String.valueOf(pointTotal));
				
				if(pointTotal <= tapPoints)
				{
					showTapjoyGotPoints(R.string.nounlockedTitle, R.string.nounlockedText);
				}
				else
				{
					showTapjoyGotPoints(R.string.unlockedTitle, R.string.unlockedText);
	        		tapPoints = pointTotal;
				}
	        }
        });
	}
	
	/**
	 * Returns whether the Flurry catalog was opened, so that callers can fall back to Tapjoy; hook
	 * is the placement name passed to openCatalog.
	 */
	private boolean showFlurryOffers(String hook)
	{
		boolean shown = false;
		
        AppCircle appCircle = FlurryAgent.getAppCircle();
        if (appCircle.hasAds())
        {
        	Log.i("edz", "appCircle.hasAds()");
        	appCircle.openCatalog(this, hook);
    		Log.i("edz", "called openCatalog");
    		
    		shown = true;
        }
        else
        {
        	Log.i("edz", "appCircle.hasAds() == false");
        }
		
		return shown;
	}
	
	/**
	 * Setting the flag makes the next onResume fetch points and show a result dialog.
	 */
	protected void showTapCatalog()
	{
		shouldGetTapPoints = true;
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	/**
	 * Leaves shouldGetTapPoints alone, so no point check or dialog follows.
	 */
	protected void showTapCatalogNoConfirm()
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	/**
	 * Returns true as soon as the request is sent in the free build with a Tapjoy instance, before
	 * any answer arrives; a failed response falls back to the offer wall without a point check.
	 */
	private boolean showTapFeaturedAd()
	{
		boolean willShowtapAd = false;
		
		if (isFree && TapjoyConnect.getTapjoyConnectInstance() != null)
		{
			TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(new TapjoyFeaturedAppNotifier()
			{
				public void getFeaturedAppResponseFailed(String error)
				{
					Log.i("edz", "noTapFeature:" + error);
					showTapCatalogNoConfirm();
				}

				public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApp)
				{
					TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
				}
			});
			willShowtapAd = true;
		}
		
		return willShowtapAd; 
	}
	
	/**
	 * Shows nothing unless shouldGetTapPoints is set, and then clears it, so each opening through
	 * showTapCatalog gives at most one dialog. The Thread is only used as a Runnable for
	 * runOnUiThread and is never started.
	 */
	public void showTapjoyGotPoints(int title, int text)
	{
		if (shouldGetTapPoints)
		{
			Log.i("edz", "showTapjoyGotPoints: " + tapPoints);
			
			final AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setCancelable(false)
				.setTitle(title)
				.setMessage(text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});	

			runOnUiThread(new Thread()
			{
				public void run()
				{
					b.show();		
				}
			});

			shouldGetTapPoints = false;
		}

	}
	
	/**
	 * OK opens the offer wall through showTapCatalog, so a point check follows on resume; No only
	 * closes the dialog.
	 */
	public void showTapjoyPrompt()
	{
		Log.i("edz", "showTapjoyAd");
		
		final AlertDialog.Builder b = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_info_details)
			.setCancelable(false)
			.setTitle(R.string.getMorePointsTitle)
			.setMessage(R.string.getMorePointsText)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					showTapCatalog();
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
		
		runOnUiThread(new Thread()
		{
			public void run()
			{
				b.show();
			}
		});
	}
	
	public void hideTapjoyAd()
	{
		Log.i("edz", "hideTapjoyAd");
	}
	
	/**
	 * Sends the total as a string to the onGotTapPoints method of the Unity object named in the
	 * metadata.
	 */
	private void notifyUnityAdPoints(String points)
	{
		Log.i("edz", "notifyUnityAdPoints: " + points);
		UnityPlayer.UnitySendMessage(getMetaData("API_OBJ_AND_CLASS_NAME"), "onGotTapPoints", points);
	}
	
	private void shouldAskRate(final boolean isFree)
	{
		// shouldRate counts calls, and -1 marks that the user answered Yes or Don't ask, which
		// stops both counting and asking.
		final SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
		int shouldRate = prefs.getInt("shouldRate", 0);
		if (shouldRate >= 0) // didn't bug yet
		{
			final SharedPreferences.Editor editor = prefs.edit();
			
			editor.putInt("shouldRate", shouldRate + 1).commit();
			// With ASK_RATE_AFTER 3, the calls reading 0, 1 and 2 stay silent, and every call from
			// the one reading 3 shows the dialog until Yes or Don't ask; Later only logs. A
			// negative value never shows the dialog but the count still grows.
			int askRateAfter = Integer.valueOf(getMetaData("ASK_RATE_AFTER"));
			if (askRateAfter >= 0 && shouldRate >= askRateAfter)
			{
				final AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_menu_more)
					.setTitle(R.string.rateTitle)
					.setMessage(R.string.rateText)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							FlurryAgent.logEvent("RateYes");
							editor.putInt("shouldRate", -1).commit();
							rateNow(isFree);
						}
					})	
					.setNeutralButton(R.string.later, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							FlurryAgent.logEvent("RateLater");
						}
					})
					.setNegativeButton(R.string.dontAsk, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							FlurryAgent.logEvent("RateNever");
							editor.putInt("shouldRate", -1).commit();
						}
					});
	
				runOnUiThread(new Thread()
				{
					public void run()
					{
						b.show();
					}
				});
			}
		}
	}

	/**
	 * Opens the lite or full app URL string resource with an ACTION_VIEW intent.
	 */
	private void rateNow(boolean isFree)
	{
		Uri uri = Uri.parse(isFree ? getString(R.string.app_url_lite) : getString(R.string.app_url));
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(myAppLinkToMarket);
	}
}
