package fi.pelrinor.android.trali;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shows a traffic light that steps through the phases of the chosen LightSequence on one Handler.
 * Subclasses must set a content view and assign the three ImageViews before calling onCreate here,
 * because setInitialState switches images during onCreate.
 */
public class LightActivity extends Activity {

	ImageView redImageView;
	ImageView yellowImageView;
	ImageView greenImageView;

	private static final int MINUTES_BETWEEN_ADS = 60;

	private static final int MENU1 = Menu.FIRST;
	private static final int MENU2 = Menu.FIRST + 1;

	LightTimeDialog oneLightTimeDialog;
	ThreeLightsTimeDialog threeLightsTimeDialog;
	LightSequenceDialog lightSequenceDialog;

	// Light timing
	long redTime;
	long yellowTime;
	long greenTime;
	LightSequence lightSequence;

	Handler lightWaitHandler;

	private static final int REQUEST_CODE = 20;

	// In the current phase of the cycle.
	int currentPhase;

	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// The interstitial must exist before showAdIfOk, which loads into it.
		initializeAd();
		showAdIfOk();

		// Timings and sequence must be set before the first wait is posted, since startNextWait
		// reads both. A screen that the system recreates takes them from its saved state.
		Intent values = savedInstanceState == null ? getIntent() : new Intent().putExtras(savedInstanceState);
		setTimeValues(values);

		setSequence(values);

		// The handler used to delay lights.
		lightWaitHandler = new Handler();

		// Sets currentPhase to 1; with the default of 0 startNextWait would match no phase and the
		// cycle would never start.
		setInitialState();

		startNextWait();

