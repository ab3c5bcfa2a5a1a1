/*
 * Shows the three-light screen and lets the user tap a light to open a timing dialog for it. It
 * also turns a stored millisecond time into a seconds string for that dialog. The image view
 * fields and the red, yellow and green times are inherited from LightActivity.
 */
package fi.pelrinor.android.trali;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ThreeLightsActivity extends LightActivity {
	private static final int MENU1 = Menu.FIRST;
	private static final int MENU2 = Menu.FIRST + 1;
	private static final int REQUEST_CODE = 20;

	public void onCreate(Bundle savedInstanceState) {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.three_lights);
		
		// The three image views are looked up before super.onCreate runs, so the inherited fields
		// are already set when the parent's onCreate executes.
		redImageView = (ImageView) findViewById(R.id.red_light);
		yellowImageView = (ImageView) findViewById(R.id.yellow_light);
		greenImageView = (ImageView) findViewById(R.id.green_light);
		
		super.onCreate(savedInstanceState);
	}

	public void onRedLightClick(View view) {
		showEditDialog(LightColor.RED);
	}

	public void onYellowLightClick(View view) {
		showEditDialog(LightColor.YELLOW);
	}

	public void onGreenLightClick(View view) {
		showEditDialog(LightColor.GREEN);
	}

	private void showEditDialog(LightColor clickedColor) {
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		};
		
		// A new dialog is built on every tap and stored in the inherited field, replacing any
		// earlier one.
		oneLightTimeDialog = new LightTimeDialog(this, true, clickedColor, onCancelListener);
		
		oneLightTimeDialog.show();
	}

	/**
	 * Returns an empty string for any color other than the three handled here.
	 */
	public String getTimeInSeconds(LightColor color) {
		return color.equals(LightColor.RED) ? fromMillisToSeconds(redTime) :
			   color.equals(LightColor.YELLOW) ? fromMillisToSeconds(yellowTime) :
			   color.equals(LightColor.GREEN) ? fromMillisToSeconds(greenTime) : ""; 
	}

	/**
	 * Dividing by 1000 always terminates, and HALF_UP to one decimal gives results such as 7000 ->
	 * "7.0" and 1250 -> 1.25 -> "1.3". toPlainString keeps the output free of exponent notation.
	 */
	private String fromMillisToSeconds(long millis) {
		BigDecimal millisAsBigDec = new BigDecimal(Long.toString(millis));
		BigDecimal secondsAsBigDecimal = millisAsBigDec.divide(new BigDecimal(
				"1000"));
		return secondsAsBigDecimal.setScale(1, RoundingMode.HALF_UP)
				.toPlainString();
	}
}
