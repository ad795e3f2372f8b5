/*
 * Adds an optional Mobclix banner to the Unity player's layout and lets game code show or hide it.
 * onCreate uses rLayout after super.onCreate and reads adPosition from the metadata: 0 leaves
 * adView null, and 1 to 6 pin the banner to the left, center or right of the top or bottom edge.
 * toggleAd changes visibility on the UI thread and does nothing when no banner was made.
 */
package com.brivinex.unity.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class GenericActivity extends AlmostOriginalUnityPlayerActivity
{
	/**
	 * Null unless adPosition was nonzero at creation.
	 */
	private MobclixAdView adView;
	
	public void toggleAd(final boolean show)
	{
		runOnUiThread(new Thread()
		{
			public void run()
			{
				if (adView != null)
				{
					adView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.i("edz", "view type: " + rLayout.getClass().getName());
		
		// check if ad should be shown
		int adPosition = Integer.valueOf(getMetaData("adPosition"));
		if (adPosition != 0)
		{
			// Create a Mobclix Ad view
			adView = new MobclixMMABannerXLAdView(this);
			
			// align the ad view according to adPosition
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A value outside 1 to 6 adds no rule, so the banner takes RelativeLayout's default
			// top-left place.
			switch (adPosition)
			{
			case 1: // top left
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				break;
			case 2: // top center
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				break;
			case 3: // top right
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				break;
			case 4: // bottom left
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				break;
			case 5: // bottom center
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				break;
			case 6: // bottom right
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				break;
			}
			
			 // Add the AdView to the view hierarchy.
			rLayout.addView(adView, mLayoutParams);
			
			// The banner starts visible and stays so until toggleAd hides it.
			if (adView != null)
			{
				adView.setVisibility(View.VISIBLE);
			}

        }
	}
}
