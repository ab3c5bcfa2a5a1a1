package fi.pelrinor.android.trali;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * A dialog to be shown when selecting a sequence for the currently shown light system.
 */
@SuppressLint("ShowToast")
public class LightSequenceDialog extends Dialog {

	private LightActivity parent;

	private RadioButton americanButton, europeanButton, simpleButton;

	private Toast invalidNumberToast;

	/**
	 * Keeps the activity to read the current sequence when the views are created.
	 */
	protected LightSequenceDialog(LightActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		this.setTitle(context.getResources().getString(R.string.sequence_title));
		this.parent = context;
	}

	/**
	 * The radio buttons exist only after this runs. The one matching the current sequence is
	 * checked, so the dialog opens on the active choice.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the main layout of the dialog.
		LinearLayout sequenceDialogLayout = (LinearLayout) LayoutInflater.from(this.parent).inflate(
				R.layout.sequence_dialog, null);
		// Set the content view so that it's be possible to find views using
		// findViewById.
		this.setContentView(sequenceDialogLayout);
		
		// The button for the American sequence.
		this.americanButton = (RadioButton) findViewById(R.id.american_sequence_radio);
		// The button for the European sequence.
		this.europeanButton = (RadioButton) findViewById(R.id.european_sequence_radio);
		// The button for the two light simple sequence.
		this.simpleButton = (RadioButton) findViewById(R.id.simple_sequence_radio);
		
		// Find out the current traffic light sequence.
		LightSequence sequence = this.parent.getLightSequence();
		// Set the corresponding radio button in a checked state.
		if (LightSequence.AMERICAN.equals(sequence)) {
			this.americanButton.setChecked(true);
		} else if (LightSequence.EUROPEAN.equals(sequence)) {
			this.europeanButton.setChecked(true);
		} else if (LightSequence.SIMPLE.equals(sequence)) {
			this.simpleButton.setChecked(true);
		}
	}
	
	/**
	 * Must be called after onCreate. American and European are tested first; anything else,
	 * including no checked button, counts as SIMPLE.
	 */
	public LightSequence getChosenLightSequence() {
		// Determine the light cycle sequence that was chosen.
		LightSequence sequence;
		if (this.americanButton.isChecked()) {
			sequence = LightSequence.AMERICAN;
		} else if (this.europeanButton.isChecked()) {
			sequence = LightSequence.EUROPEAN;
		} else {
			sequence = LightSequence.SIMPLE;
		}
		
		return sequence;
	}
	
	public void showInvalidNumberToast() {
		this.invalidNumberToast.show();
	}
}
