/*
 * Builds a titled question dialog with a positive and a negative button once, in the constructor,
 * so show can be called again on the same instance. Each listener runs when its own button is
 * pressed, and the dialog then closes.
 */
package com.brasano.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class QuestionDialog {
	
	private AlertDialog dialog;
	
	public QuestionDialog(Context context, 
						  String title, 
						  String question,
						  DialogInterface.OnClickListener positiveListener,
						  String positiveText,
						  DialogInterface.OnClickListener negativeListener,
						  String negText){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title)
			   .setMessage(question)
			   .setPositiveButton(positiveText, positiveListener)
			   .setNegativeButton(negText, negativeListener);
		
		dialog = builder.create();
	}
	
	
	public void show (){
		dialog.show();
	}
}
