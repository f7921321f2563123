/*
 * Schedules one-off alarms for quests and one daily reminder through AlarmManager. Each alarm is a
 * broadcast back to this receiver that carries the notification text in the "Taskname" extra. When
 * such a broadcast arrives, onReceive hands the same intent to AlarmService under a wake lock,
 * which the service releases when it is done. Setting any alarm enables BootReceiver, while
 * cancelling one disables it only after the game's database shows no other pending alarms.
 */
package com.brasano.vunglealarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

public class AlarmReceiver extends WakefulBroadcastReceiver {
	/**
	 * The field is static, so every instance shares it. Whichever method runs first fills it, and
	 * each method checks it for null before use.
	 */
	private static AlarmManager alarmMgr;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Setting the component on the incoming intent keeps its extras, so the Taskname given
		// when the alarm was scheduled reaches AlarmService.
		ComponentName comp = new ComponentName(context.getPackageName(),AlarmService.class.getName());
			
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
	}
	
	@SuppressLint("NewApi")
	public void setAlarm(Context context, int year, int month, int day, int hr, int min, String taskname, int questid, boolean repeat) {
		
		if (alarmMgr == null){
			alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("Taskname", taskname);
		intent.putExtras(bundle);
		Log.i("Alarm", "Taskname in set alarm bundle" + intent.getExtras().getString("Taskname"));
		// questid is the request code, so each quest gets its own PendingIntent. Scheduling again
		// with the same id cancels the old PendingIntent through FLAG_CANCEL_CURRENT, and the new
		// time takes the place of the earlier one.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, questid, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Log.i("Alarm", "Questid = " + questid); 
		
		Calendar calendar = Calendar.getInstance();
		
		// The calendar starts at now, and the date, hour and minute are then overwritten, which
		// gives the target time in the device's time zone. month is zero-based as in Calendar, so
		// 0 is January. If the result is already in the past, AlarmManager fires the alarm at
		// once.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hr);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, 0);
		// setExact is only available from API 19
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
		} else {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
		}
		
		// Enable {@code BootReceiver} to start AlarmReceivers
        // on reboot.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // DONT_KILL_APP keeps the running app process alive while the component's state changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
	}
	
    @SuppressLint("NewApi")
	public void setAlarmRepeat(Context context) {
		if (alarmMgr == null){
			alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("Taskname", "It's time to plan your day!");
		intent.putExtras(bundle);
		
		// The fixed request code -1000 gives the daily reminder a PendingIntent separate from
		// quest alarms, as long as no quest uses -1000 as its id. Calling this method again
		// replaces the reminder instead of adding a second one.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, -1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// Get the current date
		Calendar calendar = Calendar.getInstance();
		
		// Worked case: at 14:30 the first reminder is tomorrow at 9:00:00, and at 8:15 it is today
		// at 9:00:00. Any time from 9:00 onward also moves to tomorrow, because the test is >=.
		if (calendar.get(Calendar.HOUR_OF_DAY)>=9){
			// If we are past 9am, then first broadcast will be tomorrow
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// Set time to 9am
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		// setRepeating below fires every INTERVAL_DAY from this time. From KitKat on, repeating
		// alarms are inexact, so AlarmService checks the hour again when one arrives.
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		
		// Repeat once a day
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, alarmIntent);

        // Enable {@code BootReceiver} to start AlarmReceivers
        // on reboot.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    
    public void cancelAlarm(Context context, int questId, String taskname) {
        // If the alarm has been set, cancel it.
    	Intent intent = new Intent(context, AlarmReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("Taskname", taskname);
		intent.putExtras(bundle);
        // The request code and the intent's target class identify the alarm to cancel. Extras play
        // no part in PendingIntent matching, so taskname need not equal the one used when the
        // alarm was set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, questId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        if (alarmMgr == null) {
            alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
        
        alarmMgr.cancel(alarmIntent);

        // Disable {@code BootReceiver} only when no other unfinished task in the game's database
        // has an alarm, so that a reboot still sets those alarms again.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // The database path comes from the "Epicwin" preferences written by
        // AlarmUnityWrapper.setDatabaseLocation, with BootReceiver's default used when none is
        // stored.
        String databasePath = context.getSharedPreferences("Epicwin", Context.MODE_PRIVATE).getString("DatabaseLocation", BootReceiver.DATABASE_DEFAULT);
        boolean otherAlarms = false;
        // If the file does not exist, no other alarms are assumed and BootReceiver is disabled.
        if (new File(databasePath).exists()) {
            DatabaseHelper dbHelper = new DatabaseHelper(context, databasePath);
            // Counts unfinished tasks that still have an alarm and belong to another quest,
            // leaving out the quest being cancelled whether or not its row is already updated. For
            // example, with quests 3 and 7 pending, cancelling 3 finds 7, so BootReceiver stays
            // enabled.
            Cursor cursor = dbHelper.getReadableDatabase().query("Task", new String[] {"Quest_Id"},
                    "Complete = 0 and HasAlarm = 1 and Quest_Id != ?", new String[] {Integer.toString(questId)}, null, null, null);
            otherAlarms = cursor.getCount() > 0;
            cursor.close();
            dbHelper.close();
        }
        if (!otherAlarms) {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
