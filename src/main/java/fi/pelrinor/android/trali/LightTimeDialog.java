package fi.pelrinor.android.trali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * A dialog for setting the light time of a single color.
 */
@SuppressLint("ShowToast")
public class LightTimeDialog extends Dialog {

	private LightActivity parent;
	
	private LightColor lightColor;

	private EditText timeField;

	private Toast invalidNumberToast;
	
	/**
	 * The title comes from the color's string resource, and the color is kept so the parent knows
	 * which time to replace.
	 */
	protected LightTimeDialog(LightActivity context, boolean cancelable, LightColor color, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		// Set the dialog's title on creation.
		this.setTitle(color.getLightTimeTextResource());
		
		this.parent = context;
		
		this.lightColor = color;
		
		// Runs on show, after onCreate has found timeField. Selecting all lets the first keystroke
		// replace the prefilled value.
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// When the dialog is shown, make the keyboard show as well.
				InputMethodManager mgr = (InputMethodManager) parent.getSystemService(Activity.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(timeField, InputMethodManager.SHOW_IMPLICIT);
				// Also select all the text in the time field.
				timeField.selectAll();
			}
		});
		
	}
	

	public LightColor getLightColor() {
		return this.lightColor;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the main layout of the dialog.
		LinearLayout lightTimeDialogLayout = (LinearLayout) LayoutInflater.from(this.parent).inflate(
				R.layout.light_time_dialog, null);
		// Set the content view so that it's be possible to find views using findViewById.
		this.setContentView(lightTimeDialogLayout);
		
		// The EditText in which to input a light time.
		this.timeField = (EditText) findViewById(R.id.timeField);
		// Set the initial value to what the time currently is.
		this.timeField.setText(parent.getTimeInSeconds(this.lightColor));
		
		this.invalidNumberToast = Toast.makeText(this.parent, parent.getResources().getString(R.string.invalid_number_toast_text), Toast.LENGTH_SHORT);
	}
	
	/**
	 * Raw text, possibly empty or non-numeric; the caller parses it and handles failure.
	 */
	public String getInputtedTime() {
		return this.timeField.getText().toString();
	}
	
	public void showInvalidNumberToast() {
		this.invalidNumberToast.show();
	}
}
