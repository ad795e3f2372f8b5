// Stand-in for the Tapjoy offers and virtual currency service, not the service: each call is
// logged under "TapjoyConnect". The points balance starts at 0 and there is no featured app;
// only a test's own call changes either.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect
{
	private static final String TAG = "TapjoyConnect";
	private static TapjoyConnect instance;
	private int points;
	private TapjoyFeaturedAppObject featuredApp;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		Log.i(TAG, "requestTapjoyConnect " + appId + " " + secretKey);
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void awardTapPoints(int amount)
	{
		points += amount;
	}

	public void setFeaturedApp(TapjoyFeaturedAppObject featuredApp)
	{
		this.featuredApp = featuredApp;
	}

	public void enablePaidAppWithActionID(String paidAppPayPerActionID)
	{
		Log.i(TAG, "enablePaidAppWithActionID " + paidAppPayPerActionID);
	}

	public void actionComplete(String actionID)
	{
		Log.i(TAG, "actionComplete " + actionID);
	}

	public void initVideoAd(TapjoyVideoNotifier notifier)
	{
		Log.i(TAG, "initVideoAd");
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		Log.i(TAG, "getTapPoints " + points);
		notifier.getUpdatePoints("points", points);
	}

	public void showOffers()
	{
		Log.i(TAG, "showOffers");
	}

	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier)
	{
		Log.i(TAG, "getFeaturedApp");
		if (featuredApp == null)
		{
			notifier.getFeaturedAppResponseFailed("no featured app");
		}
		else
		{
			notifier.getFeaturedAppResponse(featuredApp);
		}
	}

	public void showFeaturedAppFullScreenAd()
	{
		Log.i(TAG, "showFeaturedAppFullScreenAd");
	}
}
