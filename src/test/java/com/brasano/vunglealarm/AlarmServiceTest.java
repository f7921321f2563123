/*
 * Tests the alarm path. A broadcast to AlarmReceiver starts AlarmService with the task name, and
 * the service posts a notification titled "Task due!!!" that opens AlarmUnityWrapper when tapped.
 * The daily-reminder text is posted only during the nine o'clock hour on a weekday, so localNow
 * moves the default time zone to fake the local clock. After each test, restoreZone puts back the
 * zone saved when the class loaded.
 */
package com.brasano.vunglealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
	/**
	 * Captured when the class loads, before any test changes the default.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets the default zone so that the JVM's clock reads the given weekday (this week) and time
	 * of day now, and answers that local time.
	 */
	static Calendar localNow(int dayOfWeek, int hour, int minute) {
		// Takes the real time, sets the wanted weekday and time on a GMT calendar in the same
		// week, and then sets a zone whose offset is the difference. Example: if GMT now is Monday
		// 14:00 and Tuesday 10:05 is wanted, the offset is +20 h 05 min, so the local clock reads
		// Tuesday 10:05. Seconds are kept from the real time.
		long now = System.currentTimeMillis();
		Calendar wall = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		wall.setTimeInMillis(now);
		wall.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		wall.set(Calendar.HOUR_OF_DAY, hour);
		wall.set(Calendar.MINUTE, minute);
		TimeZone.setDefault(new SimpleTimeZone((int) (wall.getTimeInMillis() - now), "Test"));
		return Calendar.getInstance();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void runService(String taskname) {
		// With a null name, the extra goes under "Other", so the intent carries no "Taskname"
		// extra at all.
		Intent intent = new Intent(app, AlarmService.class).putExtra(taskname == null ? "Other" : "Taskname", taskname);
		// handleIntent runs the service's work at once on the test thread.
		Robolectric.buildIntentService(AlarmService.class, intent).handleIntent();
	}

	@Test
	public void alarmBroadcastStartsServiceWithTaskName() {
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("Taskname", "Call mum"));
		// Idling delivers the broadcast, so the receiver has started the service before it is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		assertEquals("Call mum", started.getStringExtra("Taskname"));
	}

	@Test
	public void postsTaskDueOpeningTheGame() {
		runService("Call mum");

		Notification notification = notifications().get(0);
		ShadowNotification shadow = shadowOf(notification);
		assertEquals("Task due!!!", shadow.getContentTitle());
		assertEquals("Call mum", shadow.getContentText());
		assertEquals(AlarmUnityWrapper.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void intentWithoutTaskNamePostsPlaceholder() {
		runService(null);

		assertEquals("Taskname", shadowOf(notifications().get(0)).getContentText());
	}

	@Test
	public void dailyReminderOnlyAtNineOnWeekdays() {
		String reminder = "It's time to plan your day!";
		// Tuesday 10:05 is past the nine o'clock hour and Saturday 9:30 is on a weekend, so
		// neither may post. Only Tuesday 9:30 posts.
		localNow(Calendar.TUESDAY, 10, 5);
		runService(reminder);
		localNow(Calendar.SATURDAY, 9, 30);
		runService(reminder);
		assertTrue(notifications().isEmpty());

		localNow(Calendar.TUESDAY, 9, 30);
		runService(reminder);
		assertEquals(reminder, shadowOf(notifications().get(0)).getContentText());
	}
}
