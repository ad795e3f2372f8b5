// Stand-in for Mobclix's 300x50 banner, not the service: see MobclixAdView.
package com.mobclix.android.sdk;

import android.content.Context;

public class MobclixMMABannerXLAdView extends MobclixAdView
{
	public MobclixMMABannerXLAdView(Context context)
	{
		super(context, 300, 50);
	}
}
