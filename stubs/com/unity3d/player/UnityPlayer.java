// Stand-in for the Unity engine's player, not the engine: a view in one solid colour shows where
// the game surface lies, and each call is logged under "UnityPlayer".
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View
{
	private static final String TAG = "UnityPlayer";

	public UnityPlayer(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(0, 90, 50));
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
	}

	public void pause()
	{
		Log.i(TAG, "pause");
	}

	public void resume()
	{
		Log.i(TAG, "resume");
	}

	public void quit()
	{
		Log.i(TAG, "quit");
	}
}
