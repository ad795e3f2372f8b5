/*
 * Drives CustomUnityActivity through Robolectric and checks what it leaves behind: views in
 * rLayout, dialogs, started intents, and the log lines that the UnityPlayer, TapjoyConnect,
 * FlurryAgent and AppCircle classes write for each call. Each test calls launch first. Launch
 * seeds manifest meta-data and then builds the activity, so the keys are in place before onCreate
 * reads them. After every test, resetStatics clears state that outlives a single activity.
 */
package com.brivinex.unity.test;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.threedos.chakrasystem.R;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityActivityTest
{
	private ActivityController<CustomUnityActivity> controller;
	private CustomUnityActivity activity;

	/** Launches the activity after setting the given meta-data keys to the given values. */
	private void launch(String... keysAndValues)
	{
		// Arguments are read as key, value pairs, so an odd count throws at keysAndValues[i + 1].
		// Values go in as strings, such as "0".
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.threedos.chakrasystem")
					.applicationInfo.metaData.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		// setup() runs create, start and resume, so the meta-data above must already be set. A
		// second launch in one test builds a new activity and replaces both fields.
		controller = Robolectric.buildActivity(CustomUnityActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Stops a test from seeing state left by an earlier one. shouldExit goes back to false and the
	 * TapjoyConnect instance to null, with the value chosen by field type. The AppCircle is a
	 * single static object, so its ad flag is cleared as well.
	 */
	@After
	public void resetStatics() throws Exception
	{
		for (Field field : new Field[] {CustomUnityActivity.class.getDeclaredField("shouldExit"), TapjoyConnect.class.getDeclaredField("instance")})
		{
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? false : null);
		}
		FlurryAgent.getAppCircle().setHasAds(false);
	}

	private static List<String> logs(String tag)
	{
		// Messages logged under tag, in the order they were written.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static AlertDialog dialog()
	{
		// Null until some dialog has been shown, which the assertNull checks depend on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertDialog(int title)
	{
		assertEquals(activity.getString(title), shadowOf(dialog()).getTitle());
	}

	private void click(int button)
	{
		// Idling the main looper runs what the click posted, such as starting an activity or
		// showing the next dialog, before the test asserts on it.
		dialog().getButton(button).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	private View banner()
	{
		// The UnityPlayer is child 0, so the banner is child 1, or null when none was added.
		return activity.rLayout.getChildAt(1);
	}

	@Test
	public void startFillsContentViewWithUnityPlayer()
	{
		launch();
		assertSame(activity.rLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		View player = activity.rLayout.getChildAt(0);
		assertTrue(player instanceof UnityPlayer);
		// The player fills rLayout because it is added with MATCH_PARENT.
		assertEquals(activity.rLayout.getHeight(), player.getHeight());
		controller.pause().stop().destroy();
		// setup() has already resumed the player, so the log reads resume, then pause, then quit
		// from destroy.
		assertEquals(List.of("resume", "pause", "quit"), logs("UnityPlayer"));
	}

	@Test
	public void bannerFollowsAdPositionAndZeroGivesNone()
	{
		launch();
		int[] rules = ((RelativeLayout.LayoutParams) banner().getLayoutParams()).getRules();
		// RelativeLayout.TRUE is -1 and an unset rule is 0. The AND equals -1 only when both rules
		// are set; -1 & 0 gives 0.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM] & rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(activity.rLayout.getHeight(), banner().getBottom());
		// With adPosition "0" no banner is added, and toggleAd(true) must not add one.
		launch("adPosition", "0");
		activity.toggleAd(true);
		assertNull(banner());
	}

	@Test
	public void toggleAdHidesAndShowsBannerFromAnyThread() throws Exception
	{
		launch();
		// toggleAd is called off the main thread. join makes sure its work has been posted before
		// idle runs it.
		Thread thread = new Thread(() -> activity.toggleAd(false));
		thread.start();
		thread.join();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(View.GONE, banner().getVisibility());
		activity.toggleAd(true);
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void initTapConnectUsesLiteKeysForFreeBuildOnce()
	{
		launch();
		activity.initTapConnect(true);
		// The second call logs nothing new, so a free build connects only once, using the lite
		// keys.
		activity.initTapConnect(true);
		assertEquals(List.of("requestTapjoyConnect tapjoy-lite-app-id tapjoy-lite-secret-key", "initVideoAd"), logs("TapjoyConnect"));
		assertEquals(List.of("setCatalogIntentName flurry-lite-app-id", "enableAppCircle", "onStartSession flurry-lite-id"), logs("FlurryAgent"));
	}

	@Test
	public void zeroIdsTurnTapjoyAndFlurryOff()
	{
		launch("TAP_JOY_ID", "0", "FLURRY_ID", "0");
		activity.initTapConnect(false);
		// Restart runs onStart again. With both IDs set to "0", no Flurry call is made and Tapjoy
		// never connects.
		controller.pause().stop().restart();
		assertNull(TapjoyConnect.getTapjoyConnectInstance());
		assertTrue(logs("FlurryAgent").isEmpty());
	}

	@Test
	public void flurrySessionFollowsActivityOnceIdsAreKnown()
	{
		launch();
		// Before initTapConnect no Flurry ID is known, so a restart starts no session.
		controller.pause().stop().restart();
		assertTrue(logs("FlurryAgent").isEmpty());
		activity.initTapConnect(false);
		controller.stop().restart();
		// The filter keeps only session lines: initTapConnect starts a session, stop ends it, and
		// restart starts it again.
		assertEquals(List.of("onStartSession flurry-id", "onEndSession", "onStartSession flurry-id"),
				logs("FlurryAgent").stream().filter(msg -> msg.contains("Session")).collect(Collectors.toList()));
	}

	@Test
	public void rateAsksAfterAskRateAfterAndYesOpensLiteMarketPageOnce()
	{
		launch();
		// With no ASK_RATE_AFTER set, the first three calls show no rate dialog and the fourth
		// call does.
		for (int i = 0; i < 3; i++)
		{
			activity.initTapConnect(true);
		}
		assertNull(dialog());
		activity.initTapConnect(true);
		assertDialog(R.string.rateTitle);
		click(BUTTON_POSITIVE);
		assertTrue(logs("FlurryAgent").contains("logEvent RateYes"));
		assertEquals(activity.getString(R.string.app_url_lite), shadowOf(activity).getNextStartedActivity().getDataString());
		// After Yes, a further call shows no new dialog, so the latest dialog is still the same
		// object.
		AlertDialog asked = dialog();
		activity.initTapConnect(true);
		assertSame(asked, dialog());
	}

	@Test
	public void rateYesInPaidBuildOpensPaidMarketPage()
	{
		// ASK_RATE_AFTER "0" makes the first call ask.
		launch("ASK_RATE_AFTER", "0");
		activity.initTapConnect(false);
		click(BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.app_url), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateLaterAsksAgainAndNeverStops()
	{
		launch("ASK_RATE_AFTER", "0");
		activity.initTapConnect(false);
		click(BUTTON_NEUTRAL);
		// Later lets the next call ask again with a fresh dialog. Never stops any further dialog.
		AlertDialog later = dialog();
		activity.initTapConnect(false);
		assertNotSame(later, dialog());
		click(BUTTON_NEGATIVE);
		AlertDialog never = dialog();
		activity.initTapConnect(false);
		assertSame(never, dialog());
	}

	@Test
	public void negativeAskRateAfterNeverAsks()
	{
		// A negative ASK_RATE_AFTER means the dialog never shows, however many calls are made.
		launch("ASK_RATE_AFTER", "-1");
		activity.initTapConnect(false);
		activity.initTapConnect(false);
		assertNull(dialog());
	}

	@Test
	public void paidBuildConnectsWithPlainKeysAndReportsActions()
	{
		launch();
		activity.initTapConnect(false);
		activity.paidVersionStarted();
		activity.finishedTapjoyAction(2);
		// A paid build uses the plain keys. The number passed to finishedTapjoyAction ends the
		// action ID, so 2 gives paid-action-id-2.
		assertEquals(List.of("requestTapjoyConnect tapjoy-app-id tapjoy-secret-key", "initVideoAd",
				"enablePaidAppWithActionID paid-install-action-id", "actionComplete paid-action-id-2"), logs("TapjoyConnect"));
	}

	@Test
	public void scoreLogsLevelAndShowsCatalogElseFeaturedAd()
	{
		launch();
		activity.initTapConnect(true);
		// Passing false logs the level but opens no ad. Passing true opens the Flurry catalog when
		// it has ads. Otherwise, as at level 8 here, it shows the Tapjoy featured app set just
		// before.
		activity.kpSetScore(7, 100, false);
		FlurryAgent.getAppCircle().setHasAds(true);
		activity.kpSetScore(7, 100, true);
		FlurryAgent.getAppCircle().setHasAds(false);
		TapjoyConnect.getTapjoyConnectInstance().setFeaturedApp(new TapjoyFeaturedAppObject());
		activity.kpSetScore(8, 100, true);
		// A single catalog line proves the false call opened none.
		assertEquals(List.of("openCatalog kpSetScore"), logs("AppCircle"));
		assertTrue(logs("FlurryAgent").containsAll(List.of("logEvent kpSetScore Level: 7", "logEvent kpSetScore Level: 8")));
		assertTrue(logs("TapjoyConnect").contains("showFeaturedAppFullScreenAd"));
	}

	@Test
	public void rewardAndHideAdLog()
	{
		launch();
		activity.kpReward("gold");
		activity.hideTapjoyAd();
		assertTrue(logs("edz").containsAll(List.of("kpReward gold", "hideTapjoyAd")));
	}

	@Test
	public void exitWithoutAdInPaidBuildFinishesAtOnce()
	{
		launch();
		activity.initTapConnect(false);
		// In a paid build with no ad to show, exitGame finishes the activity at once.
		activity.exitGame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitWithAdWaitsForGameToComeBack()
	{
		launch();
		activity.initTapConnect(true);
		// With no catalog ads and no featured app, exitGame asks Tapjoy for a featured app, which
		// fails, and shows offers. With catalog ads it opens the catalog instead. In neither case
		// does the activity finish.
		activity.exitGame();
		assertTrue(logs("TapjoyConnect").containsAll(List.of("getFeaturedApp", "showOffers")));
		FlurryAgent.getAppCircle().setHasAds(true);
		activity.exitGame();
		assertEquals(List.of("openCatalog exitAd"), logs("AppCircle"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void offerWallThenOneDialogUnlockedOnlyWhenTotalRose()
	{
		launch();
		activity.initTapConnect(true);
		// getTapPoints passes the total, 0 here, to Unity but shows no dialog.
		activity.getTapPoints();
		assertNull(dialog());
		activity.showTapjoyPrompt();
		assertDialog(R.string.getMorePointsTitle);
		// Yes on the prompt opens the offer wall.
		click(BUTTON_POSITIVE);
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		// After 50 points are awarded, the two resume cycles bring only one more points fetch, as
		// the log below shows. The total rose from 0 to 50, so the unlocked dialog appears.
		controller.pause().resume().pause().resume();
		assertDialog(R.string.unlockedTitle);
		activity.showTapjoyPrompt();
		click(BUTTON_POSITIVE);
		// The total stays at 50 this time, so the dialog reports that nothing was unlocked.
		controller.pause().resume();
		assertDialog(R.string.nounlockedTitle);
		// subList(2, 7) skips requestTapjoyConnect and initVideoAd, leaving the five calls from
		// this flow.
		assertEquals(List.of("getTapPoints 0", "showOffers", "getTapPoints 50", "showOffers", "getTapPoints 50"), logs("TapjoyConnect").subList(2, 7));
		String sent = "UnitySendMessage TapjoyApi onGotTapPoints ";
		// Each fetched total, 0, 50 and 50, reaches Unity through the TapjoyApi object.
		assertEquals(List.of(sent + 0, sent + 50, sent + 50), logs("UnityPlayer").stream().filter(msg -> msg.startsWith(sent)).collect(Collectors.toList()));
	}
}
