// Stand-in for the Flurry analytics service, not the service: sessions, events and settings are
// logged under "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";
	private static final AppCircle appCircle = new AppCircle();

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventId)
	{
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void setCatalogIntentName(String intentName)
	{
		Log.i(TAG, "setCatalogIntentName " + intentName);
	}

	public static void enableAppCircle()
	{
		Log.i(TAG, "enableAppCircle");
	}

	public static AppCircle getAppCircle()
	{
		return appCircle;
	}
}
