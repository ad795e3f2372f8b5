// Stand-in for Flurry's ad catalog, not the service: it has no ads unless a test's own call
// gives it some, and each catalog it opens is logged under "AppCircle".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class AppCircle
{
	private boolean hasAds;

	public void setHasAds(boolean hasAds)
	{
		this.hasAds = hasAds;
	}

	public boolean hasAds()
	{
		return hasAds;
	}

	public void openCatalog(Context context, String hook)
	{
		Log.i("AppCircle", "openCatalog " + hook);
	}
}
