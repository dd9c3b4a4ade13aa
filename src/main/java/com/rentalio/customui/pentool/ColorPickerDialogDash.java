package com.rentalio.customui.pentool;

/**
 * The pen's colour picker; its host hears the colour chosen (and whether it was for the pen) and
 * that the picker closed.
 */
public class ColorPickerDialogDash {

	public interface OnColorSelectedListener {
		void onColorSelected(int color, boolean isPentool);

		void onDismiss();
	}
}
