/*
 * Shows a dialog whose layout and widgets are found by resource name at run time, fills up to two
 * spinners and two number pickers, and reports the user's choice through a DialogListener. The
 * constructor and setters only store values. onCreate runs when the dialog is first shown and
 * applies them, so a setter called after that does not change the widgets. Pressing the button
 * passes every value to ready and then dismisses the dialog; cancelling calls cancelled instead.
 */
package com.brasano.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Spinner;

public class CustomDialog extends AlertDialog {
	private String mLayoutname;
	private String[] mItemlist1, mItemlist2;
	private DialogListener mDialogListener;
	private Context mContext;
	
	private Spinner mSpinner1, mSpinner2;
	private NumberPicker mPicker1, mPicker2;
	
	/**
	 * Any bound, default or spinner position whose setter is never called stays 0.
	 */
	private int  picker1min, picker1max, picker1def, 
				picker2min, picker2max, picker2def, 
				spinner1val, spinner2val;

	public CustomDialog(Context context, String layoutname, DialogListener readyListener, String[] spinnertext1, String[] spinnertext2) {
		// The Holo light dialog theme is applied whatever theme the caller's context uses.
		super(context, android.R.style.Theme_Holo_Light_Dialog);
		mContext = context;
		mLayoutname = layoutname;
		mDialogListener = readyListener;
		mItemlist1 = spinnertext1;
		mItemlist2 = spinnertext2;
	}

	public void setPicker1Min(int min) {
		picker1min = min;
	}
	
	public void setPicker1Max(int max) {
		picker1max = max;
	}
	
	public void setPicker2Min(int min) {
		picker2min = min;
	}
	
	public void setPicker2Max(int max) {
		picker2max = max;
	}
	
	public void setPicker1Default(int def) {
		picker1def = def;
	}
	
	public void setPicker2Default(int def) {
		picker2def = def;
	}
	

	public void setSpinner1Value(int pos) {
		spinner1val = pos;
	}
	
	public void setSpinner2Value(int pos) {
		spinner2val = pos;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("CustomLayout", mLayoutname);
		
		// Get IDs for objects defined in our layout
		String packageName = mContext.getPackageName();
		// getIdentifier returns 0 when the package has no resource of that name and type, and the
		// >0 checks below rely on this. The widget names spinner1, spinner2, numberPicker1,
		// numberPicker2 and button are fixed, so any layout used here must give those ids to the
		// widgets it has.
		int dialog_layout = mContext.getResources().getIdentifier(mLayoutname, "layout", packageName);
		Log.i("CustomLayout", "dialog_layout: " + dialog_layout);
		
		int dialog_spinner1Id, 
			dialog_spinner2Id, 
			numberPicker1Id, 
			numberPicker2Id, 
			buttonId;
		
		dialog_spinner1Id = mContext.getResources().getIdentifier("spinner1", "id", packageName);
		Log.i("CustomLayout", "dialog_spinner1Id:" + dialog_spinner1Id);
		
		dialog_spinner2Id = mContext.getResources().getIdentifier("spinner2", "id", packageName);
		Log.i("CustomLayout", "dialog_spinner2Id:" + dialog_spinner2Id);
		
		numberPicker1Id = mContext.getResources().getIdentifier("numberPicker1", "id", packageName);
		Log.i("CustomLayout", "numberPicker1Id:" + numberPicker1Id);

		numberPicker2Id = mContext.getResources().getIdentifier("numberPicker2", "id", packageName);
		Log.i("CustomLayout", "numberPicker2Id:" + numberPicker2Id);

		buttonId = mContext.getResources().getIdentifier("button", "id", packageName);
		Log.i("CustomLayout", "buttonId:" + buttonId);
		
		// The layout must be inflated before findViewById below can find any widget.
		setContentView(dialog_layout);
		
		// Setup the spinners and number pickers
		if (dialog_spinner1Id>0){
			mSpinner1 = (Spinner)findViewById(dialog_spinner1Id);
			if (mSpinner1 != null){
				Log.i("CustomLayout", "Found spinner 1");
				// With a null or empty list no adapter is set, so the spinner keeps whatever
				// adapter it already had.
				if (mItemlist1!=null && mItemlist1.length>0){
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext,
							android.R.layout.simple_dropdown_item_1line, mItemlist1);
					mSpinner1.setAdapter(adapter);
				}
				// The selection is a zero-based position in the item list.
				mSpinner1.setSelection(spinner1val);
			} else {
				Log.i("CustomLayout", "Spinner 1 not found (Do you need this?) ");
			}
		}
		
		if (dialog_spinner2Id>0){
			mSpinner2 = (Spinner)findViewById(dialog_spinner2Id);
			if (mSpinner2 != null){
				Log.i("CustomLayout", "Found spinner 2");
				if (mItemlist2!=null && mItemlist2.length>0){
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mContext,
							android.R.layout.simple_dropdown_item_1line, mItemlist2);
					mSpinner2.setAdapter(adapter);
				}
				mSpinner2.setSelection(spinner2val);
			} else {
				Log.i("CustomLayout", "Spinner 2 not found (Do you need this?) ");
			}
		}

		if (numberPicker1Id>0){
			mPicker1 = (NumberPicker)findViewById(numberPicker1Id);
			Log.i("CustomLayout", "Found number picker 1");
		}

		if (numberPicker2Id>0){
			mPicker2 = (NumberPicker)findViewById(numberPicker2Id);
			Log.i("CustomLayout", "Found number picker 2");
		}

		
		if (mPicker1 != null){
			// Min is set before max and the default last, so the range exists before the value is
			// placed in it. If no setters were called, all three are 0.
			mPicker1.setMinValue(picker1min);
			mPicker1.setMaxValue(picker1max);
			mPicker1.setValue(picker1def);
		}
		
		if (mPicker2 != null){
			mPicker2.setMinValue(picker2min);
			mPicker2.setMaxValue(picker2max);
			mPicker2.setValue(picker2def);
		}
		
		// Configure the button
		Button buttonOK = (Button) findViewById(buttonId);
		
		buttonOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String spinnerVal1 = "";
				String spinnerVal2 = "";
				int pickerVal1 = 0;
				int pickerVal2 = 0;

				// Get the objects from the dialog
				if (mSpinner1 != null) {
					// getSelectedItem returns null when the spinner has no adapter or no items,
					// and String.valueOf then yields the text "null", not an empty string.
					spinnerVal1 = String.valueOf(mSpinner1.getSelectedItem());
				}
				
				if (mSpinner2 != null) {
					spinnerVal2 = String.valueOf(mSpinner2.getSelectedItem());
				}
				
				if (mPicker1 != null) {
					// Clearing focus makes the picker take in a number the user typed into its
					// text field, so getValue does not return the value from before that edit.
					mPicker1.clearFocus();
					pickerVal1 = mPicker1.getValue();
				}
				
				if (mPicker2 != null) {
					mPicker2.clearFocus();
					pickerVal2 = mPicker2.getValue();
				}
					
				// Call our callback now the user has chosen
				mDialogListener.ready(spinnerVal1, spinnerVal2, pickerVal1, pickerVal2);
				// Dismissing after ready does not trigger the cancel listener, so pressing the
				// button never also reports cancelled.
				dismiss();
			}
		});
		
		// Back key or a touch outside the dialog: tell the caller nothing was chosen
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialogListener.cancelled();
			}
		});
		
		Log.i("CustomLayout", "End of onCreate");
	}
}
