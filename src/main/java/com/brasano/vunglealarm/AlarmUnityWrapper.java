/*
 * A Unity player activity extended with public methods that store values in the "Epicwin" shared
 * preferences, schedule and cancel alarms through one AlarmReceiver instance, report the app's
 * version, share to Google+ and back up the game's database file. AlarmReceiver.cancelAlarm reads
 * back the database location saved here to find pending alarms. The version-check helpers pair a
 * stored timestamp with a stored remote version number. Messages for the user go through DoToast,
 * which posts the toast to the UI thread.
 */
package com.brasano.vunglealarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmUnityWrapper extends UnityPlayerActivity {

	/**
	 * This instance only holds the scheduling methods. Those methods use the context passed to
	 * them, so the instance does not need to be registered as a receiver.
	 */
	private AlarmReceiver alarm = new AlarmReceiver();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setDatabaseLocation(String location) {
		//Save the database location where Unity can find it
		SharedPreferences settings = getApplicationContext().getSharedPreferences("Epicwin", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("DatabaseLocation", location);
		// commit writes synchronously, so the path is on disk before a later cancelAlarm reads it.
		editor.commit();
		
		Log.i("Quest", "Setting DatabaseLocation to: " + location);
	}

    // Stores the time of the last version check
	public void saveLastVersionCheckDate() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("Epicwin", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The value stored is epoch milliseconds, which isITTimeToVersionCheck compares with the
		// current time.
		long currentTime = System.currentTimeMillis();
		editor.putLong("LastVersionCheckDate", currentTime);
		if (editor.commit()) {
			Log.i("Quest", "Set LastVersionCheckDate to: " + currentTime);
		} else {
			Log.i("Quest", "Failed to set LastVersionCheckDate to: " + currentTime);
		}
		
	}

	// Returns true when more than a minute has passed since the last version check
	// (a stored value of -1 means no check has run before)
	public boolean isITTimeToVersionCheck() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("Epicwin", MODE_PRIVATE);
		// The default of -1 makes the difference below equal to the current time plus one, far
		// above the interval, so the first run always checks. For example, a check 30 seconds ago
		// gives 30000, which is not above 60000, so the result is false.
		long lastVersionCheckDate = settings.getLong("LastVersionCheckDate", -1);
		
		Log.i("Quest", "lastVersionCheckDate: " + lastVersionCheckDate);
		// Check whether it is time to check the version number
		long minimumInterval = 60000L;
		
		if ((System.currentTimeMillis() - lastVersionCheckDate) > minimumInterval){
			return true;
		} else {
			return false;
		}
	}

	public void test(int i) {
		Log.i("Quest", "testafdsfsdafsdf");		
	}

	public void saveLatestVersionFromParse(int versionInParse) {
		Log.i("Quest", "before getting settings." + versionInParse);
		SharedPreferences settings = getApplicationContext().getSharedPreferences("Epicwin", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("VersionInParse", versionInParse);
		if (editor.commit()) {
			Log.i("Quest", "Set VersionInParse to: " + versionInParse);
		} else {
			Log.i("Quest", "Failed to set VersionInParse to: " + versionInParse);
		}
	}

	public int getStoredParseVersion() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences("Epicwin", MODE_PRIVATE);
		// -1 means no version has been saved yet.
		return settings.getInt("VersionInParse", -1);
	}

	public void setAlarm(int year, int month, int day, int hr, int min, String taskname, int questId) {
		try { 
			// repeat is always false here. Any exception is shown as a toast with its message
			// instead of reaching the caller.
			alarm.setAlarm(getApplicationContext(), year, month, day, hr, min, taskname, questId, false);
			// month is zero-based as in Calendar, so the logged month is one less than the
			// calendar month.
			Log.i("Quest", (year + " "+ month + " "+day + " "+hr + " " + min + " "+taskname + " " + questId));
			
		} catch (Exception ex) { 
			DoToast(ex.getMessage());
		}
	}
	
	public void setAlarmRepeat() {
		Log.i("Quest", "Setting repeat alarm for daily reminder.");
		
		alarm.setAlarmRepeat(getApplicationContext());
	}

	public void cancelAlarm(int questId, String taskname) {
		alarm.cancelAlarm(getApplicationContext(), questId, taskname);
	}

	public void DoToast(final String message){
		// A toast must be shown on the UI thread, so callers on other threads go through
		// runOnUiThread. The local class holds the message until the posted run executes.
		class Toaster implements Runnable {
		    String mMessage;
		    
		    public Toaster (String message){
		    	this.mMessage = message;
		    }
			public void run() {
				Toast.makeText(AlarmUnityWrapper.this, this.mMessage, Toast.LENGTH_LONG).show();
			}
		}
				
		runOnUiThread(new Toaster(message));
	}
	
	public int getVersionCode(){
		PackageManager manager = this.getPackageManager();
	    PackageInfo info = null;
		try {
			// Looks up this app's own package. On failure info stays null and the fallback below
			// is returned.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info!=null? info.versionCode : -1; //Prevents potential for null pointer exception and return -1 if that happens
	}
	
	public String getVersionName(){
		PackageManager manager = this.getPackageManager();
	    PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info!=null? info.versionName : "0"; //Prevents potential for null pointer exception and return 0 if that happens

	}
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    public void ShareToGooglePlus(String text, String url){
    	 Intent shareIntent = new PlusShare.Builder(this)
         .setText(text)
         .setType("text/plain")
         .setContentUrl(Uri.parse(url))  
         .getIntent();
    
    	 // Opens the share screen that PlusShare built from the given text and link.
    	 startActivityForResult(shareIntent, 0);
    }
    
    public void backup() {
    	
    	// The input and output paths point to the same fixed folder under external storage.
    	String inputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.supermono.epicwin/files/";
    	String inputFile = "db.dat";
    	String outputPath = inputPath;
    	// The yyyyMMddHHmmss pattern gives a 14-digit timestamp, so backups made in different
    	// seconds get different names and none of them overwrites db.dat.
    	String outputFile = "db" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".dat";
    	
		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath);
			// Only the folder is created. If db.dat itself is absent, opening it throws
			// FileNotFoundException and the failure toast is shown.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			InputStream in = new FileInputStream(inputPath+inputFile);
			try {
				OutputStream out = new FileOutputStream(outputPath+outputFile);
				try {
					// Copy the bits from input stream to output stream
					byte[] buf = new byte[1024];
					int len;
					// Copies up to 1024 bytes per pass and writes only the len bytes actually
					// read, until read returns -1 at the end of the file.
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
				} finally {
					// The streams are closed whether the copy succeeds or fails.
					out.close();
				}
			} finally {
				in.close();
			}
			DoToast("Finished backup. You can check using a file explorer.");
		} catch (FileNotFoundException e) {
			// Both catch branches show the same message. The success toast appears only when the
			// copy and both closes finish without error.
			DoToast("Failed to back up!");
		} catch (Exception e) {
			DoToast("Failed to back up!");
		}
    }
}
