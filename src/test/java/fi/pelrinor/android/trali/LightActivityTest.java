/*
 * Helpers and Robolectric tests for the light screens. openMode goes through the main menu as a
 * user does and builds the screen from the intent the menu started. lamp and lamps read each
 * ImageView's drawable resource as a letter, so the states of the lights compare as short strings.
 * Time moves only on the paused main looper: runUntilTheLampsChange steps it one task at a time
 * until the lamps differ, and cycle times each phase with SystemClock uptime. The tests cover the
 * three sequences, the colours of the single light, carrying changed settings back to the menu,
 * recreation and the interstitial's one-hour spacing.
 */
package fi.pelrinor.android.trali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {

	/** Opens the mode behind the main menu's button at the given position, as a tap does. */
	static <T extends LightActivity> ActivityController<T> openMode(TraLiActivity menu, int position, Class<T> mode) {
		// Fails unless the tapped button started the expected class. setup takes the screen
		// through its lifecycle up to resumed and visible, using the menu's own intent, so its
		// extras are what the screen reads.
		TraLiActivityTest.clickMenuButton(menu, position);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(mode.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(mode, started).setup();
	}

	static ThreeLightsActivity openThreeLights(long red, long yellow, long green, int sequenceIndex) {
		// Written before the menu launches, since a later start passes saved values over intent
		// extras, as TraLiActivityTest shows; the screen thus gets exactly these.
		TraLiActivityTest.lightPreferences().edit().putLong("redTime", red).putLong("yellowTime", yellow)
				.putLong("greenTime", green).putInt("light_sequence_index", sequenceIndex).commit();
		return openMode(TraLiActivityTest.launch(new Intent()), 0, ThreeLightsActivity.class).get();
	}

	static String lamp(Activity activity, int id) {
		// getCreatedFromResId gives the resource the lamp's drawable was made from; any resource
		// other than the three listed reads as "-".
		int resource = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
		return resource == R.drawable.red_on320 ? "R" : resource == R.drawable.yellow_on320 ? "Y"
				: resource == R.drawable.green_on320 ? "G" : "-";
	}

	/** The three lamps, top to bottom: "R--" is red alone, "RY-" red and yellow. */
	static String lamps(ThreeLightsActivity activity) {
		return lamp(activity, R.id.red_light) + lamp(activity, R.id.yellow_light) + lamp(activity, R.id.green_light);
	}

	static void passTime(long millis) {
		// Moves the main looper's clock forward by this many ms, running every task that falls
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts on red, then runs the main looper to each change of the lamps and gives each phase
	 * that follows with the time it lasted, e.g. "--G 5000, -Y- 1000, R-- 3000".
	 */
	static String cycle(ThreeLightsActivity activity, int phases) {
		// Needs a fresh screen on red. That first red is not timed, since it began before this
		// call; each following phase is timed from one change to the next.
		assertEquals("R--", lamps(activity));
		runUntilTheLampsChange(activity);
		StringBuilder seen = new StringBuilder();
		for (int phase = 0; phase < phases; phase++) {
			String lamps = lamps(activity);
			long start = SystemClock.uptimeMillis();
			runUntilTheLampsChange(activity);
			// Records the lamps as they were during the phase, read before the change.
			seen.append(phase == 0 ? "" : ", ").append(lamps).append(' ').append(SystemClock.uptimeMillis() - start);
		}
		return seen.toString();
	}

	static void runUntilTheLampsChange(ThreeLightsActivity activity) {
		String lamps = lamps(activity);
		// Each runToNextTask moves the fake clock to that task's time, so this only ends once a
		// queued task changes some lamp.
		while (lamps.equals(lamps(activity))) {
			shadowOf(Looper.getMainLooper()).runToNextTask();
		}
	}

	@Test
	public void threeLightsCycleThroughEachSequenceWithThePassedTimings() {
		// American order with red 3000, yellow 1000, green 5000: green, then yellow, then back to
		// red.
		assertEquals("--G 5000, -Y- 1000, R-- 3000",
				cycle(openThreeLights(3000, 1000, 5000, LightSequence.AMERICAN.ordinal()), 3));
		// European adds red with yellow, lasting the yellow time of 1000 ms, before green.
		assertEquals("RY- 1000, --G 5000, -Y- 1000, R-- 3000",
				cycle(openThreeLights(3000, 1000, 5000, LightSequence.EUROPEAN.ordinal()), 4));
		// Simple goes from green straight to red, with no yellow phase.
		assertEquals("--G 5000, R-- 3000",
				cycle(openThreeLights(3000, 1000, 5000, LightSequence.SIMPLE.ordinal()), 2));

		// A screen that the system destroys without finishing, as on a configuration change,
		// switches no lamp after that.
		ActivityController<ThreeLightsActivity> recreated =
				openMode(TraLiActivityTest.launch(new Intent()), 0, ThreeLightsActivity.class);
		// Keeps the first instance. The preferences still hold red 3000 from the last call above,
		// so after 3000 ms that instance would have left red.
		ThreeLightsActivity destroyed = recreated.get();
		recreated.recreate();
		passTime(3000);
		assertEquals("R--", lamps(destroyed));
	}

	@Test
	public void oneLightShowsTheLitColour() {
		OneLightActivity activity = openMode(TraLiActivityTest.launch(new Intent()), 1, OneLightActivity.class).get();

		assertEquals("R", lamp(activity, R.id.light));
		passTime(7000);
		assertEquals("G", lamp(activity, R.id.light));
		passTime(10000);
		assertEquals("Y", lamp(activity, R.id.light));
	}

	@Test
	public void backBringsTheTimingsAndSequenceHomeAndTheNextModeOpensWithThem() {
		TraLiActivity menu = TraLiActivityTest.launch(new Intent());
		TraLiActivityTest.clickMenuButton(menu, 0);
		// Replaces the sequence in the start intent so the test can see it travel back; the menu
		// sent the saved index 0.
		Intent started = shadowOf(menu).getNextStartedActivity()
				.putExtra("light_sequence_index", LightSequence.SIMPLE.ordinal());
		ActivityController<ThreeLightsActivity> screen = Robolectric.buildActivity(ThreeLightsActivity.class, started).setup();
		// A time set on the screen outlasts its recreation by the system, as on a configuration change.
		screen.get().findViewById(R.id.red_light).performClick();
		// Saves a red time of 4 seconds on the first instance.
		DialogsTest.field(ShadowDialog.getLatestDialog(), R.id.timeField).setText("4");
		DialogsTest.clickSave(ShadowDialog.getLatestDialog());
		// recreate swaps in a new instance; its result below still carrying 4000 shows that the
		// time outlived the old one.
		ThreeLightsActivity lights = screen.recreate().get();

		// What Back does on a screen above the menu; Robolectric's own onBackPressed skips it.
		lights.finishAfterTransition();

		// The result intent is handed to the menu by hand, since the menu is not resumed by the
		// framework here.
		assertEquals(Activity.RESULT_OK, shadowOf(lights).getResultCode());
		shadowOf(menu).receiveResult(started, Activity.RESULT_OK, shadowOf(lights).getResultIntent());
		// The menu stores the returned time in seconds converted to ms.
		assertEquals(4000, TraLiActivityTest.lightPreferences().getLong("redTime", 0));
		OneLightActivity next = openMode(menu, 1, OneLightActivity.class).get();
		// The next mode starts with the returned red time and sequence instead of the defaults.
		assertEquals(4000, next.redTime);
		assertEquals(LightSequence.SIMPLE, next.getLightSequence());
	}

	@Test
	public void interstitialIsShownWhenNoneWasShownInTheLastHour() throws InterruptedException {
		ActivityController<ThreeLightsActivity> lights =
				openMode(TraLiActivityTest.launch(new Intent()), 0, ThreeLightsActivity.class);
		long shown = TraLiActivityTest.lightPreferences().getLong("adShowTime", 0);
		// Opening the screen already recorded a show time.
		assertNotEquals(0, shown);

		Thread.sleep(2);
		lights.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming within the hour leaves the recorded time alone, so no second interstitial was
		// shown.
		assertEquals(shown, TraLiActivityTest.lightPreferences().getLong("adShowTime", 0));

		// Moving the last show 61 minutes back puts it past the one-hour spacing.
		TraLiActivityTest.lightPreferences().edit().putLong("adShowTime", shown - Duration.ofMinutes(61).toMillis()).commit();
		lights.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// A new show rewrites the time with the current one, which is not earlier than the first.
		assertTrue(TraLiActivityTest.lightPreferences().getLong("adShowTime", 0) >= shown);
	}
}
