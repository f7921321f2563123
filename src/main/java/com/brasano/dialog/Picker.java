/*
 * Builds a single-choice list dialog once in the constructor and shows it when asked. checkedItem
 * marks the preselected row, with -1 for none. clickListener receives the index of the tapped row,
 * and the dialog stays open until it is dismissed.
 */
package com.brasano.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Picker {
	
	private AlertDialog dialog;
	
	public Picker(Context context, 
				  String title, 
				  String[] singleChoiceItems, 
				  int checkedItem, 
				  DialogInterface.OnClickListener clickListener){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		
		builder.setSingleChoiceItems(
				singleChoiceItems, 
				checkedItem, 
				clickListener);
		
		dialog = builder.create();
	}
	
	public void show (){
		dialog.show();
	}
}
