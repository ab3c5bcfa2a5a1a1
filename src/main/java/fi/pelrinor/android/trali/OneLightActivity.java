package fi.pelrinor.android.trali;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One ImageView stands for all three colors, so the image set last is shown. The parent always
 * calls the on method after the off methods, which leaves the lit color visible.
 */
public class OneLightActivity extends LightActivity {
	// The id's of menu items.
	private static final int MENU1 = Menu.FIRST;
	private static final int MENU2 = Menu.FIRST + 1;
	
	private static final int REQUEST_CODE = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout and views are set before super.onCreate because the parent lights red during its
		// onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Set the correct layout xml file to use as the main layout.
		setContentView(R.layout.one_light);

		// The single light stands in for all three colors.
		redImageView = (ImageView) findViewById(R.id.light);
		yellowImageView = (ImageView) findViewById(R.id.light);
		greenImageView = (ImageView) findViewById(R.id.light);

		super.onCreate(savedInstanceState);
	}

	/**
	 * Handling single clicks on the light.
	 * @param view
	 */
	public void onLightClick(View view) {
		// A tap opens the dialog for all three times, since a single light has no per-color
		// target.
		this.gotoLightSettings();
	}
	
	/**
	 * Converts a string that represents a time in seconds to a long that represents the time in
	 * milliseconds.
	 * @param seconds The time in seconds as a string.
	 * @return The time in milliseconds as a Long.
	 */
	public Long fromSecondsToMillis(String seconds) {
		BigDecimal toMillis = new BigDecimal(seconds);
		
		// Change seconds to millis.
		toMillis = toMillis.multiply(new BigDecimal("1000"));
		
		// Round the value to a whole number.
		toMillis = toMillis.setScale(0, RoundingMode.HALF_UP);
		
		return new Long(toMillis.toString());
	}
	
	/**
	 * An OK result updates the times here without saving them to preferences.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (REQUEST_CODE): {
			if (resultCode == Activity.RESULT_OK) {
				setTimeValues(data);
			}
			break;
		}
		}
	}

	/**
	 * Same conversion as the parent, e.g. 7000 ms gives "7.0".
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
		
		BigDecimal secondsAsBigDecimal = millisAsBigDec.divide(new BigDecimal("1000"));
		
		return secondsAsBigDecimal.setScale(1, RoundingMode.HALF_UP).toPlainString();
	}
}