		// Don't let the screen to go off.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void showAdIfOk() {
		if (isItOkToShowAnAd()) {
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	private void initializeAd() {
		AdListener adListener = new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				// Loading is asynchronous and can be requested from both onCreate and onResume, so
				// the interval is checked again here. Saving the show time right away makes a
				// second load within the hour skip showing.
				if (isItOkToShowAnAd()) {
					interstitial.show();
					saveAdShowTime();
				}
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}
		};

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		interstitial.setAdListener(adListener);
	}

	/**
	 * Calls the super method.
	 */
	protected void onResume() {
		// Recreated when missing so showAdIfOk never loads into a null interstitial.
		if (null == interstitial) {
			this.initializeAd();
		}

		this.showAdIfOk();
		
		super.onResume();
	}

	/**
	 * Create options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU1, 0, "Adjust Timings");
		menu.add(0, MENU2, 0, "Change Light Sequence");

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handling single clicks on the red light.
	 * 
	 * @param view
	 */
	public void onRedLightClick(View view) {
		showEditDialog(LightColor.RED);
	}

	/**
	 * Handling single clicks on the yellow light.
	 * 
	 * @param view
	 */
	public void onYellowLightClick(View view) {
		showEditDialog(LightColor.YELLOW);
	}

	/**
	 * Handling single clicks on the green light.
	 * 
	 * @param view
	 */
	public void onGreenLightClick(View view) {
		showEditDialog(LightColor.GREEN);
	}

	/**
	 * A single red/yellow/green light setting save dialog 'Save' button was clicked.
	 * 
	 * @param view
	 *            The button view that was clicked.
	 */
	public void onSaveLightTimeButtonClick(View view) {
		// Input is in seconds, e.g. "2.5" becomes 2500 ms. Any parse failure keeps the dialog open
		// with a toast and leaves the times unchanged.
		Long newTime;

		// Catch a NumberFormatException thrown when the input is not a number.
		try {
			// Attempt to convert the value from the time field in seconds
			// to milliseconds into a long
			newTime = fromSecondsToMillis(this.oneLightTimeDialog.getInputtedTime());
		} catch (Exception e) {
			// Catch if the time value in the 'timeField' is not actually
			// numeric.
			this.oneLightTimeDialog.showInvalidNumberToast();
			return;
		}

		// Dismiss any dialog(s).
		this.oneLightTimeDialog.dismiss();

		// Resolve which color was clicked.
		LightColor lightColor = oneLightTimeDialog.getLightColor();

		// Set the new time.
		if (lightColor.equals(LightColor.RED)) {
			redTime = newTime;
		} else if (lightColor.equals(LightColor.YELLOW)) {
			yellowTime = newTime;
		} else if (lightColor.equals(LightColor.GREEN)) {
			greenTime = newTime;
		}

		// Save the new time values.
		this.saveTimeValues();

		// Restarting from red makes the new time take effect at once instead of after the pending
		// wait.
		restartLightCycleTask();
	}

	/**
	 * Onclick method for the 'save' -button in the light cycle sequence selection dialog.
	 * 
	 * @param view
	 *            The clicked button.
	 */
	public void onSaveSequenceButtonClick(View view) {
		// The cycle restarts only when the sequence changed, so saving the same one does not
		// interrupt it; the choice is persisted in both cases.
		LightSequence newSequence = lightSequenceDialog.getChosenLightSequence();

		// Dismiss any dialog(s).
		this.lightSequenceDialog.dismiss();

		// Restart timer if the sequence has changed.
		if (!this.lightSequence.equals(newSequence)) {
			// Set the new light sequence as the current sequence.
			this.lightSequence = newSequence;
			restartLightCycleTask();
		}

		this.saveLightSequence();
	}

	/**
	 * Triggered when the 'save' button clicked on the triple light setting dialog.
	 * 
	 * @param view
	 */
	public void onSaveThreeLightsTimeButtonClick(View view) {
		// All three fields are parsed before any is assigned, so one invalid field leaves all
		// three times unchanged.
		Long newRedTime, newYellowTime, newGreenTime;

		// Catch a NumberFormatException thrown when an input is not a number.
		try {
			// Attempt to convert the value from the time field in seconds
			// to milliseconds into a long
			newRedTime = fromSecondsToMillis(this.threeLightsTimeDialog.getInputtedTime(LightColor.RED));
			newYellowTime = fromSecondsToMillis(this.threeLightsTimeDialog.getInputtedTime(LightColor.YELLOW));
			newGreenTime = fromSecondsToMillis(this.threeLightsTimeDialog.getInputtedTime(LightColor.GREEN));
		} catch (Exception e) {
			// Catch if one of the time values in the 'timeFields' is not
			// actually numeric.
			this.threeLightsTimeDialog.showInvalidNumberToast();
			return;
		}

		// Dismiss any dialog(s).
		this.threeLightsTimeDialog.dismiss();

		// Set the new values to be used.
		this.redTime = newRedTime;
		this.yellowTime = newYellowTime;
		this.greenTime = newGreenTime;

		// Save the new time values.
		this.saveTimeValues();

		restartLightCycleTask();
	}

	/**
	 * Removing every pending callback before posting again keeps exactly one wait chain alive;
	 * otherwise the old and new chains would both switch lights.
	 */
	protected void restartLightCycleTask() {
		// Stop the current Light cycle.
		lightWaitHandler.removeCallbacksAndMessages(null);
		// Start the cycle over from the beginning of a new cycle.
		this.setInitialState();
		this.startNextWait();
	}

	/**
	 * Converts a string that represents a time in seconds to a long that represents the time in milliseconds.
	 * 
	 * @param seconds
	 *            The time in seconds as a string.
	 * @return The time in milliseconds as a Long.
	 */
	public Long fromSecondsToMillis(String seconds) {
		// BigDecimal avoids binary rounding: "1.2345" gives 1234.5, rounded half up to 1235. Empty
		// or non-numeric text throws NumberFormatException, as does a result outside the long
		// range.
		BigDecimal toMillis = new BigDecimal(seconds);

		// Change seconds to millis.
		toMillis = toMillis.multiply(new BigDecimal("1000"));

		// Round the value to a whole number.
		toMillis = toMillis.setScale(0, RoundingMode.HALF_UP);

		// At scale 0 toString has no exponent, so the Long parse gets plain digits, e.g. "1E3"
		// still yields "1000".
		return new Long(toMillis.toString());
	}

	/**
	 * Shows a dialog for setting the time of a single light.
	 * 
	 * @param clickedColor
	 *            The color of light that was clicked.
	 */
	private void showEditDialog(LightColor clickedColor) {
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Dismiss the dialog and do nothing else.
				dialog.dismiss();
			}
		};

		// Instantiate a light time dialog class with the values known by the
		// parent.
		this.oneLightTimeDialog = new LightTimeDialog(this, true, clickedColor, onCancelListener);

		// Show the dialog.
		this.oneLightTimeDialog.show();
	}

	private void showSequenceDialog() {
		// Create the listener that is called when the dialog is cancelled.
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Dismiss the dialog and do nothing.
				dialog.dismiss();
			}
		};

		// Instantiate a sequence dialog class with the data known by the parent.
		this.lightSequenceDialog = new LightSequenceDialog(this, true, onCancelListener);

		// Show the dialog.
		this.lightSequenceDialog.show();
	}

	/**
	 * Selection handling of the options menu.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU1:
			gotoLightSettings();
			break;
		case MENU2:
			showSequenceDialog();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Start a dialog window for the triple light time settings.
	 */
	public void gotoLightSettings() {
		// Create the listener that is called when the dialog is cancelled.
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Dismiss the dialog and do nothing.
				dialog.dismiss();
			}
		};

		this.threeLightsTimeDialog = new ThreeLightsTimeDialog(this, true, onCancelListener);

		this.threeLightsTimeDialog.show();
	}

	/**
	 * An OK result for REQUEST_CODE replaces and persists the three times; a wait already posted
	 * keeps its old delay.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (REQUEST_CODE): {
			if (resultCode == Activity.RESULT_OK) {
				setTimeValues(data);
				saveTimeValues();
			}
			break;
		}
		}
	}

	/**
	 * Starts the next wait on the light sequence cycle.
	 */
	protected void startNextWait() {

		// Each call posts exactly one delayed step, which updates currentPhase and calls back
		// here, so the chain runs until its callbacks are removed. The ifs are not chained, but
		// only one matches because currentPhase changes only inside the posted steps. The Handler
		// was created on the UI thread, so the lights are switched there.
		if (currentPhase == 1) {
			// Red lasts redTime. A four-phase sequence then lights yellow beside red; the others
			// go straight to green.
			lightWaitHandler.postDelayed(new Runnable() {
				public void run() {
					if (lightSequence.getNumberOfPhases() == 4) {
						yellowOn();
						currentPhase = 2;
					} else {
						yellowOff();
						redOff();
						greenOn();
						currentPhase = 3;
					}
					startNextWait();
				}
			}, redTime);
		}

		if (currentPhase == 2) {
			lightWaitHandler.postDelayed(new Runnable() {
				public void run() {
					yellowOff();
					redOff();
					greenOn();

					currentPhase = 3;
					startNextWait();
				}
			}, yellowTime);
		}

		if (currentPhase == 3) {
			// Green lasts greenTime. Sequences of three or more phases show yellow next; the
			// two-phase one returns to red.
			lightWaitHandler.postDelayed(new Runnable() {
				public void run() {
					if (lightSequence.getNumberOfPhases() >= 3) {
						greenOff();
						redOff();
						yellowOn();
						currentPhase = 4;
					} else {
						setInitialState();
						currentPhase = 1;
					}
					startNextWait();
				}
			}, greenTime);
		}

		// The yellow after green also lasts yellowTime. With the default times one cycle takes 19
		// s for three phases, 21 s for four and 17 s for two.
		if (currentPhase == 4) {
			lightWaitHandler.postDelayed(new Runnable() {
				public void run() {
					setInitialState();

					currentPhase = 1;
					startNextWait();
				}
			}, yellowTime);
		}

	}

	/**
	 * Red alone in phase 1; used at start, on restart and at each cycle wrap.
	 */
	private void setInitialState() {
		// Start from the start of the cycle.
		currentPhase = 1;
		// On start the red is always on.
		this.yellowOff();
		this.greenOff();
		this.redOn();
	}

	protected void setTimeValues(Intent intent) {
		// Missing extras fall back to 7000, 2000 and 10000 ms.
		redTime = intent.getLongExtra("redTime", new Long("7000"));
		yellowTime = intent.getLongExtra("yellowTime", new Long("2000"));
		greenTime = intent.getLongExtra("greenTime", new Long("10000"));
	}

	private void saveTimeValues() {
		SharedPreferences preferences = getSharedPreferences("lightPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Keys match the intent extras. commit writes synchronously on the UI thread.
		editor.putLong("redTime", redTime);
		editor.putLong("yellowTime", yellowTime);
		editor.putLong("greenTime", greenTime);
		editor.commit();
	}

	private void saveLightSequence() {
		SharedPreferences preferences = getSharedPreferences("lightPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		// Stored as the enum ordinal, so reordering the LightSequence constants changes what saved
		// indexes mean.
		editor.putInt("light_sequence_index", this.lightSequence.ordinal());
		editor.commit();
	}

	private void setSequence(Intent intent) {
		// Get a list of possible sequences.
		LightSequence[] sequences = LightSequence.values();
		// See where the last chosen sequence is.
		int index = intent.getIntExtra("light_sequence_index", 0);
		// Set the chosen sequence as the current sequence.
		this.lightSequence = sequences[index];
	}

	public void redOff() {
		redImageView.setImageResource(R.drawable.off320);
	}

	public void redOn() {
		redImageView.setImageResource(R.drawable.red_on320);
	}

	public void yellowOff() {
		yellowImageView.setImageResource(R.drawable.off320);
	}

	public void yellowOn() {
		yellowImageView.setImageResource(R.drawable.yellow_on320);
	}

	public void greenOff() {
		greenImageView.setImageResource(R.drawable.off320);
	}

	public void greenOn() {
		greenImageView.setImageResource(R.drawable.green_on320);
	}

	/**
	 * Stops the light cycle when the activity finishes. Also returns the timing values to the
	 * calling activity.
	 */
	public void finish() {
		// Hands the current timings and sequence back as the result and removes pending steps so
		// no light change runs after finishing. If anything throws, a long toast is shown and the
		// activity stays open.
		Intent intent = new Intent();
		try {
			intent.putExtra("redTime", redTime);
			intent.putExtra("yellowTime", yellowTime);
			intent.putExtra("greenTime", greenTime);
			intent.putExtra("light_sequence_index", lightSequence.ordinal());
			setResult(RESULT_OK, intent);

			lightWaitHandler.removeCallbacksAndMessages(null);
			super.finish();
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, "Please be sure to enter a number into each field.", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Removes pending steps when the system destroys the activity without finish, e.g. on a
	 * configuration change, so no light change runs on the destroyed screen.
	 */
	protected void onDestroy() {
		lightWaitHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Keeps the timings and sequence, under the keys of the intent extras, for a screen that the
	 * system recreates.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("redTime", redTime);
		outState.putLong("yellowTime", yellowTime);
		outState.putLong("greenTime", greenTime);
		outState.putInt("light_sequence_index", lightSequence.ordinal());
	}

	/**
	 * Gives the time in seconds with one decimal for prefilling a dialog; a color matching no
	 * branch gives an empty string.
	 */
	public String getTimeInSeconds(LightColor lightColor) {
		// Resolve which color was clicked.
		String time = "";
		if (lightColor.equals(LightColor.RED)) {
			time = fromMillisToSeconds(redTime);
		} else if (lightColor.equals(LightColor.YELLOW)) {
			time = fromMillisToSeconds(yellowTime);
		} else if (lightColor.equals(LightColor.GREEN)) {
			time = fromMillisToSeconds(greenTime);
		}

		return time;
	}

	private String fromMillisToSeconds(long time) {
		BigDecimal millisAsBigDec = new BigDecimal(Long.toString(time));

		// Dividing by 1000 always terminates, so divide without a MathContext cannot throw. 2500
		// gives "2.5", 1234 gives "1.2" and 1250 gives "1.3" after half-up rounding.
		BigDecimal secondsAsBigDecimal = millisAsBigDec.divide(new BigDecimal("1000"));

		return secondsAsBigDecimal.setScale(1, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Returns the currently used light sequence.
	 * 
	 * @return
	 */
	public LightSequence getLightSequence() {
		return this.lightSequence;
	}

	private boolean isItOkToShowAnAd() {
		// Show the interstitial again if an hour has passed after the last showing, so as not to
		// spam ads.
		return this.loadAdShowTime() < (System.currentTimeMillis() - MINUTES_BETWEEN_ADS * 60 * 1000);
	}

	/**
	 * Gets the time of showing an ad from prefs.
	 * 
	 * @return The time when the ad was last shown.
	 */
	private long loadAdShowTime() {
		SharedPreferences preferences = this.getSharedPreferences("lightPreferences", MODE_PRIVATE);
		return preferences.getLong("adShowTime", 1000);
	}

	/**
	 * Saves time of showing an ad into prefs.
	 */
	private void saveAdShowTime() {
		SharedPreferences preferences = getSharedPreferences("lightPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong("adShowTime", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * An async task that handles cycling trough the lights for a three light system.
	 */
	private class CycleThroughLightsTask extends AsyncTask<Void, Integer, Void> {

		int currentPhase;

		public CycleThroughLightsTask(int currentPhase) {
			super();
			this.currentPhase = currentPhase;
		}

		public int getCurrentPhase() {
			return this.currentPhase;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			while (!this.isCancelled()) {
				// Check if current phase is 1 and that the task hasn't been
				// stopped in the meantime. If so, then wait the set time.
				if (currentPhase == 1 && !this.isCancelled()) {
					Thread thread = new Thread(waitTime(redTime));
					thread.run();
					// There are two options for phase 1.
					// In a four phase sequence there is a yellow phase next.
					// Otherwise the green phase comes next.
					if (lightSequence.getNumberOfPhases() == 4) {
						// Publish that the current phase has finished.
						publishProgress(1);
						// Go to the next phase.
						currentPhase = 2;
					} else {
						// Publish that the current phase has finished.
						publishProgress(2);
						// Go to the phase after the next one.
						currentPhase = 3;
					}
				}

				if (currentPhase == 2 && !this.isCancelled()) {
					Thread thread = new Thread(waitTime(yellowTime));
					thread.run();
					publishProgress(2);
					currentPhase = 3;
				}

				if (currentPhase == 3 && !this.isCancelled()) {
					Thread thread = new Thread(waitTime(greenTime));
					thread.run();
					// There are two options for phase 3.
					// In a sequence of three or more phases there is a yellow phase next.
					// Otherwise the cycle starts over.
					if (lightSequence.getNumberOfPhases() >= 3) {
						publishProgress(3);
						currentPhase = 4;
					} else {
						// In simple mode the light cycle ends.
						publishProgress(4);
						currentPhase = 1;
					}
				}

				if (currentPhase == 4 && !this.isCancelled()) {
					Thread thread = new Thread(waitTime(yellowTime));
					thread.run();
					publishProgress(4);
					currentPhase = 1;
				}

				if (this.isCancelled()) {
					break;
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... currentLightPhase) {
			currentPhase = currentLightPhase[0];

			if (currentPhase == 1) {
				// Phase 1 has ended and the yellow phase starts.
				yellowOn();
			} else if (currentPhase == 2) {
				// The green phase starts.
				yellowOff();
				redOff();
				greenOn();
			} else if (currentPhase == 3) {
				// The green phase has ended and the yellow phase starts.
				greenOff();
				redOff();
				yellowOn();
			} else if (currentPhase == 4) {
				// The cycle starts over from red.
				yellowOff();
				greenOff();
				redOn();
			}

		}

		/**
		 * Waits the time defined in the argument.
		 * 
		 * @param waitTime
		 *            Defines how many milliseconds to wait.
		 */
		private Runnable waitTime(final long waitTime) {
			return new Runnable() {
				public void run() {

					// Have the thread sleep as long as the input parameter
					// 'waitTime' says.
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						finish();
					}

				}
			};
		}

	}
}
