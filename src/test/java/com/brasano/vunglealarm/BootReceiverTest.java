/*
 * Tests that BootReceiver, on BOOT_COMPLETED, opens the database at the path the game saved
 * through setDatabaseLocation. It sets one alarm for each task that is unfinished and has an
 * alarm, at the task's due day plus DueTime. The fixture writes three tasks through
 * DatabaseHelper, and only the first is both unfinished and alarmed. A further test checks that
 * BootReceiver stays enabled while any set alarm remains.
 */
package com.brasano.vunglealarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private Calendar due;
	private AlarmUnityWrapper game;

	/** The game's database at the path it hands to setDatabaseLocation. */
	@Before
	public void saveGameDatabase() throws Exception {
		// Clears AlarmReceiver's static manager so that alarms land in this test's AlarmManager.
		AlarmUnityWrapperTest.forgetAlarmManager();
		String path = folder.newFile("db.dat").getAbsolutePath();
		// The expected trigger, March 4, 2031 at 09:30 in GMT. It is cleared first so that seconds
		// and milliseconds are zero.
		due = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		due.clear();
		due.set(2031, Calendar.MARCH, 4, 9, 30);

		SQLiteDatabase db = new DatabaseHelper(app, path).getWritableDatabase();
		addTask(db, 1, "Walk the dog", 0, 1);
		addTask(db, 2, "Finished quest", 1, 1);
		addTask(db, 3, "Quest without alarm", 0, 0);
		// Closed before the receiver opens the same file.
		db.close();

		game = Robolectric.buildActivity(AlarmUnityWrapper.class).setup().get();
		// Saves the path where BootReceiver will look for the database.
		game.setDatabaseLocation(path);
	}

	private void addTask(SQLiteDatabase db, int questId, String description, int complete, int hasAlarm) {
		ContentValues values = new ContentValues();
		values.put("Quest_Id", questId);
		// Any time on the due day: the receiver takes the day and adds DueTime
		values.put("DueDate", due.getTimeInMillis() - 5 * 3600 * 1000L);
		values.put("Description", description);
		values.put("Complete", complete);
		values.put("HasAlarm", hasAlarm);
		// 570 is 9 × 60 + 30 minutes, matching the 09:30 in due.
		values.put("DueTime", 570);
		db.insert("Task", null, values);
	}

	@Test
	public void bootSetsAlarmsOfUnfinishedTasksAtTheSavedPath() {
		// onReceive is called directly, with no broadcast or looper needed.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		List<ScheduledAlarm> alarms = AlarmUnityWrapperTest.alarms();
		// Task 2 is complete and task 3 has HasAlarm 0, so only task 1 gets an alarm.
		assertEquals(1, alarms.size());
		assertEquals(due.getTimeInMillis() / 1000, alarms.get(0).getTriggerAtMs() / 1000);
		assertEquals("Walk the dog", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("Taskname"));
	}

	@Test
	public void otherActionsSetNothing() {
		// Any action other than BOOT_COMPLETED is ignored.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));

		assertTrue(AlarmUnityWrapperTest.alarms().isEmpty());
	}

	@Test
	public void cancelKeepsBootReceiverOnWhileAnotherTaskHasAnAlarm() {
		ComponentName boot = new ComponentName(app, BootReceiver.class);
		// Two alarms with ids 1 and 2. Month 2 is March, because months count from 0.
		game.setAlarm(2031, 2, 4, 9, 30, "Walk the dog", 1);
		game.setAlarm(2031, 2, 4, 9, 30, "Finished quest", 2);

		// After id 2 is cancelled, id 1 is still set, so BootReceiver stays enabled. It is
		// disabled only once the last alarm is gone.
		game.cancelAlarm(2, "Finished quest");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
		game.cancelAlarm(1, "Walk the dog");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
	}
}
