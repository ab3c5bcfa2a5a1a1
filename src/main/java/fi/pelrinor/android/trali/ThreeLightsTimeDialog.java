/*
 * Dialog for editing the red, yellow and green times together. It fills one text field per color
 * with the parent activity's current time in seconds. It exposes each field's raw text, plus a
 * reusable toast for rejected input. On show, it opens the soft keyboard on the red field with
 * that field's text selected.
 */
package fi.pelrinor.android.trali;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class ThreeLightsTimeDialog extends Dialog {
	private EditText redLightTimeField;
	private EditText yellowLightTimeField;
	private EditText greenLightTimeField;
	private LightActivity parent;
	private Toast invalidNumberToast;

	protected ThreeLightsTimeDialog(LightActivity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		parent = context;
		this.setTitle(parent.getResources().getString(
				R.string.adjust_timings_header));
		// onShow fires after onCreate has filled the fields. Selecting the red field's whole text
		// means the first keystroke replaces the old value.
		setOnShowListener(new OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) parent
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(redLightTimeField,
						InputMethodManager.SHOW_IMPLICIT);
				redLightTimeField.selectAll();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing null as the root inflates the layout unattached; setContentView then installs
		// it.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(parent)
				.inflate(R.layout.light_settings, null);
		this.setContentView(layout);
		redLightTimeField = (EditText) findViewById(R.id.redTimeField);
		yellowLightTimeField = (EditText) findViewById(R.id.yellowTimeField);
		greenLightTimeField = (EditText) findViewById(R.id.greenTimeField);
		redLightTimeField.setText(parent.getTimeInSeconds(LightColor.RED));
		yellowLightTimeField
				.setText(parent.getTimeInSeconds(LightColor.YELLOW));
		greenLightTimeField.setText(parent.getTimeInSeconds(LightColor.GREEN));
		// The toast is built once here and reused by showInvalidNumberToast, so that method needs
		// onCreate to have run first.
		invalidNumberToast = Toast.makeText(parent,
				"Please be sure to enter a number into each field.",
				Toast.LENGTH_LONG);
	}
	
	/**
	 * Returns the unparsed field text, which may be empty or not numeric; any color other than RED
	 * or YELLOW reads the green field. The fields exist only after onCreate.
	 */
	public String getInputtedTime(LightColor color) {
		EditText timeField =
		color.equals(LightColor.RED) ? redLightTimeField :
		color.equals(LightColor.YELLOW) ? yellowLightTimeField : 
			greenLightTimeField;

		return timeField.getText().toString();
	}
	
	public void showInvalidNumberToast() {
		invalidNumberToast.show();
	}
}
