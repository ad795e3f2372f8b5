package com.brivinex.unity.test;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

/**
 * Starts the Unity player, puts its view into rLayout and hands it the activity's lifecycle.
 */
public class AlmostOriginalUnityPlayerActivity extends Activity
{
	private UnityPlayer mUnityPlayer;
	protected RelativeLayout rLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mUnityPlayer = new UnityPlayer(this);
		rLayout = new RelativeLayout(this);
		rLayout.addView(mUnityPlayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(rLayout);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}
	
	@Override
	protected void onDestroy()
	{
		mUnityPlayer.quit();
		super.onDestroy();
	}
	
	/**
	 * The application's meta-data value for key as a String, or null when it is missing. aapt
	 * stores values such as "0" as numbers, so the value is read whatever its type.
	 */
	protected String getMetaData(String key)
	{
		try
		{
			Object value = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			return value == null ? null : value.toString();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
