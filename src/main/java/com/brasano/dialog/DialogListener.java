package com.brasano.dialog;

//Callback for getting a response back from the dialog
public interface DialogListener {
	/**
	 * Spinner values are empty strings and picker values 0 when that widget is not in the layout.
	 */
	void ready (String spinnerVal1, String spinnerVal2, int pickerVal1, int pickerVal2);
	void cancelled ();
}
