package com.brasano.locale;

import java.text.DateFormat;
import java.util.Date;

public class LocaleManager {

	// Formats a time in milliseconds as a short date in the default locale
	public static String getShortDateStringForLocale(String datein){
		// Throws NumberFormatException if datein is not a whole number of milliseconds.
		Date date = new Date(Long.parseLong(datein));
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		return dateFormat.format(date);
	}
}
