/*
 * Rebuilds task alarms after the device boots or its clock or time zone changes. onReceive reads
 * the database path from the "Epicwin" preferences and opens that database through DatabaseHelper.
 * getAllTasks, with cursorToTask, then turns every incomplete task that has an alarm into a Task.
 * Each task's due date and minute-of-day are combined in GMT, converted to the device's zone and
 * handed to AlarmReceiver.setAlarm. readableDatabaseOpen must run before getAllTasks, and
 * databaseClose ends the pass.
 */
package com.brasano.vunglealarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

public class BootReceiver extends BroadcastReceiver
{
 	/**
 	 * Resolved once when the class loads. The "DatabaseLocation" preference overrides this, so the
 	 * default applies only when the user never picked a path.
 	 */
 	static final String DATABASE_DEFAULT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.supermono.epicwin/files/" + "db.dat";

    private DatabaseHelper dbHelper;
    private SQLiteDatabase readableDatabase;
    private SQLiteDatabase writableDatabase;
	AlarmReceiver alarm = new AlarmReceiver();
    /**
     * Projection for the Task query; cursorToTask looks up each column by name, so any column it
     * reads must be listed here.
     */
    private String[] allColumns = {
    		"Quest_Id",
    		"DueDate",
    		"Epicness",
    		"QuestType",
    		"RepeatFreq",
    		"Description",
    		"Complete",
    		"PositionIndex",
    		"RepeatFreqAux",
    		"DueTime",
    		"HasAlarm",
    		"ModifiedTime",
    		"UID",
    		"HREF",
    		"ETAG",
    		"CalendarID",
    		"AuxTime1",
    		"AuxTime2"
    		};
    
    // Open the database when a fresh telephone boot
    // Iterate through the table, and retrieves quest with reminder
    // Access Reminder class and recreate the alarm
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Log.i("Alarm", "Entering onReceive of BootReceiver");
    	// Sets the database handler
		SharedPreferences settings = context.getSharedPreferences("Epicwin", Context.MODE_PRIVATE);
		//Get the user's selected path for the database
		String databasePath = settings.getString("DatabaseLocation", DATABASE_DEFAULT);
		Log.i("Quest", "Database path in preferences: " + databasePath);
		// A new helper is built for every broadcast, even one whose action is ignored below.
		dbHelper = new DatabaseHelper(context, databasePath);		
		//Open database on boot, timezone change, or time set
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || 
				intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED) ||
				intent.getAction().equals(Intent.ACTION_TIME_CHANGED))
	    {
	    	Log.i("Alarm", "In event: " + intent.getAction());
	        // Must come before getAllTasks, which queries through readableDatabase.
	        readableDatabaseOpen();
	        // Only rows with Complete = 0 and HasAlarm = 1 come back; if none match, the list is
	        // empty and no alarm is set.
	        List<Task> tasks = getAllTasks();
	        ListIterator<Task> iter = tasks.listIterator();
	        while(iter.hasNext())
	        {              	
	        	Task task = iter.next();
	        	// DueDate is read as epoch milliseconds; its hour and minute are replaced below,
	        	// while its seconds and milliseconds stay.
	        	Date dueDate = new Date(task.getDueDate());
	        	Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
	        	cal.setTime(dueDate);
	        	// DueTime counts minutes after midnight in GMT: 570 gives hour 9 and minute 30.
	        	cal.set(Calendar.HOUR_OF_DAY, task.getDueTime() / 60);
	        	cal.set(Calendar.MINUTE, task.getDueTime() % 60);
	        	// The get calls here make the calendar compute its instant in GMT; with no read
	        	// before setTimeZone, java.util.Calendar would apply the pending set calls in the
	        	// new zone instead.
	        	Log.i("Alarm", "Alarm details at GMT: " + cal.get(Calendar.YEAR) + cal.get(Calendar.MONTH) + cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
	        	// Same instant, shown in the device zone: 09:30 GMT becomes 11:30 in a GMT+2 zone,
	        	// and a late GMT time can move to the next local day.
	        	cal.setTimeZone(TimeZone.getDefault());
	        	Log.i("Alarm", cal.getTimeZone().toString());
	        	Log.i("Alarm", "Alarm details at current timezone: " + cal.get(Calendar.YEAR) + cal.get(Calendar.MONTH) + cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
					// Month is Calendar's zero-based value, passed unchanged; the description and
					// quest id go with the alarm, and the last argument is false for every rebuilt
					// alarm.
					alarm.setAlarm(context, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), task.getDescription(), task.getQuest_Id(), false);								
	        	Log.i("Alarm", "Recreate Alarm: " + task.toString());	 
	                  		        		 
	            Log.i("Alarm", "Alarm details: " + cal.get(Calendar.YEAR) + cal.get(Calendar.MONTH) + cal.get(Calendar.DAY_OF_MONTH) + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
	        }           
	        // Runs after every alarm is set; the tasks were already copied out of the cursor, so
	        // nothing reads the database afterwards.
	        databaseClose();
	    }    	
    }
    
    public void readableDatabaseOpen() throws SQLException 
    {
        readableDatabase = dbHelper.getReadableDatabase();
    }
    
    public void databaseClose() {
        dbHelper.close();
     }
    
    /**
     * Reads matching rows into a list and closes the cursor before returning; with no matching
     * rows, moveToFirst fails, isAfterLast is true and the list stays empty.
     */
    public List<Task> getAllTasks() 
    {
        List<Task> tasks = new ArrayList<Task>();
 
        Cursor cursor = readableDatabase.query("Task",
        		allColumns, 
        		"Complete = 0 and HasAlarm = 1", 
        		null, null, null, null);
        
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Task task = cursorToTask(cursor);
            tasks.add(task);
            cursor.moveToNext();
        }
       
        cursor.close();
        return tasks;
     }
    
    /**
     * Copies the current row into a new Task by column name; HasAlarm becomes true only for a
     * stored 1.
     */
    private Task cursorToTask(Cursor cursor)
    {
        Task task = new Task();
        task.setQuest_Id(cursor.getInt(cursor.getColumnIndex("Quest_Id")));
        task.setDueDate(cursor.getLong(cursor.getColumnIndex("DueDate")));
        task.setEpicness(cursor.getFloat(cursor.getColumnIndex("Epicness")));
        task.setQuestType(cursor.getInt(cursor.getColumnIndex("QuestType")));
        task.setRepeatFreq(cursor.getInt(cursor.getColumnIndex("RepeatFreq")));
        task.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
        task.setComplete(cursor.getInt(cursor.getColumnIndex("Complete")));
        task.setPositionIndex(cursor.getInt(cursor.getColumnIndex("PositionIndex")));
        task.setRepeatFreqAux(cursor.getInt(cursor.getColumnIndex("RepeatFreqAux")));
        task.setDueTime(cursor.getInt(cursor.getColumnIndex("DueTime")));
        task.setHasAlarm(cursor.getInt(cursor.getColumnIndex("HasAlarm")) == 1);
        task.setModifiedTime(cursor.getInt(cursor.getColumnIndex("ModifiedTime")));
        task.setUID(cursor.getString(cursor.getColumnIndex("UID")));
        task.setHREF(cursor.getString(cursor.getColumnIndex("HREF")));
        task.setETAG(cursor.getString(cursor.getColumnIndex("ETAG")));
        task.setCalendarID(cursor.getString(cursor.getColumnIndex("CalendarID")));
        task.setAuxTime1(cursor.getInt(cursor.getColumnIndex("AuxTime1")));
        task.setAuxTime2(cursor.getInt(cursor.getColumnIndex("AuxTime2")));
        return task;
    }
    
}
