/*
 * Launches the activity that the app's manifest names as launcher, the way the Android host would.
 * It then prints to standard output its log lines, the class of its content view, and the position
 * and size of each view in its rLayout. It makes no assertions, so it fails only when a step
 * throws.
 */
package com.brivinex.unity.test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: launches the manifest's launcher activity in Robolectric as the
 * Android host would, and prints its log lines and the views in rLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		// From here on, log lines go to standard output as they are written.
		ShadowLog.stream = System.out;
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.threedos.chakrasystem");
		// The class is loaded by the name in the intent's component, and asSubclass throws unless
		// it is an Activity. setup() then runs it through resume.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		// The cast throws unless the launcher activity is a GenericActivity.
		ViewGroup rLayout = ((GenericActivity) activity).rLayout;
		System.out.println("Launched " + activity.getClass().getName() + "; content view: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
		for (int i = 0; i < rLayout.getChildCount(); i++)
		{
			View view = rLayout.getChildAt(i);
			int[] place = new int[2];
			// Fills place with the view's x and y position on screen.
			view.getLocationOnScreen(place);
			System.out.println("rLayout child " + i + ": " + view.getClass().getName() + " at " + place[0] + "," + place[1] + " size " + view.getWidth() + "x" + view.getHeight());
		}
	}
}
