// Stand-in for the Mobclix banner ad service, not the service: a banner-sized view in one solid
// colour, so that it shows at its place. It is logged under "Mobclix".
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class MobclixAdView extends View
{
	private final int width;
	private final int height;

	protected MobclixAdView(Context context, int widthDp, int heightDp)
	{
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		width = Math.round(widthDp * density);
		height = Math.round(heightDp * density);
		setBackgroundColor(Color.rgb(255, 200, 0));
		Log.i("Mobclix", getClass().getSimpleName() + " " + widthDp + "x" + heightDp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
