/*
 * Main menu activity that holds the red, yellow and green times in milliseconds and a light
 * sequence index. On create it loads them from the "lightPreferences" store. If saved values are
 * missing it takes the launch intent's extras, defaulting to 7000, 2000 and 10000 ms and index 0,
 * and saves them. Mode buttons pass the values as extras to a child activity under request code
 * 10. An OK result from that child replaces and saves the values. It also sets up an AppRate
 * prompt with a custom dialog.
 */
package fi.pelrinor.android.trali;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.tjeannin.apprate.AppRate;

public class TraLiActivity extends Activity {
	private static final int REQUEST_CODE = 10;

	private long redTime;
	private long yellowTime;
	private long greenTime;
	
	private int lightSequenceIndex;

	public void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Rate Traffic Lights")
				.setMessage( "If you enjoy using Traffic Lights, please take a moment to rate it. Thank you!")
				.setPositiveButton("Rate it!", null)
				.setNegativeButton("No thanks", null)
				.setNeutralButton("Remind me later", null);

		// The rating prompt waits for at least one day and three launches, and is not shown after
		// the app has crashed.
		AppRate appRate = new AppRate(this).setShowIfAppHasCrashed(false)
				.setMinDaysUntilPrompt(1).setMinLaunchesUntilPrompt(3)
				.setCustomDialog(builder);
		appRate.init();

		// Times and sequence are loaded separately, so either one can fall back to the intent
		// while the other comes from saved preferences.
		if(!loadSavedTimeValues()) {
			setTimeValues(getIntent());
		}
		
		if(!loadSavedSequence()) {
			setSequence(getIntent());
		}
	}
	
	/**
	 * Missing extras fall back to the defaults, and the values are written back at once. Later
	 * launches therefore find them in preferences.
	 */
	private void setTimeValues(Intent data) {
		redTime = data.getLongExtra("redTime", Long.valueOf("7000"));
		yellowTime = data.getLongExtra("yellowTime", Long.valueOf("2000"));
		greenTime = data.getLongExtra("greenTime", Long.valueOf("10000"));

		SharedPreferences preferences = getSharedPreferences("lightPreferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("redTime", redTime);
		editor.putLong("yellowTime", yellowTime);
		editor.putLong("greenTime", greenTime);
		// commit writes synchronously, so the values are stored before the next load reads them.
		editor.commit();
	}
	
	private void setSequence(Intent data) {
		lightSequenceIndex = data.getIntExtra("light_sequence_index", 0);
		
		SharedPreferences preferences = 
				getSharedPreferences("lightPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("light_sequence_index", lightSequenceIndex);
		editor.commit();
	}

	private boolean loadSavedTimeValues() {
		SharedPreferences preferences = getSharedPreferences("lightPreferences",
				Context.MODE_PRIVATE);
		// All three keys must be present. If any one is missing, all three times are taken again
		// from the intent. The getLong defaults are only reached when a key is absent, which this
		// check excludes.
		if (preferences.contains("redTime")
				&& preferences.contains("yellowTime")
				&& preferences.contains("greenTime")) {
			redTime = preferences.getLong("redTime", Long.valueOf("7000"));
			yellowTime = preferences.getLong("yellowTime", Long.valueOf("2000"));
			greenTime = preferences.getLong("greenTime", Long.valueOf("10000"));
			return true;
		} else {
			return false;
		}
	}
	
	private boolean loadSavedSequence() {
		SharedPreferences preferences = getSharedPreferences("lightPreferences",
				Context.MODE_PRIVATE);
		if (preferences.contains("light_sequence_index")) {
			lightSequenceIndex = preferences.getInt("light_sequence_index", 0);
			return true;
		} else {
			return false;
		}
	}

	public void onThreeLightsModeClick(View view) {
		Intent clickIntent = new Intent(view.getContext(),
				ThreeLightsActivity.class);
		clickIntent.putExtra("redTime", redTime);
		clickIntent.putExtra("yellowTime", yellowTime);
		clickIntent.putExtra("greenTime", greenTime);
		clickIntent.putExtra("light_sequence_index", lightSequenceIndex);

		// Both mode buttons use the same request code, so a result from either child is handled
		// the same way.
		startActivityForResult(clickIntent, REQUEST_CODE);
	}

	public void onOneLightModeClick(View view) {
		Intent clickIntent = new Intent(view.getContext(),
				OneLightActivity.class);
		clickIntent.putExtra("redTime", redTime);
		clickIntent.putExtra("yellowTime", yellowTime);
		clickIntent.putExtra("greenTime", greenTime);
		clickIntent.putExtra("light_sequence_index", lightSequenceIndex);
		
		startActivityForResult(clickIntent, REQUEST_CODE);
	}

	public void onExit(View view) {
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child, or any other request code, leaves the current times and sequence
		// unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
			setTimeValues(data);
			setSequence(data);
		}
	}
}
