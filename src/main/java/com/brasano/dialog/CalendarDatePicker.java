/*
 * Wraps the platform date dialog so it opens on the calendar view with the spinners hidden. Its
 * getters read the date straight from the inner DatePicker, so they show the current selection
 * even before the user sets a date.
 */
package com.brasano.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

public class CalendarDatePicker extends DatePickerDialog {


	public CalendarDatePicker(Context context, OnDateSetListener callBack, int year,	int monthOfYear, int dayOfMonth) {
		
		super(context, callBack, year, monthOfYear, dayOfMonth);
		
		// Show the calendar view instead of the spinners
		DatePicker dp = super.getDatePicker();
  		dp.setCalendarViewShown(true);
  		dp.setSpinnersShown(false);
	}

	
	public int getYear () {
		return super.getDatePicker().getYear();	
	}
  
	
	public int getMonthOfYear () {
		// The month is zero-based, as in DatePicker and Calendar.MONTH, so March returns 2.
		return super.getDatePicker().getMonth();	
	}
	
	
	public int getDayOfMonth() {
		return super.getDatePicker().getDayOfMonth();
	}	
}
