/*
 * Robolectric tests of the lamp-time, timings and sequence dialogs. Each test opens a light screen
 * through the main menu, then opens a dialog by tapping a lamp or an options-menu item. It types
 * into the dialog's fields, presses Save, and checks three things: whether the dialog closed, the
 * "lightPreferences" store, and the lamps. The dialogs show times in seconds and store them in
 * milliseconds, e.g. 7000 shows as "7.0" and "2.5" is saved as 2500. The helpers here and in
 * LightActivityTest are shared both ways.
 */
package fi.pelrinor.android.trali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {


	/**
	 * Seeds red 7000, yellow 2000, green 10000 ms and sequence index 0, then runs to the first
	 * lamp change. Each test thus starts away from red, so a later "R--" can only come from a
	 * restart of the cycle.
	 */
	static ThreeLightsActivity openThreeLightsOnGreen() {
		ThreeLightsActivity lights = LightActivityTest.openThreeLights(7000, 2000, 10000, 0);
		LightActivityTest.runUntilTheLampsChange(lights);
		assertEquals("--G", LightActivityTest.lamps(lights));
		return lights;
	}

	/** Clicks the options menu's item that has the given title. */
	static void clickMenuItem(LightActivity lights, String title) {
		// Matches on the displayed title text, so a renamed menu string makes this throw rather
		// than click the wrong item.
		Menu menu = shadowOf(lights).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				// Drives the activity's selection handler directly, as the framework does for a
				// tap on an options-panel item.
				lights.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * Assumes the view with this id is an EditText; findViewById gives null when no view in the
	 * dialog has the id.
	 */
	static EditText field(Dialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	/** Clicks the Save button, the last view of each dialog's layout. */
	static void clickSave(Dialog dialog) {
		// The content frame's first child is the dialog layout's root, so this relies on Save
		// being that root's last child in every dialog.
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		layout.getChildAt(layout.getChildCount() - 1).performClick();
	}

	/** Asserts that the cycle starts over on red, lasting the given time. */
	static void assertRestartedOnRed(ThreeLightsActivity lights, long redTime) {
		assertEquals("R--", LightActivityTest.lamps(lights));
		// Uptime here is the paused looper's clock, which runUntilTheLampsChange moves only to
		// each next task, so the difference is exactly the red phase.
		long start = SystemClock.uptimeMillis();
		LightActivityTest.runUntilTheLampsChange(lights);
		assertEquals(redTime, SystemClock.uptimeMillis() - start);
	}

	@Test
	public void lampTimeIsSavedInSecondsAndTheCycleRestartsFromRed() {
		ThreeLightsActivity lights = openThreeLightsOnGreen();

		lights.findViewById(R.id.red_light).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Red light time (seconds)", shadowOf(dialog).getTitle().toString());
		// The stored 7000 ms appears as seconds with one decimal.
		assertEquals("7.0", field(dialog, R.id.timeField).getText().toString());
		field(dialog, R.id.timeField).setText("2.5");
		clickSave(dialog);

		assertFalse(dialog.isShowing());
		assertEquals(2500, TraLiActivityTest.lightPreferences().getLong("redTime", 0));
		// The screen was on green, so being on red again for 2500 ms shows that the save restarted
		// the cycle with the new time.
		assertRestartedOnRed(lights, 2500);
	}

	@Test
	public void nonNumberShowsTheToastAndChangesNothing() {
		ThreeLightsActivity lights = openThreeLightsOnGreen();

		lights.findViewById(R.id.yellow_light).performClick();
		Dialog lampDialog = ShadowDialog.getLatestDialog();
		// An empty field does not parse as a number.
		field(lampDialog, R.id.timeField).setText("");
		clickSave(lampDialog);

		// The dialog stays open so the entry can be corrected.
		assertTrue(lampDialog.isShowing());
		assertEquals("Please enter a number.", ShadowToast.getTextOfLatestToast());
		// The yellow time keeps its seeded 2000 ms.
		assertEquals(2000, TraLiActivityTest.lightPreferences().getLong("yellowTime", 0));

		clickMenuItem(lights, "Adjust Timings");
		Dialog timingsDialog = ShadowDialog.getLatestDialog();
		field(timingsDialog, R.id.redTimeField).setText("3");
		// One bad field blocks the whole save: redTime below stays 7000 although "3" is a valid
		// number.
		field(timingsDialog, R.id.greenTimeField).setText(".");
		clickSave(timingsDialog);

		assertTrue(timingsDialog.isShowing());
		assertEquals("Please be sure to enter a number into each field.", ShadowToast.getTextOfLatestToast());
		assertEquals(7000, TraLiActivityTest.lightPreferences().getLong("redTime", 0));
		// Still on green, so a failed save does not restart the cycle.
		assertEquals("--G", LightActivityTest.lamps(lights));
	}

	@Test
	public void adjustTimingsSavesAllThreeTimes() {
		ThreeLightsActivity lights = openThreeLightsOnGreen();

		clickMenuItem(lights, "Adjust Timings");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Adjust Timings", shadowOf(dialog).getTitle().toString());
		// The seeded yellow 2000 and green 10000 ms show as "2.0" and "10.0".
		assertEquals("2.0", field(dialog, R.id.yellowTimeField).getText().toString());
		assertEquals("10.0", field(dialog, R.id.greenTimeField).getText().toString());
		field(dialog, R.id.redTimeField).setText("3");
		field(dialog, R.id.yellowTimeField).setText("1.5");
		field(dialog, R.id.greenTimeField).setText("8");
		clickSave(dialog);

		assertFalse(dialog.isShowing());
		// Whole and fractional seconds both convert: 3 becomes 3000, 1.5 becomes 1500 and 8
		// becomes 8000.
		assertEquals(3000, TraLiActivityTest.lightPreferences().getLong("redTime", 0));
		assertEquals(1500, TraLiActivityTest.lightPreferences().getLong("yellowTime", 0));
		assertEquals(8000, TraLiActivityTest.lightPreferences().getLong("greenTime", 0));
		assertRestartedOnRed(lights, 3000);
	}

	@Test
	public void tappingTheOneLightOpensAdjustTimings() {
		// Position 1 of the main menu is the one-light screen; the times are the defaults a first
		// start saves.
		OneLightActivity light = LightActivityTest.openMode(TraLiActivityTest.launch(new Intent()), 1,
				OneLightActivity.class).get();

		// On this screen the light itself opens the three-field timings dialog, filled with the
		// default red 7000 ms as "7.0".
		light.findViewById(R.id.light).performClick();

		assertEquals("7.0", field(ShadowDialog.getLatestDialog(), R.id.redTimeField).getText().toString());
	}

	@Test
	public void changedSequenceIsSavedAndRestartsTheCycleTheSameOneDoesNot() {
		ThreeLightsActivity lights = openThreeLightsOnGreen();

		clickMenuItem(lights, "Change Light Sequence");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Light Sequence", shadowOf(dialog).getTitle().toString());
		// Index 0, seeded by openThreeLightsOnGreen, checks the American option.
		assertTrue(((RadioButton) dialog.findViewById(R.id.american_sequence_radio)).isChecked());
		((RadioButton) dialog.findViewById(R.id.european_sequence_radio)).performClick();
		clickSave(dialog);

		// The choice is stored as the enum's ordinal.
		assertEquals(LightSequence.EUROPEAN.ordinal(),
				TraLiActivityTest.lightPreferences().getInt("light_sequence_index", -1));
		// The restart keeps the unchanged 7000 ms red time.
		assertRestartedOnRed(lights, 7000);
		// In the European order, red is followed by red together with yellow.
		assertEquals("RY-", LightActivityTest.lamps(lights));

		clickMenuItem(lights, "Change Light Sequence");
		Dialog again = ShadowDialog.getLatestDialog();
		// The dialog reopens with the saved choice checked.
		assertTrue(((RadioButton) again.findViewById(R.id.european_sequence_radio)).isChecked());
		clickSave(again);

		assertFalse(again.isShowing());
		// Saving the same sequence leaves the cycle running, so the lamps still show red and
		// yellow.
		assertEquals("RY-", LightActivityTest.lamps(lights));
	}
}
