/*
 * A walkthrough rather than a check. A single test launches AlarmUnityWrapper from its launcher
 * intent, calls each public method in the order a game might, and prints each outcome as "call ->
 * result". Nothing is asserted, so the run fails only if a call throws. Alarms are printed with
 * their trigger time, repeat interval in hours and task name, together with whether BootReceiver
 * is enabled. The run then shows and clicks each dialog, and finally pauses, stops and destroys
 * the activity.
 */
package com.brasano.vunglealarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brasano.dialog.CalendarDatePicker;
import com.brasano.dialog.CustomDialog;
import com.brasano.dialog.DialogListener;
import com.brasano.dialog.Picker;
import com.brasano.dialog.QuestionDialog;
import com.brasano.locale.LocaleManager;
import com.brasano.sound.R;
import com.brasano.sound.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/**
 * Starts the app as Android does and plays the Unity game's part: calls each public method of
 * AlarmUnityWrapper and opens the dialogs, printing what comes back. Run it with
 * mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
	private final Application app = RuntimeEnvironment.getApplication();

	private void show(String what, Object result) {
		// Runs any work pending on the main looper before printing, so each step's posted work
		// finishes before the next step starts.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(what + " -> " + result);
	}

	private void showAlarms(String what) {
		StringBuilder held = new StringBuilder();
		// The interval in ms divided by 3600000 gives hours, so the daily reminder prints "every
		// 24 h". Alarms that do not repeat have an interval of 0 and print nothing here.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			held.append("\n    at ").append(new Date(alarm.getTriggerAtMs()))
					.append(alarm.getIntervalMs() > 0 ? ", every " + alarm.getIntervalMs() / 3600000 + " h" : "")
					.append(": ").append(shadowOf(alarm.operation).getSavedIntent().getStringExtra("Taskname"));
		}
		// 1 is PackageManager.COMPONENT_ENABLED_STATE_ENABLED. The default and disabled states
		// both print as "off".
		int boot = app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
		show(what, "boot receiver " + (boot == 1 ? "on" : "off") + ", alarms held:" + held);
	}

	@Test
	public void play() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<AlarmUnityWrapper> controller = Robolectric.buildActivity(AlarmUnityWrapper.class, launcher);
		// Steps through create, start, resume and visible one by one instead of calling setup.
		AlarmUnityWrapper game = controller.create().start().resume().visible().get();
		show("launched from " + launcher, game.getClass().getSimpleName() + ", resumed " + game.isResumed());

		File storage = new File(Environment.getExternalStorageDirectory(), "quests.db");
		game.setDatabaseLocation(storage.getPath());
		// setDatabaseLocation keeps the path in the "Epicwin" preferences, so printing all of them
		// shows it.
		show("setDatabaseLocation(" + storage + ")", app.getSharedPreferences("Epicwin", Context.MODE_PRIVATE).getAll());
		show("isITTimeToVersionCheck()", game.isITTimeToVersionCheck());
		game.saveLastVersionCheckDate();
		show("saveLastVersionCheckDate(); isITTimeToVersionCheck()", game.isITTimeToVersionCheck());
		show("getStoredParseVersion()", game.getStoredParseVersion());
		game.saveLatestVersionFromParse(7);
		show("saveLatestVersionFromParse(7); getStoredParseVersion()", game.getStoredParseVersion());
		game.test(1);
		show("test(1)", "logged");
		// Month 2 is March, and id 5 is reused by cancelAlarm below.
		game.setAlarm(2031, 2, 4, 9, 30, "Walk the dog", 5);
		showAlarms("setAlarm(2031, 2, 4, 9, 30, \"Walk the dog\", 5)");
		// Adds the repeating nine o'clock reminder next to the one-off alarm, so the list shows
		// both.
		game.setAlarmRepeat();
		showAlarms("setAlarmRepeat()");
		game.cancelAlarm(5, "Walk the dog");
		showAlarms("cancelAlarm(5, \"Walk the dog\")");
		game.DoToast("Quest saved");
		show("DoToast(\"Quest saved\")", ShadowToast.getTextOfLatestToast());
		show("getVersionCode(), getVersionName()", game.getVersionCode() + ", " + game.getVersionName());
		game.ShareToGooglePlus("I slew a dragon", "http://example.com/quest");
		Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
		show("ShareToGooglePlus(...)", share + " text: " + share.getStringExtra(Intent.EXTRA_TEXT));
		game.backup();
		// With no db.dat yet, this prints the failure toast. The call has still created the backup
		// folder.
		show("backup() with no db.dat", ShadowToast.getTextOfLatestToast());
		// backup() has made its folder; put the game's database there and back it up again
		File folder = new File(new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles()[0], "files");
		Files.write(new File(folder, "db.dat").toPath(), new byte[] {1, 2, 3});
		game.backup();
		// The listing shows db.dat and its timestamped copy.
		show("backup() with db.dat", ShadowToast.getTextOfLatestToast() + " " + Arrays.toString(folder.list()));

		final StringBuilder answer = new StringBuilder();
		DialogListener listener = new DialogListener() {
			public void ready(String spinnerVal1, String spinnerVal2, int pickerVal1, int pickerVal2) {
				answer.append("ready(" + spinnerVal1 + ", " + spinnerVal2 + ", " + pickerVal1 + ", " + pickerVal2 + ")");
			}
			public void cancelled() {
				answer.append("cancelled()");
			}
		};
		// Spinner 1 index 1 is "Epic". Spinner 2 and picker 2 keep whatever values the dialog
		// starts with.
		CustomDialog custom = new CustomDialog(game, "custom_dialog", listener, new String[] {"Easy", "Epic"}, new String[] {"Daily", "Weekly"});
		custom.setSpinner1Value(1);
		custom.setPicker1Max(10);
		custom.setPicker1Default(3);
		custom.show();
		custom.findViewById(R.id.button).performClick();
		show("CustomDialog OK", answer);
		DialogInterface.OnClickListener clicks = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Each click clears the earlier answer, so only the latest click is printed.
				answer.setLength(0);
				answer.append("onClick(" + which + ")");
			}
		};
		new Picker(game, "Repeat", new String[] {"Never", "Daily", "Weekly"}, 0, clicks).show();
		// Tapping item 1 reports 1, whatever item was checked at the start.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		show("Picker, item 1 tapped", answer);
		new QuestionDialog(game, "Delete", "Delete this quest?", clicks, "Yes", clicks, "No").show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		show("QuestionDialog, Yes pressed", answer);
		CalendarDatePicker date = new CalendarDatePicker(game, null, 2031, 2, 4);
		date.show();
		show("CalendarDatePicker", date.getYear() + "-" + (date.getMonthOfYear() + 1) + "-" + date.getDayOfMonth()
				+ ", calendar mode " + (date.getDatePicker().getMode() == 2));
		show("SoundManager ringer mode", new SoundManager(game).getAudioStatus());
		// The same millisecond string that SoundAndLocaleTest uses, here formatted under the
		// current default locale and zone.
		show("LocaleManager short date of 1930383000000", LocaleManager.getShortDateStringForLocale("1930383000000"));

		// Ends the lifecycle and prints whether the activity reports itself destroyed.
		controller.pause().stop().destroy();
		show("paused, stopped, destroyed", game.isDestroyed());
	}
}
