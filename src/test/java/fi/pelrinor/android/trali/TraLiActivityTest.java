/*
 * Robolectric tests of the main menu activity. They cover what it saves to "lightPreferences" on a
 * first start, which values it passes on in the intents it starts, its exit button, and the rating
 * prompt. Helpers launch the menu fully set up and tap its buttons by position. Other test classes
 * reuse launch, lightPreferences and clickMenuButton. The rating tests move Robolectric's system
 * clock forward whole days, because the prompt needs three launches and a day since the first.
 */
package fi.pelrinor.android.trali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TraLiActivityTest {

	static TraLiActivity launch(Intent intent) {
		return Robolectric.buildActivity(TraLiActivity.class, intent).setup().get();
	}

	static SharedPreferences lightPreferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lightPreferences", Context.MODE_PRIVATE);
	}

	/** Clicks the main menu's button at the given position: 0 three lights, 1 one light, 2 exit. */
	static void clickMenuButton(TraLiActivity menu, int position) {
		// Relies on the buttons being direct children of the layout root, in the order of the
		// menu.
		ViewGroup layout = (ViewGroup) menu.findViewById(android.R.id.content);
		((ViewGroup) layout.getChildAt(0)).getChildAt(position).performClick();
	}

	/** Two launches a day apart: the next launch is the third, after a day. */
	static void launchTwiceADayApart() {
		launch(new Intent());
		// The first launch stamps the first-launch time, so after this day the third launch meets
		// both the count and the time limits.
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		launch(new Intent());
	}

	@Test
	public void firstStartSavesTheDefaults() {
		launch(new Intent());

		SharedPreferences preferences = lightPreferences();
		assertEquals(7000, preferences.getLong("redTime", 0));
		assertEquals(2000, preferences.getLong("yellowTime", 0));
		assertEquals(10000, preferences.getLong("greenTime", 0));
		// Index 0 is the sequence used when nothing has been saved.
		assertEquals(0, preferences.getInt("light_sequence_index", -1));
	}

	@Test
	public void laterStartUsesTheSavedValuesOverTheIntents() {
		lightPreferences().edit().putLong("redTime", 5000).putLong("yellowTime", 1000)
				.putLong("greenTime", 3000).putInt("light_sequence_index", 2).commit();
		// Extras on the launching intent lose to the saved values: red stays 5000 and the sequence
		// stays 2, not 9000 and 1.
		TraLiActivity menu = launch(new Intent().putExtra("redTime", 9000L).putExtra("light_sequence_index", 1));

		clickMenuButton(menu, 0);

		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(ThreeLightsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(5000, started.getLongExtra("redTime", 0));
		assertEquals(3000, started.getLongExtra("greenTime", 0));
		assertEquals(2, started.getIntExtra("light_sequence_index", -1));
	}

	@Test
	public void exitClosesTheApp() {
		TraLiActivity menu = launch(new Intent());

		clickMenuButton(menu, 2);

		assertTrue(menu.isFinishing());
	}

	@Test
	public void ratingPromptComesAfterThreeLaunchesAndADayAndRateItOpensTheStore() {
		launchTwiceADayApart();
		// Two launches are not enough, even a day apart.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		TraLiActivity menu = launch(new Intent());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Traffic Lights", shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertFalse(prompt.isShowing());
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link carries the app's package as its id parameter.
		assertEquals("fi.pelrinor.android.trali", store.getData().getQueryParameter("id"));
		// reset clears Robolectric's record of the latest dialog, so the null below means the
		// later launch showed none: rating ends the prompts.
		ShadowAlertDialog.reset();
		launch(new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void remindMeLaterCountsAgainAndNoThanksEndsThePrompts() {
		launchTwiceADayApart();
		launch(new Intent());
		// Remind me later restarts the count and the day from zero, so two more launches a day
		// apart show nothing until the third.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowAlertDialog.reset();

		launchTwiceADayApart();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launch(new Intent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowAlertDialog.reset();

		// After No thanks, even another day and launch bring no prompt.
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		launch(new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noRatingPromptAfterACrash() {
		launchTwiceADayApart();
		// Feeds an exception to the default uncaught-exception handler as a crash would; the
		// prompt due on the next, third launch is then held back.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());

		launch(new Intent());

		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
