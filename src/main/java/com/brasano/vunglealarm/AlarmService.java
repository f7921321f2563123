/*
 * Runs on IntentService's worker thread for each broadcast that AlarmReceiver forwards, and turns
 * the Taskname extra into a notification that opens AlarmUnityWrapper. The daily reminder is
 * recognised only by an exact match with the text set in AlarmReceiver.setAlarmRepeat. It is
 * dropped unless it arrives in the 9 o'clock hour on a weekday. Each path ends with
 * completeWakefulIntent, which releases the wake lock taken in AlarmReceiver.onReceive.
 */
package com.brasano.vunglealarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brasano.sound.R;

import java.util.Calendar;

public class AlarmService extends IntentService {
	 
	public static final int NOTIFICATION_ID = 1;
	public static final String TAG = "Scheduling unity Demo";
	
	NotificationCompat.Builder builder;

	private NotificationManager mNotificationManager;
	
	public AlarmService() {
	    super("SchedulingServiceUnity");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		String taskname = intent.getExtras().getString("Taskname");
		
		
		if (taskname != null) {
			// Skip the daily reminder outside 9am and at the weekend
			if (taskname.equals("It's time to plan your day!")){
				Calendar calendar = Calendar.getInstance();
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				
				// For example, a reminder delivered at 10:05 on a Tuesday, or at 9:00 on a
				// Saturday, is skipped.
				if (hours!=9 || dayOfWeek==Calendar.SATURDAY || dayOfWeek==Calendar.SUNDAY){
					Log.i("Alarm", "Skipping daily planning reminder. dayOfWeek = " + dayOfWeek + "hours = " + hours);
					// The early return needs its own release, because the call at the end of the
					// method is not reached on this path.
					AlarmReceiver.completeWakefulIntent(intent);
					return;
				}
				
			}
			
			sendNotification(taskname);
			Log.i("Alarm", "Quest name is: " + taskname);
			
		} else {
			// A missing name still posts a notification, with the literal text "Taskname".
			sendNotification("Taskname");
			Log.i("Alarm", "Taskname is null");
		}
		
	    // Release the wake lock provided by the BroadcastReceiver.
	    AlarmReceiver.completeWakefulIntent(intent);
	}
    
    // Post a notification for the given task that opens the app.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Tapping the notification brings AlarmUnityWrapper to the front, and CLEAR_TOP removes
        // any activities above it in the task.
        Intent notificationIntent = new Intent(this, AlarmUnityWrapper.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder mBuilder =
                	new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Task due!!!")
                    .setContentText(msg)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
       
        // The id comes from the current time instead of NOTIFICATION_ID, so a new notification
        // does not normally replace one still on screen. setAutoCancel removes each notification
        // when it is tapped.
        mNotificationManager.notify((int)System.currentTimeMillis()/1000, mBuilder.build());
    }


}
