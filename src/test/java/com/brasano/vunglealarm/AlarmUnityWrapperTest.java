/*
 * Tests the public methods of AlarmUnityWrapper as the game calls them. These cover version
 * bookkeeping in the "Epicwin" shared preferences, the logging call, one-off and daily alarms,
 * toasts, sharing and the database backup. Setting an alarm enables BootReceiver and cancelling
 * the last one disables it, so the tests check the component state together with the shadow
 * AlarmManager's list. Each test clears AlarmReceiver's static manager and then launches the
 * activity from the launcher intent.
 */
package com.brasano.vunglealarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmUnityWrapperTest {
	private Application app;
	private ActivityController<AlarmUnityWrapper> controller;
	private AlarmUnityWrapper activity;

	@Before
	public void launch() throws Exception {
		// Must run before launching. Otherwise AlarmReceiver would keep the manager from an
		// earlier test's application, and alarms() would not see the new alarms.
		forgetAlarmManager();
		app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(AlarmUnityWrapper.class, launcher).setup();
		activity = controller.get();
	}

	/** AlarmReceiver keeps the AlarmManager in a static; Robolectric gives each test a new one. */
	static void forgetAlarmManager() throws Exception {
		// Reflection reaches the private static field, and setting it with a null target clears it
		// for the whole class.
		Field alarmMgr = AlarmReceiver.class.getDeclaredField("alarmMgr");
		alarmMgr.setAccessible(true);
		alarmMgr.set(null, null);
	}

	static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * Returns the PackageManager COMPONENT_ENABLED_STATE constant for BootReceiver.
	 */
	private int bootReceiverState() {
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
	}

	@Test
	public void startsFromLauncherAndAnswersManifestVersion() {
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(activity.isResumed());
		assertEquals(1, activity.getVersionCode());
		assertEquals("1.0", activity.getVersionName());
		controller.pause().stop();
		assertFalse(activity.isResumed());
	}

	@Test
	public void versionCheckAtMostOnceAMinute() {
		// With no saved date the check is due. After saving now it is not due. Back-dating the
		// stored time by 61000 ms, just over a minute, makes it due again.
		assertTrue(activity.isITTimeToVersionCheck());
		activity.saveLastVersionCheckDate();
		assertFalse(activity.isITTimeToVersionCheck());
		app.getSharedPreferences("Epicwin", Context.MODE_PRIVATE).edit()
				.putLong("LastVersionCheckDate", System.currentTimeMillis() - 61000L).commit();
		assertTrue(activity.isITTimeToVersionCheck());
	}

	@Test
	public void storesLatestVersionFromParse() {
		// -1 is answered while nothing has been stored.
		assertEquals(-1, activity.getStoredParseVersion());
		activity.saveLatestVersionFromParse(42);
		assertEquals(42, activity.getStoredParseVersion());
	}

	@Test
	public void bridgeTestLogs() {
		ShadowLog.clear();
		activity.test(3);
		// The call must write exactly one log entry under the tag "Quest".
		assertEquals(1, ShadowLog.getLogsForTag("Quest").size());
	}

	@Test
	public void setAlarmSetsExactWakeUpAndTurnsBootReceiverOn() {
		// Month 0 is January, as due.set below confirms. Id 12 and the same name are what
		// cancelAlarm uses to find this alarm.
		activity.setAlarm(2031, 0, 15, 7, 45, "Water plants", 12);

		Calendar due = Calendar.getInstance();
		// clear() zeroes the milliseconds, and both sides are divided by 1000, so only whole
		// seconds are compared.
		due.clear();
		due.set(2031, Calendar.JANUARY, 15, 7, 45, 0);
		List<ScheduledAlarm> alarms = alarms();
		assertEquals(1, alarms.size());
		ScheduledAlarm alarm = alarms.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// A window of 0 ms means an exact alarm rather than an inexact batch.
		assertEquals(0, alarm.getWindowLengthMs());
		assertEquals(due.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		assertEquals("Water plants", shadowOf(alarm.operation).getSavedIntent().getStringExtra("Taskname"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

		activity.cancelAlarm(12, "Water plants");
		assertTrue(alarms().isEmpty());
		// Cancelling the only alarm empties the list and also disables BootReceiver.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
	}

	@Test
	public void dailyReminderAtNextNine() {
		TimeZone old = TimeZone.getDefault();
		try {
			// At 8:30 the next nine o'clock is the same day. At 9:30 nine has passed, so Wednesday
			// 9:30 expects Thursday 9:00.
			for (int hour : new int[] {8, 9}) {
				Calendar expected = AlarmServiceTest.localNow(Calendar.WEDNESDAY, hour, 30);
				if (hour >= 9) {
					expected.add(Calendar.DAY_OF_MONTH, 1);
				}
				expected.set(Calendar.HOUR_OF_DAY, 9);
				expected.set(Calendar.MINUTE, 0);
				expected.set(Calendar.SECOND, 0);

				activity.setAlarmRepeat();

				ScheduledAlarm alarm = alarms().get(0);
				// The reminder repeats every AlarmManager.INTERVAL_DAY.
				assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
				assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
			}
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void toastAndShare() {
		activity.DoToast("Quest saved");
		// The toast is shown through the main looper, so it is idled before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Quest saved", ShadowToast.getTextOfLatestToast());

		activity.ShareToGooglePlus("I slew a dragon", "http://example.com/quest");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, started.intent.getAction());
		assertEquals("I slew a dragon", started.intent.getStringExtra(Intent.EXTRA_TEXT));
		// The share link becomes the intent's data URI, and the text travels in EXTRA_TEXT.
		assertEquals("http://example.com/quest", started.intent.getDataString());
	}

	@Test
	public void backupCopiesDatabaseOrSaysItFailed() throws Exception {
		// The first backup finds no db.dat and reports failure, but it still creates its folder.
		activity.backup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Failed to back up!", ShadowToast.getTextOfLatestToast());

		// backup() makes its folder even when there is nothing to copy yet
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles()[0];
		folder = new File(folder, "files");
		byte[] data = {1, 2, 3, 4};
		Files.write(new File(folder, "db.dat").toPath(), data);
		activity.backup();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Finished backup. You can check using a file explorer.", ShadowToast.getTextOfLatestToast());
		// Copies are named db, then 14 digits, then .dat, so db.dat itself does not match and
		// exactly the new copy is counted.
		File[] copies = folder.listFiles((dir, name) -> name.matches("db\\d{14}\\.dat"));
		assertEquals(1, copies.length);
		assertArrayEquals(data, Files.readAllBytes(copies[0].toPath()));
	}
}
